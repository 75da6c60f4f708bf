/*
 * A stateless RxJava function for flatMap chains that passes each Boolean ResultResponse to
 * ResultUtils.processorResult and returns the Observable that call builds.
 */
package com.zero.xbzx.module.studygroup.presenter

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object ResponseProcessor: Function<ResultResponse<Boolean>, Observable<ResultResponse<Boolean>>> {
    override fun apply(t: ResultResponse<Boolean>): Observable<ResultResponse<Boolean>> {
        return ResultUtils.processorResult(t)
    }
}

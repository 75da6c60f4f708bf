package com.zero.xbzx.module.studygroup.presenter

import com.zero.xbzx.common.okhttp.result.ResultResponse
import com.zero.xbzx.common.okhttp.result.ResultUtils
import f.a.l
import io.reactivex.functions.Function

/**
 * Stateless single instance used with flatMap. Each response is passed to
 * ResultUtils.processorResult.
 */
internal object ResponseProcessor: Function<ResultResponse<Boolean>, l<ResultResponse<Boolean>>> {
    override fun apply(t: ResultResponse<Boolean>): l<ResultResponse<Boolean>> {
        return ResultUtils.processorResult(t)
    }
}

/*
 * An RxJava error consumer that only hides the loading indicator and ignores the throwable.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.utils.LoadingUtils
import io.reactivex.functions.Consumer

object ShareErrorDismisser : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        LoadingUtils.hide()
    }
}

/*
 * Hides the loading indicator when a subscribed stream fails; the error itself is dropped.
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.utils.LoadingUtils
import io.reactivex.functions.Consumer

object ShareFailDismisser : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
        LoadingUtils.hide()
    }
}

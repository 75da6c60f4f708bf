/*
 * Three names for one action: each closes the loading dialog through LoadingDialogUtils.dismiss().
 */
package com.zero.xbzx.format

import com.zero.xbzx.common.utils.LoadingDialogUtils

/** The app's loading dialog, under the name some callers use. */
object ProgressHelper {
    @JvmStatic
    fun hide() = LoadingDialogUtils.dismiss()

    @JvmStatic
    fun clear() = LoadingDialogUtils.dismiss()

    @JvmStatic
    fun dismiss() = LoadingDialogUtils.dismiss()
}

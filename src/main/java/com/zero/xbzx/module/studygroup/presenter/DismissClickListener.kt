/*
 * Closes the CommonDialog it was built with whenever a view it is attached to is clicked.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.view.View
import com.zero.xbzx.widget.CommonDialog

internal class DismissClickListener(private val dialog: CommonDialog): View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}

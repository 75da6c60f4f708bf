/*
 * Click listener that forwards every click to binder.loadTeacherOut(); bindLoveEvent attaches it
 * when the event's activity equals 1.
 */
package com.zero.xbzx.module.home.view

import android.view.View
import com.zero.xbzx.module.home.binder.MainPresenter

class ExitActivityListener(private val binder: MainPresenter) : View.OnClickListener {

    override fun onClick(v: View) {
        binder.loadTeacherOut()
    }
}

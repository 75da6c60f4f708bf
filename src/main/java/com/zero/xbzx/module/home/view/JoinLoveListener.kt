/*
 * Click listener that forwards every click to binder.loadTeacherAccept(); bindLoveEvent attaches
 * it when the event's activity is anything other than 1.
 */
package com.zero.xbzx.module.home.view

import android.view.View
import com.zero.xbzx.module.home.binder.MainPresenter

class JoinLoveListener(private val binder: MainPresenter) : View.OnClickListener {

    override fun onClick(v: View) {
        binder.loadTeacherAccept()
    }
}

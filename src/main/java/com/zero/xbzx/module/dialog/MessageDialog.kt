/*
 * Builds a dialog from the dialog_message layout and shows it as soon as the object is
 * constructed. Callers then fill it through chained setters, each of which returns the same
 * instance. The icon, title, message and surplus text become visible only when their setter is
 * called. The close icon dismisses the dialog. The ok button does nothing until setOkListener
 * attaches a handler, and that handler has to dismiss the dialog itself if the dialog should
 * close.
 */
package com.zero.xbzx.module.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.zero.hyzx.teacher.R
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.util.isNull

class MessageDialog(context: Context) {
    /**
     * Only read inside this class; nothing here assigns it, so a close click takes the dismiss
     * branch.
     */
    private var listener: (() -> Unit)? = null
    private val okButton: TextView
    private val messageView: TextView
    private val surplusView: TextView
    private val closeIcon: ImageView
    private val contentLayout: LinearLayout
    private val leftIcon: ImageView
    private val leftTitle: TextView
    private val dialog: Dialog

    init {
        val rootView = View.inflate(context, R.layout.dialog_message, null)
        leftIcon = rootView.findViewById(R.id.leftIv)
        leftTitle = rootView.findViewById(R.id.leftTitleTv)
        okButton = rootView.findViewById(R.id.okTv)
        messageView = rootView.findViewById(R.id.messageTv)
        surplusView = rootView.findViewById(R.id.surplusTv)
        closeIcon = rootView.findViewById(R.id.closeIv)
        contentLayout = rootView.findViewById(R.id.contentLayout)
        // The dialog is shown here, so it is visible before any setter runs; a later show() is
        // only needed after a dismiss.
        dialog = DialogUtils.createDialog(context, rootView, false).apply { show() }
        closeIcon.setOnClickListener {
            // Without a listener, closing just dismisses the dialog
            if (listener.isNull()) {
                dismiss()
            }
            listener?.invoke()
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun isShowing() = dialog.isShowing

    fun setContent(content: View): MessageDialog {
        // Removes earlier content first, so repeated calls replace the content rather than append
        // to it.
        contentLayout.removeAllViews()
        contentLayout.addView(content)
        return this
    }

    fun setIcon(@DrawableRes resId: Int): MessageDialog {
        leftIcon.apply {
            setImageResource(resId)
            visibility = View.VISIBLE
        }
        return this
    }

    fun setTitle(title: String?): MessageDialog {
        leftTitle.apply {
            text = title
            visibility = View.VISIBLE
        }
        return this
    }

    fun setMessage(msg: String?): MessageDialog {
        messageView.apply {
            text = msg
            visibility = View.VISIBLE
        }
        return this
    }

    fun setMessageGravity(gravity: Int): MessageDialog {
        messageView.gravity = gravity
        return this
    }

    fun setOkText(msg: String): MessageDialog {
        okButton.text = msg
        return this
    }

    fun setOkListener(listener: () -> Unit): MessageDialog {
        // Replaces any earlier ok handler; the dialog stays open unless the handler dismisses it.
        okButton.setOnClickListener(OnClickWrapper(listener))
        return this
    }

    fun setSurplus(msg: String): MessageDialog {
        // A blank message leaves the view unchanged, so surplus text set earlier stays shown.
        if(msg.isNotBlank()){
            surplusView.visibility = View.VISIBLE
            surplusView.text = msg
        }
        return this
    }

    fun getOkButton(): TextView = okButton

    fun getListener(): (() -> Unit)? = listener
    fun show() {
        dialog.show()
    }


    /**
     * Adapts a Kotlin lambda to View.OnClickListener and ignores the clicked view.
     */
    private class OnClickWrapper(val listener: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.invoke()
        }

    }
}

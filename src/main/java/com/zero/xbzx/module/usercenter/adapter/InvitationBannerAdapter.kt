/*
 * Shows a list of Action items as banner cards in a RecyclerView, picking one of two layouts from
 * each item's type. Each ViewHolder builds a looping pulse animation on its button image when it
 * is created, and starts or cancels it as that button is attached to or detached from the window.
 * Binding swaps in a fresh attach listener, with the last one kept in the view's tag. Tapping the
 * close image calls the adapter-wide onBannerClick callback, unless ClickUtils reports a fast
 * click.
 */
package com.zero.xbzx.module.usercenter.adapter

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.View.OnAttachStateChangeListener
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.zero.xbzx.R
import com.zero.xbzx.api.app.mode.Action
import com.zero.xbzx.common.adapter.BaseAdapter
import com.zero.xbzx.common.utils.ClickUtils

class InvitationBannerAdapter(
    context: Context
) : BaseAdapter<Action, InvitationBannerAdapter.ViewHolder>(context) {

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        val action = getData(position)
        holder.bindAction(action, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val holder: ViewHolder
        // view type 7 uses its own banner layout
        if (viewType == 7) {
            val view = getLayoutInflater().inflate(R.layout.invitation_teacher_banner_item, parent, false)
            holder = ViewHolder(view)
        } else {
            val view = getLayoutInflater().inflate(R.layout.invitation_student_banner_item, parent, false)
            holder = ViewHolder(view)
        }
        return holder
    }

    /**
     * The returned type is what onCreateViewHolder receives. For example, an Action with type 7
     * gets invitation_teacher_banner_item, and type 0 or any other value gets the student item.
     */
    override fun getItemViewType(position: Int): Int {
        val action = getData(position)
        return action.type
    }

    @SuppressLint("Recycle")
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val closeIv: ImageView
        private val btnIv: ImageView
        /**
         * Assigned once in init and never replaced. The attach listener only starts or cancels it.
         */
        var animatorSet: AnimatorSet? = null
            private set
        fun bindAction(action: Action, position: Int) {
            // A recycled holder is bound again and again. Removing the previous listener first
            // stops listeners from piling up, which would start and cancel the same animator
            // several times per attach.
            if (btnIv.getTag() != null) {
                btnIv.removeOnAttachStateChangeListener(btnIv.getTag() as OnAttachStateChangeListener)
            }
            val listener = object : OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The animation runs only while the button is on screen. Cancelling on detach
                    // stops the endlessly repeating animators from running off screen.
                    animatorSet?.start()
                }

                override fun onViewDetachedFromWindow(v: View) {
                    animatorSet?.cancel()
                }
            }
            btnIv.addOnAttachStateChangeListener(listener)
            // The tag keeps this listener so the next bind can find and remove it.
            btnIv.setTag(listener)
        }

        init {
            closeIv = itemView.findViewById(R.id.close_iv)
            btnIv = itemView.findViewById(R.id.btn_iv)
            //缩放动画
            animatorSet = AnimatorSet()
            // The scale goes 1 → 1.08 → 1, so each cycle ends at normal size and the repeat shows
            // no jump.
            val animator = ObjectAnimator.ofFloat(btnIv, "scaleY",  1f, 1.08f, 1f)
            animator.setRepeatCount(-1) //设置动画重复次数，这里-1代表无限
            val animator1 = ObjectAnimator.ofFloat(btnIv, "scaleX", 1f, 1.08f, 1f)
            animator1.setRepeatCount(-1)
            // Both axes play together, so the button grows evenly instead of stretching.
            animatorSet!!.play(animator).with(animator1)
            // The 1000 ms applies to each child animator, giving one pulse per second on both
            // axes.
            animatorSet!!.setDuration(1000)
            closeIv.setOnClickListener { v: View? ->
                if (ClickUtils.isFastClick()) return@setOnClickListener
                if (onBannerClick != null) {
                    onBannerClick!!.invoke()
                }
            }
        }
    }

    /**
     * This one callback is shared by every holder and fires only from the close image. While it is
     * null, close taps do nothing.
     */
    var onBannerClick: (()-> Unit)? = null
}

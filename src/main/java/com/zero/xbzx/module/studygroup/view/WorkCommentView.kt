/*
 * Shows one posted work item (author avatar, name, time, description, subject and its images)
 * above a list of comments, and lets the user add a comment through an input dialog. initViews
 * must run before any other method, because it looks up the lateinit views and creates the comment
 * adapter. bindDetail fills the header and rebuilds one image row per URL. Image taps go to the
 * callback set by setCallback, and showWorkState and hideWorkState address those rows by the same
 * index. Getters expose the stored URLs, the like icon, the callback and the progress text so the
 * owner can update them.
 */
package com.zero.xbzx.module.studygroup.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.chat.model.GroupComment
import com.zero.xbzx.api.chat.model.RemarksDetail
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.workcard.model.enums.Subjects
import com.zero.xbzx.common.ImageLoader
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.grouptaskcenter.dialog.KeyMapDailog
import com.zero.xbzx.module.interact.CommentHelper
import com.zero.xbzx.module.studygroup.adapter.WorkCommentAdapter
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.loadRoundedImage
import com.zero.xbzx.widget.RoundCornerTransform
import java.text.SimpleDateFormat

class WorkCommentView : BaseFragment2() {

    private lateinit var headIv: ImageView

    private lateinit var nameTv: TextView

    private lateinit var timeTv: TextView

    private lateinit var subjectTv: TextView

    private lateinit var descTv: TextView

    private lateinit var subjectLayout: LinearLayout

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: WorkCommentAdapter

    private lateinit var loading_progress: LinearLayout

    private lateinit var progressTv: TextView

    /**
     * URLs from the last bindDetail, in the same order as the image rows in subjectLayout.
     */
    private var imageUrls: List<String> = arrayListOf()

    private var callback: ((String, Int) -> Unit)? = null

    private lateinit var iv_like: ImageView

    private lateinit var correctTv: TextView

    /**
     * Like state. bindDetail sets it together with iv_like, while setFavour changes only this flag
     * and leaves the icon's selected state as it is.
     */
    private var favour: Boolean = false

    private lateinit var nsScrollview: NestedScrollView

    override fun getLayoutId(): Int {
        return R.layout.work_comment
    }

    fun initViews(context: Context) {
        headIv = get(R.id.headIv)
        nameTv = get(R.id.nameTv)
        timeTv = get(R.id.timeTv)
        subjectTv = get(R.id.subjectTv)
        descTv = get(R.id.descTv)
        subjectLayout = get(R.id.subjectLayout)
        recyclerView = get(R.id.recyclerView)
        loading_progress = get(R.id.loading_progress)
        progressTv = get(R.id.progressTv)
        correctTv = get(R.id.correctTv)
        iv_like = get(R.id.iv_like)
        nsScrollview = get(R.id.nsScrollview)

        adapter = WorkCommentAdapter(context.applicationContext)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    fun isFavour(): Boolean {
        return favour
    }

    fun bindDetail(detail: RemarksDetail) {
        // The pattern prints month, a colon, day, then hours and minutes on a 24-hour clock.
        val sdf = SimpleDateFormat("MM:dd HH:mm")
        nameTv.text = detail.getRemarksGroup().nickname ?: ""
        timeTv.text = sdf.format(detail.getRemarksGroup().createTime)
        ImageLoader.loadImage(detail.getRemarksGroup().avatar, headIv)
        descTv.text = detail.getRemarksGroup().description
        val subject = detail.getRemarksGroup().subjectvalue
        // When subjectvalue has three characters or fewer, subjectTv keeps whatever text it
        // already had.
        if (subject.isNotBlank() && detail.getRemarksGroup().subjectvalue.length > 3) {
            // the subject key follows the first three characters of subjectvalue
            subjectTv.text = Subjects.getSubject(detail.getRemarksGroup().subjectvalue.substring(3)).name
        }

        showSubjectImages(detail.getRemarksGroup().imageUrls)

        favour = detail.getRemarksGroup().isFavour
        iv_like.isSelected = favour
    }

    fun setCorrectEnabled(enabled: Boolean) {
        correctTv.isEnabled = enabled
    }

    fun setFavour(favour: Boolean) {
        this.favour = favour
    }

    fun setCallback(cb: ((String, Int) -> Unit)?) {
        callback = cb
    }

    private fun showSubjectImages(urls: List<String>) {
        // Clearing first keeps a rebind from stacking new images under old ones.
        subjectLayout.removeAllViews()
        imageUrls = urls
        urls.forEachIndexed { index, url ->
            val view = View.inflate(subjectLayout.context, R.layout.item_work_comment, null)
            val workIv = view.findViewById<ImageView>(R.id.workIv)
            workIv.loadRoundedImage(url, workIv.context.dpToPx(2f), RoundCornerTransform.CornerShape.ALL)
            // The callback is read at click time, so setCallback may be called after binding and
            // still takes effect.
            workIv.setOnClickListener {
                callback?.invoke(url, index)
            }
            subjectLayout.addView(view)
        }
    }

    fun showWorkState(index: Int) {
        // index must lie within the image rows built by showSubjectImages, counted in URL order.
        val child = subjectLayout.getChildAt(index)
        val workStateTv = child.findViewById<TextView>(R.id.workStateTv)
        workStateTv.visibility = View.VISIBLE
    }

    fun hideWorkState(index: Int) {
        val child = subjectLayout.getChildAt(index)
        val workStateTv = child.findViewById<TextView>(R.id.workStateTv)
        workStateTv.visibility = View.GONE
    }

    fun showCommentDialog(title: String, isChat: Boolean, atComment: GroupComment?, groupId: String, fragmentManager: FragmentManager) {
        // On success the returned comment is appended to the end of the list; on failure only a
        // toast is shown.
        val callBack = object : CommentHelper.CommentCallback<GroupComment> {
            override fun onSuccess(result: GroupComment) {
                adapter?.addData(result)
            }

            override fun onFailure() {
                ToastUtils.show("评论失败 稍后重试")
            }

        }
        // Declared before the dialog is built so the send callback can reference the dialog that
        // contains it.
        var dialog: KeyMapDailog? = null;
        dialog = KeyMapDailog(title, object : KeyMapDailog.InputCallback {
            override fun onSend(str: String?) {
                // The comment carries the current user's avatar and nickname and is tied to
                // groupId through recordId.
                val comment = GroupComment()
                comment.content = str
                comment.avatar = LoginSettings.getAvatar()
                comment.nickname = LoginSettings.getNickname()
                comment.recordId = groupId
                comment.type = ImContentType.TaskQuery.code()
                // Reply fields are filled only for a chat reply that has a target comment;
                // otherwise it goes out as a plain comment.
                if (isChat) {
                    atComment?.let {
                        comment.replyAvatar = it.avatar
                        comment.replyNickname = it.nickname
                        comment.replyUsername = it.username
                        comment.replyId = it.id
                    }
                }
                CommentHelper.getInstance().sendComment(comment, callBack)
                // The dialog closes as soon as the request is handed off, without waiting for its
                // result.
                dialog?.hideKeyboard()
                dialog?.dismiss()
                // Posting defers the scroll until after pending layout, so it reaches the actual
                // bottom.
                nsScrollview.post(Runnable {
                    nsScrollview.fullScroll(View.FOCUS_DOWN)
                }) // Scrollview滑到底部
            }
        })
        dialog!!.show(fragmentManager, "dialog")
    }

    fun showLoading(show: Boolean) {
        if (show) {
            loading_progress.visibility = View.VISIBLE
        } else {
            loading_progress.visibility = View.GONE
        }
    }

    fun setComments(datas: List<GroupComment>) {
        // Replaces the whole comment list, unlike the single append after a successful send.
        adapter.setDataList(datas)
    }

    fun getImageUrls(): List<String> {
        return imageUrls
    }

    fun getLikeImage(): ImageView {
        return iv_like
    }

    fun getCallback(): ((String, Int) -> Unit)? {
        return callback
    }

    fun getProgressText(): TextView {
        return progressTv
    }
}

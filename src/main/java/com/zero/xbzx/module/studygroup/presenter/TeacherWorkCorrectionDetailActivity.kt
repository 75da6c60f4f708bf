/*
 * Lets a teacher mark up each image of a group's submitted work in an external image editor, then
 * submit the edited images with an optional text comment. onCreate reads the group id and asks the
 * presenter to load the work details and comments. openImageForCorrection finds or fetches a local
 * copy of an image and launches IMGEditActivity. onActivityResult then records or drops the edited
 * file in editedImages. showCorrectionListDialog lists those files for deletion or submission.
 * editPath is shared between opening the editor and handling its result, and every stored path
 * omits ".png", which is appended at each use.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.filter.SensitiveWordFilter
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkDialogAdapter
import com.zero.xbzx.module.studygroup.presenter2.WorkCorrectionPresenter
import com.zero.xbzx.module.studygroup.view.WorkCorrectionDetailFragment
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.finishWithResult
import com.zero.xbzx.widget.RecycleViewDivider
import me.kareluo.imaging.IMGEditActivity
import java.io.File

/**
 * mViewDelegate and mBinder, used throughout, are typed by the two type arguments, whose classes
 * are supplied by getViewDelegateClass and getDataBinder.
 */
class TeacherWorkCorrectionDetailActivity : AppBaseActivity<WorkCorrectionDetailFragment, WorkCorrectionPresenter>() {

    /**
     * Read from the "groupId" extra in onCreate; the loaders receive it as-is, while agree,
     * disagree and submit substitute "" when it is null.
     */
    private var groupId: String? = null

    /**
     * Assigned at the end of onCreate and read only when the submit button in the correction list
     * dialog is tapped.
     */
    private lateinit var mWordFilter: SensitiveWordFilter

    /**
     * Insertion-ordered, so the dialog lists edits in the order they were made; its size is
     * compared with the image count to enable submit.
     */
    private val editedImages = linkedMapOf<String, String>() // key: 原图 URL, value: 编辑图保存地址
    /**
     * Base path, without ".png", that the editor was last told to save to; onActivityResult reads
     * it, so only one edit session can be pending at a time.
     */
    private var editPath: String = ""

    override fun bindEventListener() {
        mViewDelegate.setOnClickListeners(
            View.OnClickListener { v ->
                when (v.id) {
                    R.id.msg_back_iv -> {
                        val remarksGroup = mViewDelegate.remarksGroup
                        // 如果有评论，且页面有内容，需要提示是否需要退出
                        if (remarksGroup != null && !editedImages.isEmpty()) {
                            // Leaving asks for confirmation only when some image has been edited
                            // and the status is below 3; otherwise the page finishes directly.
                            if (remarksGroup.status < 3) {
                                showDiscardDialog()
                                return@OnClickListener
                            }
                        }
                        finish()
                    }
                    R.id.correction_tv -> {
                        mViewDelegate.switchTab(false)
                        // Switching to the correction tab reloads comments each time, so they
                        // reflect anything submitted since the last load.
                        mBinder.loadComments(this.groupId)
                    }
                    R.id.edit_tv -> {
                        // 切换到批改tab
                        mViewDelegate.switchTab(true)
                    }
                    R.id.submit_tv -> {
                        showCorrectionListDialog()
                    }
                    R.id.btn_agree -> {
                        mBinder.agreeRefund(groupId?:"")
                    }
                    R.id.btn_disagree -> {
                        mBinder.disagreeRefund(groupId?:"")
                    }

                }
            },
            R.id.msg_back_iv, R.id.edit_tv,R.id.correction_tv,R.id.submit_tv,R.id.btn_agree ,R.id.btn_disagree
        )
    }

    override fun getDataBinder(): WorkCorrectionPresenter {
        return WorkCorrectionPresenter()
    }

    override fun getViewDelegateClass(): Class<WorkCorrectionDetailFragment> {
        return WorkCorrectionDetailFragment::class.java
    }

    /**
     * Same discard check as the back icon, so the system back key cannot bypass the prompt.
     */
    override fun onBackPressed() {
        val remarksGroup = mViewDelegate.remarksGroup
        if (remarksGroup != null && !editedImages.isEmpty() && remarksGroup.status < 3) {
            // 如果有评论，且页面有内容，需要提示是否需要退出
            showDiscardDialog()
            return
        }
        super.onBackPressed()
    }

    /**
     * The view with id tv_cancel is labelled confirm and finishes the page, while tv_go_open is
     * labelled cancel and only dismisses the dialog.
     */
    private fun showDiscardDialog() {
        val dialogContent =
            LayoutInflater.from(this).inflate(R.layout.dialog_alert_with_cancel_layout, null, false)
        val dialog =
            DialogUtils.createDialog(this, dialogContent, false)
        val tvCancel: TextView = dialogContent.findViewById(R.id.tv_cancel)
        val tvGoOpen: TextView =
            dialogContent.findViewById(R.id.tv_go_open)
        val tvTitle: TextView = dialogContent.findViewById(R.id.tv_title)
        val tvCancelContent: TextView = dialogContent.findViewById(R.id.tv_cancel_content)
        tvTitle.text = "放弃批改"
        tvCancelContent.text = "退出后需要重新批改，确定要退出批改吗？"
        tvCancel.text = "确定"
        tvGoOpen.text = "取消"
        tvGoOpen.setOnClickListener(DismissDialogOnClickListener(dialog))
        tvCancel.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View) {
                dialog.dismiss()
                finish()
            }
        })
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarTextImgColor(true)
        groupId = intent.getStringExtra("groupId")
        mViewDelegate.initView(this, true)
        reloadData()

        // 默认展示批改界面
        mViewDelegate.switchTab(true)

        mWordFilter = SensitiveWordFilter()
    }

    /**
     * Issues both presenter requests keyed by groupId; resetCorrections calls it again after a
     * submission to refresh the page.
     */
    private fun reloadData() {
        mBinder.loadRemarksDetail(this.groupId)
        mBinder.loadComments(this.groupId)
    }

    /** 更新提交按钮显示状态：已编辑数量==图片总数 就高亮显示 */
    private fun updateSubmitState() {
        // Only the reviewing and pending statuses touch the button; in other statuses its state is
        // left as it was. For example, with 3 images and 2 edited, submit stays disabled until the
        // third edit is saved.
        val status = mViewDelegate.remarksGroup?.status
        if (status == RemarksStatus.批阅中.status.toInt() || status == RemarksStatus.待批阅.status.toInt()) {
            // remarksGroup is non-null here because status came from it through a safe call and
            // matched a non-null value.
            if (editedImages.size == mViewDelegate.remarksGroup!!.imageUrls.size) {
                mViewDelegate.setSubmitEnabled(true)
            } else {
                mViewDelegate.setSubmitEnabled(false)
            }
        }
    }

    /**
     * Hides the bottom layout that the submit button shows as a "submitting" indicator.
     */
    fun hideProgress(){
        mViewDelegate.setBottomLayoutVisible(false)
    }
    /**
     * Clears both the local map and the delegate's correctionMap so they stay in step, then
     * reloads. needUpdate makes finish report an update to the caller.
     */
    fun resetCorrections(){
        editedImages.clear()
        mViewDelegate.correctionMap.clear()
        mViewDelegate.setBottomLayoutVisible(false)
        reloadData()
        mViewDelegate.needUpdate = true
    }

    private class DismissDialogOnClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * When needUpdate is set, an "update" = true result is attached before the normal finish.
     */
    override fun finish() {
        if (mViewDelegate.needUpdate) {
            finishWithResult(this, arrayOf<Pair<String, Any?>>("update" to true), false)
        }
        super.finish()
    }

    /**
     * Opens the editor for one original image, reusing its saved edit if one exists.
     */
    fun openImageForCorrection(imageUrl: String) {
        val savedPath = editedImages[imageUrl]

        // 如果还没有批改图，才从原图下载 or 拼接 edit 路径
        if (savedPath.isNullOrBlank()) {
            // A fresh save target such as imageDir/DrawImage_<millis>, so a new edit never
            // overwrites another image's edit.
            editPath = AppConfig.imageDir() + "/DrawImage_" + System.currentTimeMillis()

            // File lookups and any download run off the main thread.
            ThreadUtils.runOnBackground({
                if (imageUrl.startsWith("http")) {
                    val formatIndex = imageUrl.lastIndexOf(".")
                    // The extension counts only if its dot comes after the last slash:
                    // ".../img/xbzx_ab12.jpg" gives ".jpg", while ".../v1.2/photo" gives "".
                    val format = if (formatIndex > imageUrl.lastIndexOf("/")) imageUrl.substring(formatIndex) else ""
                    val hasKey = imageUrl.contains("xbzx_")
                    // The name is the text after the "xbzx_" marker, or the file name, minus the
                    // extension; ".../img/xbzx_ab12.jpg" yields "ab12".
                    val fileName = if (hasKey) {
                        if (!TextUtils.isEmpty(format)) {
                            imageUrl.substring(
                                imageUrl.indexOf("xbzx_") + 5,
                                imageUrl.indexOf(format)
                            )
                        } else {
                            imageUrl.substring(imageUrl.indexOf("xbzx_") + 5)
                        }
                    } else {
                        val tmpName = File(imageUrl).name
                        if (!TextUtils.isEmpty(format)) {
                            tmpName.substring(0, tmpName.indexOf(format))
                        } else {
                            tmpName
                        }
                    }

                    if (!TextUtils.isEmpty(fileName)) {
                        // The downloaded original is cached as DrawImage_<name>.png, so a second
                        // visit skips the download.
                        val imgPath = AppConfig.imageDir() + "/DrawImage_" + fileName
                        val file = File(imgPath + ".png")
                        if (file.exists()) {
                            startImageEditor(imgPath, editPath)
                        } else {
                            mBinder.openDownloadedImage(this, imageUrl, imgPath, editPath)
                        }
                    } else {
                        // Without a usable name, the download goes straight to editPath, so the
                        // source and save paths match.
                        mBinder.openDownloadedImage(this, imageUrl, editPath, editPath)
                    }
                } else {
                    // A local path is cut at its first ".png", because startImageEditor appends
                    // the extension again.
                    val imgPath = imageUrl.substring(0, imageUrl.indexOf(".png"))
                    startImageEditor(imgPath, editPath)
                }
            })
        } else {
            // 当前已存在局部编辑图，直接继续进行编辑
            editPath = savedPath

            startImageEditor(editPath, editPath)
        }
    }


    /**
     * 启动图片编辑器
     * imageUrl: 本地图片路径
     */
    fun startImageEditor(imageUrl: String, editFileName: String) {
        val intent = Intent(this, IMGEditActivity::class.java)
        intent.putExtra("IMAGE_URI", Uri.fromFile(File(imageUrl + ".png")))
        intent.putExtra("IMAGE_SAVE_PATH", editFileName + ".png")
        // The editor receives isResetEdit whenever the source and save paths are identical;
        // onActivityResult reads the same extra from the result.
        if (imageUrl == editFileName) {
            intent.putExtra("isResetEdit", true)
        }
        // Request code 1 is the value onActivityResult checks for.
        startActivityForResult(intent, 1)
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // The delegate's current image URL is the map key, so it has to name the image that
            // was just edited.
            val currentOriginalUrl = mViewDelegate.currentImageUrl
            if (!currentOriginalUrl.isNullOrBlank()) {
                var isReset = data.getBooleanExtra("isResetEdit", false)
                // A reset is applied only if the stored edit is the one just opened. The edited
                // file is deleted, and the image is reopened from its original under a new
                // editPath.
                if (isReset) {
                    // 撤销批改时移除缓存记录，保留原图
                    editedImages.entries.iterator()
                    if (editedImages[currentOriginalUrl]==editPath) {
                        editedImages.remove(currentOriginalUrl)
                        val file = File(editPath + ".png")
                        if (file.exists()) {
                            file.delete()
                        }
                        openImageForCorrection(currentOriginalUrl)
                        mViewDelegate.clearCorrection()
                    }
                } else {
                    // 已编辑完毕，记录编辑路径
                    val editedLocalPath = editPath
                    ToastUtils.show("批改成功，已暂存")
                    mViewDelegate.putCorrection(editedLocalPath)
                    editedImages[currentOriginalUrl] = editedLocalPath

                }
                // Runs after both branches, so the button state and text always match the map's
                // current size.
                updateSubmitState()
                mViewDelegate.updateSubmitText(!editedImages.isEmpty())
            }
        }
    }

    /**
     * 批改图片列表弹窗，可删除批改图并提交批改
     */
    private fun showCorrectionListDialog() {
        // Bottom-anchored, full-width, wrap-height dialog with the background dimmed.
        val dialog = Dialog(this, R.style.AppTheme_Dialog_Loading)
        val view = View.inflate(this, R.layout.dialog_correct_work, null)
        dialog.setContentView(view)
        val window = dialog.getWindow()!!
        window.setGravity(Gravity.BOTTOM)
        val layoutParams = window.getAttributes()
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.setAttributes(layoutParams)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rlc_views)
        val etContent = view.findViewById<EditText>(R.id.content_edit)
        recyclerView.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        // 18dp converted to pixels is the spacing between thumbnails in the horizontal list.
        val dashLineSize = dpToPx(this, 18f).toInt()
        recyclerView.addItemDecoration(
            RecycleViewDivider(
                1,
                0,
                dashLineSize,
                0,
                0
            )
        )
        val adapter = CorrectWorkDialogAdapter(getApplicationContext())
        // Deleting an item removes its file, its map entry and its list row.
        adapter.itemClickListener = { url: String, index: Int ->
            val dialog = CommonAlertDialog(this@TeacherWorkCorrectionDetailActivity, -1)
            dialog.setTile("确定删除批改后的图片吗？")
            dialog.setMessage("")
            dialog.setCancel("取消")
            dialog.setConfirm("确定")
            dialog.setOnCancelListener(DismissAlertDialogListener(dialog))
            dialog.setOnOKListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val realUrl: File = File(url)
                    if (realUrl.exists()) {
                        realUrl.delete()
                    }
                    // The list holds paths with ".png", but the map values do not, so the
                    // extension is stripped before matching.
                    var editUrl = url
                    if (editUrl.lastIndexOf(".png") == 0) {
                        editUrl = editUrl
                    } else {
                        editUrl = editUrl.substring(0, editUrl.lastIndexOf(".png"))
                    }
                    var key = ""
                    // Linear search for the original URL whose edit path matches. If several
                    // match, the last one wins; if none does, key stays "" and nothing is removed
                    // from the map.
                    val iterator: Iterator<*> =
                        editedImages.keys.iterator()
                    while (iterator.hasNext()) {
                        val entryKey = iterator.next() as String
                        val imgEditUrl =
                            editedImages[entryKey]
                        if (TextUtils.equals(imgEditUrl, editUrl)) {
                            key = entryKey
                        }
                    }
                    // Pointing the delegate at this image lets clearCorrection act on the image
                    // whose edit was deleted.
                    mViewDelegate.currentImageUrl = key
                    mViewDelegate.clearCorrection()
                    editedImages.remove(key)
                    adapter.getDataList().remove(url)
                    adapter.notifyItemRemoved(index)
                    dialog.dismiss()
                }
            })
        }
        // Map values plus ".png" give the actual file paths to show.
        val list = ArrayList<String>()
        for (item:String in editedImages.values) {
            item.let {
                list.add("$it.png")
            }
        }
        adapter.dataList = list

        recyclerView.setAdapter(adapter)

        dialog.show()

        val closeView = view.findViewById<View>(R.id.close_imgv)
        closeView.setOnClickListener(CloseDialogOnClickListener(dialog))

        val faqSubmitBtn = view.findViewById<View>(R.id.faq_submit_btn)
        faqSubmitBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val content = etContent.getText().toString().trim()
                // Sensitive words are rejected first. Submission then needs text or at least one
                // edited image, not both.
                if (mWordFilter.containsSensitiveWord(content)) {
                    ToastUtils.show(App.instance().context.resources.getString(R.string.sensitive_content_tips))
                    return
                }
                if (TextUtils.isEmpty(content) && editedImages.isEmpty()) {
                    ToastUtils.show("没有要提交的批改内容")
                    return
                }

                mViewDelegate.progressTv.setText("提交中...")
                mViewDelegate.setBottomLayoutVisible(true)
                val status = mViewDelegate.remarksGroup?.status
                // Statuses in which a comment already exists mark this submission as a repeat
                // comment.
                var isRepeatComment = (status == RemarksStatus.作业疑问.status.toInt() || status == RemarksStatus.已提交批阅.status.toInt() ||
                        status == RemarksStatus.提交修正.status.toInt() || status == RemarksStatus.完成.status.toInt())
                // 提交批改 (本次只传递批改好的图片)
                mBinder.submitCorrection(
                    this@TeacherWorkCorrectionDetailActivity,
                    editedImages.values.toList(), groupId?:"",content, isRepeatComment
                )
                dialog.dismiss()
            }
        })
    }

    /** 关闭弹窗 */
    private class CloseDialogOnClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    private class DismissAlertDialogListener(private val dialog: CommonAlertDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}

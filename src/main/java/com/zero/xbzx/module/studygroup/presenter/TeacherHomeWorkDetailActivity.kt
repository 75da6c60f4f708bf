/*
 * Shows one remark group's homework to a teacher and lets them annotate each image in
 * IMGEditActivity, then submit the annotated images with an optional remark, reply to the group,
 * or answer a refund. onCreate reads groupId and asks CorrectWorkPresenter to load the group; the
 * view delegate then calls editImage for an image. editImage works out a source file and a save
 * path and launches the editor, and onActivityResult records the saved path in imageEditMap under
 * the original url, mirroring it as a delegate annotation. imageEditMap and editFilePath are state
 * shared by editImage, onActivityResult and the submit dialog, so editImage must set editFilePath
 * before the editor result arrives. The submit dialog uploads the map's values through the
 * presenter. resetAndReload clears that state and sets handled, so that finish reports an update
 * to the caller.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.app.Activity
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
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.RemarksMessage
import com.zero.xbzx.api.workcard.model.enums.RemarksStatus
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkDialogAdapter
import com.zero.xbzx.module.studygroup.presenter2.CorrectWorkPresenter
import com.zero.xbzx.module.studygroup.view.TeacherWorkDetailView
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.finishWithResult
import com.zero.xbzx.widget.RecycleViewDivider
import java.io.File
import me.kareluo.imaging.IMGEditActivity

/**
 * Screen controller that binds TeacherWorkDetailView as mViewDelegate for all view work and
 * CorrectWorkPresenter as mBinder for loading, uploading and refund calls.
 */
class TeacherHomeWorkDetailActivity :
    AppBaseActivity<TeacherWorkDetailView, CorrectWorkPresenter>() {
        override fun getDataBinder(): CorrectWorkPresenter {
        return CorrectWorkPresenter()
    }

    /**
     * Read from the groupId intent extra in onCreate and may be null; the refund calls then
     * receive an empty string instead.
     */
    private var groupId: String? = null
    /**
     * Maps an original image url to the path of its edited copy, stored without the .png
     * extension, e.g. a url ending /d/xbzx_abc.jpg maps to <storage>/DrawImage_<millis>; its size
     * against the group's imageUrls gates submit, and its values feed the submit dialog and the
     * upload.
     */
    private var imageEditMap = mutableMapOf<String, String>()

    //批阅文件名空间
    private var editFilePath: String = ""

    override fun getViewDelegateClass(): Class<TeacherWorkDetailView> {
        return TeacherWorkDetailView::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatusBarTextImgColor(true)
        groupId = intent.getStringExtra("groupId")
        mViewDelegate.initViews(this, true)
        loadGroupRemarks()
    }

    private fun loadGroupRemarks() {
        mBinder.loadRemarkDetail(groupId)
    }

    /**
     * Once a submission has reloaded the group (handled, set in resetAndReload), finishWithResult
     * is called with update=true and finish = false, then super.finish() closes the screen.
     */
    override fun finish() {
        if (mViewDelegate.handled) {
            finishWithResult(Pair("update", true), finish = false)
        }
        super.finish()
    }

    /**
     * viewDelegate 回调 重新加载
     */
    fun resetAndReload() {
        // Edits are discarded after a submit reload; the map and the delegate annotations are
        // emptied together so they stay in step.
        imageEditMap.clear()
        mViewDelegate.annotations.clear()
        mViewDelegate.setLoadingVisible(false)
        loadGroupRemarks()
        mViewDelegate.postScrollToBottom()
        // Records that the server state changed; finish reads this to return the update flag.
        mViewDelegate.handled = true
    }

    fun hideLoading() {
        mViewDelegate.setLoadingVisible(false)
    }

    /**
     * Submit is gated on completeness only while status is 批阅中 or 待批阅: with 3 imageUrls and 2
     * edited entries it stays disabled, 3 of 3 enables it; in other statuses the button is left as
     * it is.
     */
    private fun refreshSubmitState() {
        val status = mViewDelegate.remarksGroup?.status
        if (status == RemarksStatus.批阅中.status.toInt()
            || status == RemarksStatus.待批阅.status.toInt()
        ) {
            mViewDelegate.setSubmitEnabled(imageEditMap.size == mViewDelegate.remarksGroup.imageUrls.size)
        }
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(
            {
                when (it.id) {
                    R.id.btn_submit -> {
                        // When the delegate's status is 4, the submit button calls agreeRefund2
                        // directly instead of opening the correction dialog.
                        if (mViewDelegate.status == 4) {
                            mBinder.agreeRefund2(groupId?:"")
                        } else {
                            showCorrectImageDialog()
                        }
                    }

                    R.id.iv_finish -> {
                        // Leaving asks for confirmation only when the group is loaded, at least
                        // one image is edited and status is below 3, because the unsubmitted edits
                        // in imageEditMap are lost on exit.
                        if (this@TeacherHomeWorkDetailActivity.mViewDelegate.remarksGroup != null && imageEditMap.isNotEmpty() && this@TeacherHomeWorkDetailActivity.mViewDelegate.remarksGroup.status < 3) {
                            showExitConfirmDialog()
                        } else {
                            finish()
                        }
                    }

                    R.id.bt_speak_word -> {
                        // Status 4 opens the remark dialog in refund-rejection mode; any other
                        // status gives a plain reply dialog.
                        if (mViewDelegate.status == 4) {
                            showRemarkDialog(true)
                        } else {
                            showRemarkDialog(false)
                        }
                    }
                    else -> {}
                }
            },
            R.id.iv_finish,
            R.id.btn_reply,
            R.id.btn_redraw,
            R.id.btn_submit,
            R.id.bt_speak_word
        )
    }

    /**
     * Reuses dialog_remark as a bottom sheet for free text; true turns it into a refund rejection
     * reason sent through disagreeRefund2, false sends a RemarksMessage reply through
     * replyRemarks.
     */
    private fun showRemarkDialog(boolean: Boolean) {
        val dialog = Dialog(this, R.style.dialog)
        val view = View.inflate(this, R.layout.dialog_remark, null)
        dialog.setContentView(view)

        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = window.attributes
        lp?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            // The changed params are written back to the window so the bottom-aligned, full-width,
            // dimmed sheet takes effect.
            window.attributes = it
        }
        val recyclerRemark: RecyclerView = view.findViewById(R.id.recyclerView)
        // The image strip of the shared layout is only used by the correction dialog, so it is
        // hidden here.
        recyclerRemark.visibility=View.GONE
        val editTextRemark: EditText = view.findViewById(R.id.et_content)
        val titlePj = view.findViewById<TextView>(R.id.titleTv)
        if(boolean){
            editTextRemark.setHint("输入你的拒绝原因,方便工作人员处理")
            titlePj.text="拒绝退款"
        }
        dialog.show()

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        view.findViewById<View>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val message = editTextRemark.text.toString().trim()
                // Blank or whitespace-only input shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("请输入回复描述")
                } else {
                    if(!boolean){
                    // The reply carries the group id plus the current login avatar and nickname.
                    val msg = RemarksMessage().apply {
                        groupId = this@TeacherHomeWorkDetailActivity.groupId
                        this.message = message
                        avatar = LoginSettings.getAvatar()
                        nickname = LoginSettings.getNickname()
                    }
                    // 发送回复
                    mBinder.replyRemarks(msg)
                     }else{
                        mBinder.disagreeRefund2(groupId ?: "",message)
                    }
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * Confirms before edits are discarded: the left button dismisses and calls finish(), the right
     * one only dismisses so editing can continue.
     */
    private fun showExitConfirmDialog() {
        val toastView = LayoutInflater.from(this).inflate(R.layout.view_toast, null, false)

        val dialog = DialogUtils.createDialog(this, toastView, false)
        val rightButtom = toastView.findViewById<TextView>(R.id.tv_go_open)
        val leftButtom = toastView.findViewById<TextView>(R.id.tv_cancel)
        val titleTxt = toastView.findViewById<TextView>(R.id.tv_Title)
        val contentTxt = toastView.findViewById<TextView>(R.id.tv_cancel_content)

        titleTxt.text = "温馨提示"
        contentTxt.text =
            "你的批阅还未完成,退出后已经批阅的内容将会被清空,确认退出吗?"
        leftButtom.text = "确认退出"
        rightButtom.text = "继续批阅"
        rightButtom.setOnClickListener { dialog.dismiss() }
        leftButtom.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    /**
     * Bottom sheet that lists the edited images horizontally above a remark field; tapping an
     * image deletes that edit, and OK uploads every edit still in the map.
     */
    private fun showCorrectImageDialog() {
        val dialog = Dialog(this, R.style.dialog)
        val view = View.inflate(this, R.layout.dialog_remark, null)
        dialog.setContentView(view)

        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val lp: WindowManager.LayoutParams? = window.attributes
        lp?.let {
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            window.attributes = it
        }
        val recyclerRemark: RecyclerView = view.findViewById(R.id.recyclerView)
        val editTextRemark: EditText = view.findViewById(R.id.et_content)
        //set up recyclerView
        recyclerRemark.layoutManager = LinearLayoutManager(this).apply {
            orientation= LinearLayoutManager.HORIZONTAL
        }
        recyclerRemark.addItemDecoration(
            RecycleViewDivider(
                RecyclerView.VERTICAL,
                0,
                dpToPx(this,18f).toInt(),
                0,
                0
            )
        )
        // Each row is an edited path with .png appended; deleting a row removes the file on disk,
        // the matching imageEditMap entry, its delegate annotation and the row itself.
        val adapter = CorrectWorkDialogAdapter(applicationContext).apply {
            // 点击条目删除图片
            itemClickListener = {url,position->
                val dlt = CommonAlertDialog(this@TeacherHomeWorkDetailActivity, -1)
                dlt.setTile("确定删除批改后的图片吗？")
                dlt.setMessage("")
                dlt.setCancel("取消")
                dlt.setConfirm("确定")
                dlt.setOnCancelListener { dlt.dismiss() }
                dlt.setOnOKListener { view ->
                    val file = File(url)
                    // delete img file
                    if (file.exists()) {
                        file.delete()
                    }

                    // delete data
                    val start = url.lastIndexOf(".png")
                    // The .png suffix is cut off to get the stored map value, e.g.
                    // /x/DrawImage_5.png gives /x/DrawImage_5, which is then searched among the
                    // values to find its original url key.
                    val fileName = if (start == 0) url else url.substring(0, start)
                    var removeKey = ""
                    imageEditMap.keys.forEach { k ->
                        if (imageEditMap[k] == fileName) {
                            removeKey = k
                        }
                    }
                    // currentImageUrl is pointed at the found key first, because
                    // removeCurrentAnnotation acts on the delegate's current image.
                    this@TeacherHomeWorkDetailActivity.mViewDelegate.currentImageUrl = removeKey
                    this@TeacherHomeWorkDetailActivity.mViewDelegate.removeCurrentAnnotation()
                    imageEditMap.remove(removeKey)
                    // update view
                    this.dataList.remove(url)
                    // The row is removed from the adapter list and notified by position, so the
                    // strip updates without being rebuilt.
                    this.notifyItemRemoved(position)
                    dlt.dismiss()
                }
            }

        }
        // Built from the map at the moment the dialog opens, with .png appended to each stored
        // path.
        adapter.dataList = imageEditMap.values.mapTo(mutableListOf()) { "$it.png" }
        recyclerRemark.adapter = adapter


        dialog.show()

        view.findViewById<View>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })
        view.findViewById<View>(R.id.btn_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val remark = editTextRemark.text.toString().trim()
                // Submission needs either a non-blank remark or at least one edited image.
                if (TextUtils.isEmpty(remark) && imageEditMap.isEmpty()) {
                    ToastUtils.show("没有要提交的批改内容")
                } else {
                    mViewDelegate.progressTv.text = "提交中..."
                    mViewDelegate.setLoadingVisible(true)
                    // isIdColored is true when the group status is 作业疑问, 已提交批阅, 提交修正 or 完成; it
                    // goes to the presenter along with the edited paths, which have no extension.
                    val isIdColored = (this@TeacherHomeWorkDetailActivity.mViewDelegate.remarksGroup?.status==RemarksStatus.作业疑问.status.toInt()||this@TeacherHomeWorkDetailActivity.mViewDelegate.remarksGroup?.status==RemarksStatus.已提交批阅.status.toInt()||this@TeacherHomeWorkDetailActivity.mViewDelegate.remarksGroup?.status==RemarksStatus.提交修正.status.toInt()||this@TeacherHomeWorkDetailActivity.mViewDelegate.remarksGroup?.status==RemarksStatus.完成.status.toInt())
                    mBinder.uploadAndSubmitRemarks(this@TeacherHomeWorkDetailActivity,imageEditMap.values.toList(), groupId?:"", remark,isIdColored)
                    // The dialog closes at once; the loading overlay shown above is hidden again
                    // by hideLoading or resetAndReload.
                    dialog.dismiss()
                }
            }
        })


    }



    /**
     * Opens the editor for one image: an existing edit for this url is reopened in place;
     * otherwise a new save path, DrawImage_ plus the current millis under the storage dir, is
     * chosen, and the source comes from a cached download, a fresh download or a local .png path.
     */
    fun editImage(imageUrl: String) {
        if (imageEditMap[imageUrl]?.isNotBlank() == true) {
            // Source and save path are the same file here, which makes startImageEditor flag the
            // launch as isResetEdit.
            editFilePath = imageEditMap[imageUrl]!!
            startImageEditor(editFilePath,editFilePath)
        } else {
            editFilePath = "${AppConfig.getStorageDir()}/DrawImage_${System.currentTimeMillis()}"
            ThreadUtils.runOnMainThread {
                if (imageUrl.startsWith("http")) {
                    val dotIndex = imageUrl.lastIndexOf(".")
                    // A suffix counts only if its dot lies after the last slash: a url ending
                    // /a.b/pic has no suffix, while one ending /d/pic.jpg gives .jpg.
                    val subFileSuffix = if (dotIndex > imageUrl.lastIndexOf("/")) imageUrl.substring(dotIndex) else ""

                    // Names containing xbzx_ keep the text after it up to the suffix, so
                    // xbzx_abc.jpg yields abc; other names use the file name minus its suffix, so
                    // pic.jpg yields pic.
                    val nakedImgName = if (imageUrl.contains("xbzx_")) {
                        if (!TextUtils.isEmpty(subFileSuffix)) {
                            imageUrl.substring(imageUrl.indexOf("xbzx_") + 5, imageUrl.indexOf(subFileSuffix))
                        } else {
                            imageUrl.substring(imageUrl.indexOf("xbzx_") + 5)
                        }
                    } else {
                        File(imageUrl).name.run {
                            if (!TextUtils.isEmpty(subFileSuffix)) {
                                this.substring(0, this.indexOf(subFileSuffix))
                            } else {
                                this
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(nakedImgName)) {
                        //检查文件夹是否存在对应图片
                        val imgPath = "${AppConfig.getStorageDir()}/DrawImage_$nakedImgName"
                        val editImg = File("$imgPath.png")
                        if (editImg.exists()) {
                            startImageEditor(imgPath,editFilePath)
                        } else {
                            //文件不存在 下载
                            mBinder.downloadAndOpenImage(this, imageUrl, imgPath, editFilePath)
                        }
                    } else {//化名 存于临时变量即可
                        mBinder.downloadAndOpenImage(this, imageUrl, editFilePath, editFilePath)
                    }
                } else {
                    // Local paths are expected to contain .png, which is cut off here because
                    // startImageEditor appends it again.
                    startImageEditor(imageUrl.substring(0, imageUrl.indexOf(".png")),editFilePath)
                }
            }

        }
    }

    /**
     * Both arguments are paths without extension, and .png is appended to the source uri and to
     * the save path; equal paths mean an existing edit is being reopened, sent as isResetEdit.
     * Request code 1 is matched in onActivityResult.
     */
    fun startImageEditor(imageUrl: String,editFileName: String) {
        val intent = Intent(this, IMGEditActivity::class.java)
        intent.putExtra("IMAGE_URI", Uri.fromFile(File("$imageUrl.png")))
        intent.putExtra("IMAGE_SAVE_PATH","$editFileName.png")
        if (imageUrl == editFileName) {
            intent.putExtra("isResetEdit", true)
        }
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Results with no data, or with no current image url on the delegate, are ignored,
            // since the map is keyed by that url.
            if (data == null || mViewDelegate.currentImageUrl.isNullOrBlank()) return
            //新增 编辑 还是 删除？
            if (data.getBooleanExtra("isResetEdit", false)) {
                //作废相关内容
                for (entry in imageEditMap.entries) {
                    // The stored edit is discarded only when it is the file that was just being
                    // edited, editFilePath.
                    if (imageEditMap[mViewDelegate.currentImageUrl] == editFilePath) {
                        // The entry is removed first so that the editImage call below takes its
                        // new-edit branch and reopens the image with a fresh save path.
                        imageEditMap.remove(mViewDelegate.currentImageUrl)
                        //删除本地图片
                        val file = File("$editFilePath.png")
                        if (file.exists()) {
                            file.delete()
                        }
                        //删除标注
                        editImage(mViewDelegate.currentImageUrl)
                        mViewDelegate.removeCurrentAnnotation()
                        break
                    }
                }
            } else {
                ToastUtils.show("批改成功，已暂存")
                // A normal save records the edited path both as a delegate annotation and in the
                // map under the current url; an image edited again overwrites its entry, so the
                // map never holds two entries for one url.
                mViewDelegate.putAnnotation(editFilePath)
                imageEditMap.put(mViewDelegate.currentImageUrl, editFilePath)
            }
            // Submit state is recomputed after every change, and updateSubmitButton receives
            // whether any edit exists.
            refreshSubmitState()
            mViewDelegate.updateSubmitButton(imageEditMap.isNotEmpty())
        }
    }

    override fun onBackPressed() {
        // Back uses the same rule as the close button, so edits are not lost without confirmation.
        if (mViewDelegate.remarksGroup != null && imageEditMap.isNotEmpty() && mViewDelegate.remarksGroup.status < 3) {
            showExitConfirmDialog()
        } else {
            super.onBackPressed()
        }
    }
}

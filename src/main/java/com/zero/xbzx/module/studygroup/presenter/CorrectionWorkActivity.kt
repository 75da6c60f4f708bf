/*
 * Lets a teacher correct a study group's submitted work images and then submit a comment. On
 * create it reads groupId, loads the remark detail and comments, and wires the like, comment and
 * correct buttons. Tapping an image records its url and position, checks storage permission, and
 * loadImage picks an edit target and opens the image editor. onActivityResult either records the
 * edited copy in imageMap or discards it. The correct button is enabled only when every image has
 * an edited copy. The correction dialog then submits imageMap's paths with the typed text, and the
 * presenter's outcome reaches openWorkDetail or onSubmitFailed.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.common.utils.ThreadUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.module.interact.LikeHelper
import com.zero.xbzx.module.studygroup.presenter2.CorrectionWorkPresenter
import com.zero.xbzx.module.studygroup.adapter.CorrectWorkDialogAdapter
import com.zero.xbzx.module.studygroup.view.WorkCommentView
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.finishWithResult
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.widget.RecycleViewDivider
import me.kareluo.imaging.IMGEditActivity
import java.io.File

class CorrectionWorkActivity : AppBaseActivity<WorkCommentView, CorrectionWorkPresenter>() {
    /**
     * Position of the image being edited, used to show or hide its corrected state in the view.
     */
    private var currentIndex: Int = 0
    /**
     * Matched in onActivityResult so only results from the image editor are handled.
     */
    private val requestCode = 3850
    private lateinit var groupId: String
    /**
     * Base path without extension for the editor's output; ".png" is appended wherever it is used.
     */
    private var currentImagePath: String = ""
    private var isUpdate: Boolean = false
    /**
     * Source url of the image being edited, used as the key into imageMap.
     */
    private var currentKey: String = ""
    /**
     * Maps each source url to the base path of its edited copy; its size decides whether
     * correction is enabled, and its values are what gets submitted.
     */
    private val imageMap = mutableMapOf<String, String>()

    /**
     * Message 0 sends the like toggle for this group. If that request fails, the view's favour
     * flag is flipped back.
     */
    private val handler: Handler = Handler(Handler.Callback {
        LikeHelper.getInstance()
            .toggleThumbsUp(
                groupId,
                ImContentType.SignIn.code(),
                !mViewDelegate.isFavour(), object : LikeHelper.LikeCallback {
                    override fun onFailure() {
                        mViewDelegate.setFavour(!mViewDelegate.isFavour())
                    }
                })
        false
    })

    override fun getDataBinder(): CorrectionWorkPresenter = CorrectionWorkPresenter()

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(View.OnClickListener {
            when(it.id) {
                R.id.back_icon -> finish()
                R.id.correct_btn -> {
                    showCorrectionDialog()
                }
                R.id.praise_tv -> {
                    mViewDelegate.getLikeImage().isSelected = !mViewDelegate.getLikeImage().isSelected
                    // The pending message is removed and reposted 500 ms later, so rapid taps on
                    // the like button produce a single request.
                    handler.removeMessages(0)
                    handler.sendEmptyMessageDelayed(0, 500)
                }
                R.id.show_comment_layout -> {
                    mViewDelegate.showCommentDialog(
                        getString(R.string.edit_comment_send),
                        false, null, groupId, supportFragmentManager
                    )
                }
            }
        }, R.id.back_icon, R.id.correct_btn, R.id.praise_tv, R.id.show_comment_layout)

        // Position and url are stored before the permission check so onActivityResult knows which
        // entry to update.
        mViewDelegate.setCallback { url, position ->
            currentIndex = position
            currentKey = url
            PermissionUtils.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).let { granted ->
                if (granted)
                    loadImage(url)
                else {
                    // If permission is denied, only an error toast is shown and no editor opens.
                    requestPermission("批改作业需要申请读写存储卡权限，是否申请开通？", arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), object : PermissionCallback {
                        override fun onGetPermission() {
                            loadImage(url)
                        }

                        override fun onPermissionDenied() {
                            ToastUtils.showError("拒绝了获取读写存储卡权限")
                        }
                    })
                }
            }
        }
    }

    private fun loadImage(url: String) {
        imageMap[url].let {
            // A non-blank stored path means the image was already edited, so that copy is reopened
            // as both source and target.
            if (null == it || it.isBlank()) {
                // A new edit target is named with the current time in milliseconds, so each fresh
                // edit gets its own file.
                currentImagePath = AppConfig.getImageDir() + "/DrawImage_" + System.currentTimeMillis()
                ThreadUtils.execute(Runnable {
                    if (url.startsWith("http")) {
                        // The name is the text between "xbzx_" and the next ".jpg", for example
                        // "abc" from ".../xbzx_abc.jpg". A tmp below 5 means indexOf returned -1,
                        // since -1 + 5 = 4.
                        val tmp = url.indexOf("xbzx_") + 5
                        val end = url.indexOf(".jpg", tmp)
                        val path = if (tmp < 5 || end < 0) "" else url.substring(tmp, end)
                        if (!TextUtils.isEmpty(path)) {
                            val imagePath = (AppConfig.getImageDir() + "/DrawImage_" + path)
                            // A cached download of the same name is edited directly; otherwise the
                            // presenter downloads it to that cache path first.
                            File("$imagePath.png").let {
                                if (it.exists()) {
                                    startImageEdit(imagePath, currentImagePath)
                                } else {
                                    mBinder.loadAndShowImage(this@CorrectionWorkActivity, url, imagePath, currentImagePath)
                                }
                            }
                        } else {
                            // Urls without the marker are downloaded straight to the edit target.
                            mBinder.loadAndShowImage(this@CorrectionWorkActivity, url, currentImagePath, currentImagePath)
                        }
                    } else {
                        // Non-http urls are treated as local paths, and ".png" is stripped because
                        // startImageEdit appends it again.
                        val url = url.substring(0, url.indexOf(".png"))
                        startImageEdit(url, currentImagePath)
                    }
                })
            } else {
                currentImagePath = imageMap[url]!!
                startImageEdit(currentImagePath, currentImagePath)
            }
        }
    }

    /**
     * Both arguments are base paths without extension. When source and target are the same,
     * isResetEdit is set, and onActivityResult reads that flag back. The editor opens only if the
     * view has image urls.
     */
    fun startImageEdit(imageUrl: String, editFileName: String) {
        val intent = Intent(this, IMGEditActivity::class.java)
        intent.putExtra("IMAGE_URI", Uri.fromFile(File("$imageUrl.png")))
        intent.putExtra("IMAGE_SAVE_PATH", "$editFileName.png")
        if (mViewDelegate.getImageUrls().isNotEmpty()) {
            if (imageUrl == editFileName)
                intent.putExtra("isResetEdit", true)
            startActivityForResult(intent, requestCode)
        }
    }

    private fun showCorrectionDialog() {
        // A full-width dialog at the bottom of the screen, with a fixed height in dp and a
        // horizontal list of the edited image files.
        Dialog(this, R.style.FullscreenDialog).apply {
            val view = View.inflate(this@CorrectionWorkActivity, R.layout.dialog_correction_comment, null)
            setContentView(view)
            window!!.let {
                it.setGravity(Gravity.BOTTOM)
                it.attributes = it.attributes.apply {
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    height = dpToPx(this@CorrectionWorkActivity, 331.87f).toInt()
                    flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
                }

                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
                val commentText = view.findViewById<EditText>(R.id.et_content)
                recyclerView.layoutManager = LinearLayoutManager(this@CorrectionWorkActivity, RecyclerView.HORIZONTAL, false)
                val padding = dpToPx(this@CorrectionWorkActivity, 18f).toInt()
                recyclerView.addItemDecoration(RecycleViewDivider(1, 0, padding, 0, 0))
                val adapter: CorrectWorkDialogAdapter = CorrectWorkDialogAdapter(applicationContext)
                // Thumbnails show the edited copies, with ".png" added back to each stored base
                // path.
                val urls = imageMap.values.map { v -> v + ".png" }
                adapter.setDataList(urls)
                recyclerView.adapter = adapter
                show()
                view.findViewById<View>(R.id.ok_btn)
                    .setOnClickListener {
                        // Blank or whitespace-only text shows a hint and keeps the dialog open.
                        // Otherwise a loading state is shown, the base paths are submitted with
                        // the trimmed text, and the dialog closes.
                        commentText.text.toString().trim().let {
                            when {
                                TextUtils.isEmpty(it) -> ToastUtils.showHint("请输入批改内容")
                                else -> {
                                    mViewDelegate.getProgressText().text = "提交中..."
                                    mViewDelegate.showLoading(true)
                                    mBinder.submitCorrection(this@CorrectionWorkActivity, imageMap.values.toList(), groupId, it, isUpdate)
                                    dismiss()
                                }
                            }
                        }
                    }
            }
        }
    }

    override fun getViewDelegateClass(): Class<WorkCommentView> = WorkCommentView::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // groupId is required, and a missing extra throws here.
        groupId = intent.getStringExtra("groupId")!!
        // Passed through to submitCorrection.
        isUpdate = intent.getBooleanExtra("update", false)
        mViewDelegate.initViews(this)
        mBinder.loadRemarksDetail(groupId)
        mBinder.loadAllComments(groupId)
    }

    /**
     * Handles only this screen's editor request when it returns OK with data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (currentImagePath.isNotBlank() && data.isNotNull()) {
                if (data!!.getBooleanExtra("isResetEdit", false)) {
                    imageMap.entries.iterator()
                    // A reset is applied only when the stored copy for this url is the one just
                    // edited. Its entry is removed, the file at that path is deleted if present,
                    // and loadImage then starts a fresh edit under a new name.
                    if (imageMap[currentKey] == currentImagePath) {
                        imageMap.remove(currentKey)
                        File(currentImagePath).apply { if (exists()) delete() }
                        loadImage(currentKey)
                        mViewDelegate.hideWorkState(currentIndex)
                    }
                } else {
                    mViewDelegate.showWorkState(currentIndex)
                    imageMap[currentKey] = currentImagePath
                }
                // For example, with 3 image urls and 2 edited copies the button stays disabled.
                mViewDelegate.setCorrectEnabled(imageMap.size == mViewDelegate.getImageUrls().size)
            }
        }
    }

    /**
     * Hides loading and finishes, returning groupId with update set to true.
     */
    fun openWorkDetail() {
        mViewDelegate.showLoading(false)
        finishWithResult("groupId" to groupId, "update" to true)
    }

    /**
     * Shows an error and hides loading, leaving the screen open so the user can submit again.
     */
    fun onSubmitFailed() {
        ToastUtils.showError("提交失败")
        mViewDelegate.showLoading(false)
    }

}

/*
 * Drives a clock-in task screen: onCreate reads the task id, task type and group type from the
 * launch intent, hands paging lambdas to the SelfClockView delegate, and asks the ClockPresenter
 * binder for the user's result. Tapping the clock button opens a bottom sheet where the user
 * enters text and collects photos. Submitting checks for sensitive words and empty input. A
 * text-only entry sends a ClockRecord straight away; otherwise the photos are uploaded one at a
 * time and the record is sent with the returned URLs. The photo adapter field is shared by the
 * sheet, the picker result in onActivityResult and the upload path, and it is cleared when the
 * sheet closes.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.chat.model.UploadGroupJob
import com.zero.xbzx.api.chat.model.message.ImContentType
import com.zero.xbzx.api.studygroup.bean.ClockRecord
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.filter.SensitiveWordFilter
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.mvp.BaseActivity
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.upload.ImageUploader
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.format.DialogUtils
import com.zero.xbzx.module.account.LoginSettings
import com.zero.xbzx.module.question.presenter.SelectPicActivity
import com.zero.xbzx.module.studygroup.adapter.ClockImgDialogAdapter
import com.zero.xbzx.module.studygroup.presenter2.ClockPresenter
import com.zero.xbzx.module.studygroup.view.SelfClockView
import com.zero.xbzx.ui.TitleBarLayout
import com.zero.xbzx.ui.chatview.Constants
import com.zero.xbzx.ui.dialog.CommonAlertDialog
import com.zero.xbzx.util.addTextWatcher
import com.zero.xbzx.util.dpToPx
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.putIntentParams
import com.zero.xbzx.util.setClickListeners
import com.zero.xbzx.widget.BaseDialog
import com.zero.xbzx.widget.RecycleViewDivider
import java.io.File

/**
 * 打卡任务页面
 */
class SelfClockActivity : AppBaseActivity<SelfClockView, ClockPresenter>(),
    View.OnClickListener {

    /**
     * Set in onCreate from the intent, with an empty string as the fallback, and passed to every
     * binder call in this class.
     */
    private lateinit var taskId: String
    /**
     * Created in onCreate before any sheet can be opened; because it is lateinit, using it earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var wordFilter: SensitiveWordFilter

    override fun getDataBinder(): ClockPresenter {
        return ClockPresenter()
    }

    /**
     * Stops the delegate's refresh and load indicators, resets paging to page 1 and reloads with
     * an extra true flag, which the pull lambdas built in onCreate do not pass.
     */
    fun loadClockRecords() {
        mViewDelegate.finishRefreshAndLoad()
        mViewDelegate.page = 1
        mBinder.loadClockRecords(taskId, mViewDelegate.page,mViewDelegate.selectedDay, true)
    }

    /**
     * Repeats the single result query that onCreate makes for the current task.
     */
    fun refreshTask() {
        mBinder.loadMyClockResult(taskId)
    }

    override fun getViewDelegateClass(): Class<SelfClockView> {
        return SelfClockView::class.java
    }

    /**
     * Handles two cases. Request code 100 with any non-null intent, whatever the result code,
     * replaces a job in the delegate from the "data_result" extra and returns before super.
     * Request code 3 with RESULT_OK adds the picked photo path to the open sheet's adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if(requestCode == 100 && intent != null) {
            val job = intent.getSerializableExtra("data_result") as UploadGroupJob
            mViewDelegate.replaceJob(job)
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                3 -> {
                    if (intent == null) {
                        return
                    }
                    if (intent.hasExtra("photo_path")) {
                        val photoPath = intent.getStringExtra("photo_path")
                        if (null != photoPath) {
                            val viewDelegate = mViewDelegate
                            if (null != viewDelegate) {
                                // The path is added only while storage permission is held;
                                // otherwise permission is requested and the path is added in the
                                // grant callback. If the sheet has closed, the adapter is null and
                                // the safe calls make the add do nothing.
                                if (checkPermission(
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        )) {
                                    clockImgDialogAdapter?.dataList?.add(photoPath)
                                    clockImgDialogAdapter?.notifyDataSetChanged()
                                } else {
                                    requestPermission(
                                            "需要申请开通系统文件读写权限",
                                            arrayOf(
                                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            ),
                                            object : PermissionCallback {
                                                override fun onGetPermission() {
                                                    clockImgDialogAdapter?.dataList?.add(photoPath)
                                                    clockImgDialogAdapter?.notifyDataSetChanged()
                                                }

                                                override fun onPermissionDenied() {
                                                    ToastUtils.showError("需要开通文件读写权限，请到设置中打开权限！")
                                                }
                                            })
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached in every case except the request-code-100 branch and the early return when a
        // code-3 result has no intent.
        super.onActivityResult(requestCode, resultCode, intent)
    }
    /**
     * Handles the clock button and the title bar's left icon, which onCreate registers through
     * setClickListeners, and the right title, which onCreate registers directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.custom_title_bar_left_icon -> finish()
            R.id.clockTv -> {
                showClockDialog()
            }
            R.id.custom_title_bar_right_title -> showExitDialog()
        }
    }

    /**
     * Holds a value only while the clock sheet is open: showClockDialog creates it and the sheet's
     * dismiss listener sets it back to null. The null-safe reads in onActivityResult and
     * submitClock depend on this.
     */
    private var clockImgDialogAdapter: ClockImgDialogAdapter? = null
    /**
     * Checks the camera permission and both storage permissions. If all are held, it opens
     * SelectPicActivity with the "is_ordinary_camera" flag. Otherwise it requests them through the
     * activity on top of ActivityStack and, once they are granted, opens the picker with
     * "selectType" set to "1". Both paths use request code 3, so the result comes back through
     * onActivityResult.
     */
    private fun pickImage() {
        if (PermissionUtils.hasPermissions(

                        App.instance().context,

                        Manifest.permission.CAMERA,

                        Manifest.permission.READ_EXTERNAL_STORAGE,

                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val intent = Intent(this.applicationContext, SelectPicActivity::class.java)
            intent.putIntentParams("is_ordinary_camera" to true)
            startActivityForResult(intent, 3)
        }else{
            val activity = ActivityStack.getInstance().getCurrentActivity() as BaseActivity<*, *>
            activity
                    .requestPermission(
                            "获取相册需要申请开通系统拍照权限，是否申请开通？",
                            arrayOf(
                                    Manifest.permission.CAMERA,

                                    Manifest.permission.READ_EXTERNAL_STORAGE,

                                    Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            object : PermissionCallback {
                                override fun onGetPermission() {
                                    val intent = Intent(this@SelfClockActivity.applicationContext, SelectPicActivity::class.java)
                                    intent.putIntentParams("selectType" to "1")
                                    startActivityForResult(intent, 3)
                                }

                                override fun onPermissionDenied() {
                                    Toast.makeText(App.instance().context, "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show()
                                }
                            })
        }
    }
    /**
     * 显示结束当前任务的弹框
     */
    private fun showExitDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_time, null, false)
        val dialog = DialogUtils.createDialog(this, view, false)
        val tv_cancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tv_go_open = view.findViewById<TextView>(R.id.tv_go_open)
        val tv_Title = view.findViewById<TextView>(R.id.tv_Title)
        val tv_cancel_content = view.findViewById<TextView>(R.id.tv_cancel_content)
        tv_Title.text = "结束当前任务"
        tv_cancel_content.text = "确定结束当前任务吗？"
        tv_cancel.text = "取消"
        tv_go_open.text = "确认"
        // Confirming asks the binder to end the task identified by taskId, then closes the dialog.
        tv_go_open.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                mBinder.endClockTask(taskId)
                dialog.dismiss()
            }
        })
        tv_cancel.setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.dismiss()
            }
        })
        dialog.show()
    }



    /**
     * Falls back to 100 when the intent has no "group_type" extra and is passed to every clockIn2
     * call. Only onCreate assigns it.
     */
    var groupType: Int = 100
        private set
    /**
     * Taken from the "task_type" extra, with the SignIn code as the default. Other classes can
     * read it but only onCreate can set it.
     */
    var taskType: Int = ImContentType.SignIn.code()
        private set

    /**
     * 显示打卡弹框
     */
    @SuppressLint("SetTextI18n")
    private fun showClockDialog() {
        // Builds a bottom-anchored sheet that fills the screen width, wraps its content height and
        // dims the window behind it.
        val bugVipDialog = BaseDialog(this, R.style.DialogMenu)
        val view = View.inflate(this, R.layout.dialog_self_clock, null)
        bugVipDialog.setContentView(view)
        val dialogWindow = bugVipDialog.window
        dialogWindow!!.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        dialogWindow.attributes = lp
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val et_content = view.findViewById<EditText>(R.id.et_content)
        val marker_tv = view.findViewById<TextView>(R.id.markerTv)
        // The counter shows the current length over 120; for example, 15 typed characters show
        // "15/120", and null text counts as 0.
        et_content.addTextWatcher({ s, start, before, count ->
            marker_tv.text = "${s?.length ?: 0}/120"
        })
        // Lays the photos out in a three-column grid, with 5dp of spacing converted to pixels for
        // the divider.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        val spacingInPixels = dpToPx(this, 5f)
        recyclerView.addItemDecoration(RecycleViewDivider(2, 0, spacingInPixels.toInt(), 0, 0))
        // A new adapter is created each time the sheet opens, so photos picked for an earlier
        // sheet are not carried over.
        clockImgDialogAdapter = ClockImgDialogAdapter(applicationContext)
        // The add tile starts pickImage; the chosen path arrives later through onActivityResult
        // case 3.
        clockImgDialogAdapter!!.addListener = {
            pickImage()
        }
        // Tapping a photo asks for confirmation. On OK it deletes the local file if it exists,
        // removes the path from the list and notifies the removal at the tapped position.
        clockImgDialogAdapter!!.itemClickListener = { url,pos->
            val commonAlertDialog = CommonAlertDialog(this, -1)
            commonAlertDialog.setTile("确定删除打卡的图片吗？")
            commonAlertDialog.setMessage("")
            commonAlertDialog.setCancel("取消")
            commonAlertDialog.setConfirm("确定")
            commonAlertDialog.setOnOKListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    val file = File(url)
                    if (file.exists()) {
                        file.delete()
                    }
                    clockImgDialogAdapter!!.dataList.remove(url)
                    clockImgDialogAdapter!!.notifyItemRemoved(pos)
                    commonAlertDialog.dismiss()
                }
            })
            commonAlertDialog.setOnCancelListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    commonAlertDialog.dismiss()
                }
            })
        }
        recyclerView.adapter = clockImgDialogAdapter
        bugVipDialog.show()
        view.findViewById<View>(R.id.closeIv).setOnClickListener { bugVipDialog.dismiss() }
        view.findViewById<View>(R.id.commitTv).setOnClickListener(View.OnClickListener {
            val inputText = et_content.text.toString()
            val trimText = inputText.trim()
            // The sensitive-word check runs only on non-empty trimmed text; a match shows a toast
            // and stops the submission.
            if ((!TextUtils.isEmpty(trimText)) && wordFilter.containsSensitiveWord(trimText)) {
                ToastUtils.showToast(App.instance().context.resources
                        .getString(R.string.content_have_sensitive_word))
                return@OnClickListener
            }
            // Rejects the entry when the trimmed text is empty and there are no photos. For
            // example, "   " trims to "" and, with no photos, shows the warning.
            if (TextUtils.isEmpty(trimText) && (clockImgDialogAdapter!!.dataList == null || clockImgDialogAdapter!!.dataList.isEmpty())) {
                ToastUtils.showWarning("没有打卡内容哦~")
                return@OnClickListener
            }


            // With at least one photo, the record goes out through the upload path; text-only
            // entries get a record with no image URLs. Both branches close the sheet right after
            // starting. This sets the adapter field to null, which is harmless here because
            // submitClock has already copied the paths into its file list.
            if (clockImgDialogAdapter.isNotNull() && !clockImgDialogAdapter!!.dataList.isNullOrEmpty()) {
                mViewDelegate.showLoading("提交中...")
                submitClock(trimText)
                bugVipDialog.dismiss()
            } else {
                mViewDelegate.showLoading("提交中...")
                val clockRecord = ClockRecord()
                clockRecord.taskId = taskId
                clockRecord.description = trimText
                clockRecord.nickname = LoginSettings.getNickname()
                clockRecord.avatar = LoginSettings.getAvatar()
                mBinder.clockIn2(clockRecord, groupType)
                bugVipDialog.dismiss()
            }
        })
        // Clearing the field lets late picker results and permission callbacks skip adding to a
        // sheet that is no longer shown.
        bugVipDialog.setOnDismissListener {
            clockImgDialogAdapter = null
        }
    }

    /**
     * 逐张上传图片，全部上传完成后回调 onFinish
     */
    private fun uploadImages(files: MutableList<File>, callback: UploadCallback) {
        // Each call removes the first file from the caller's list, uploads it alone and, on
        // success, recurses with the shorter list; an empty list calls onFinish. With three files,
        // it uploads the first, second and third in turn, then calls onFinish. A success that
        // returns more or fewer than one URL reports nothing for that file but continues. A
        // failure ends the chain, so onFinish never runs.
        if (files.size == 0) {
            callback.onFinish()
            return
        }
        val firstFile = files.removeAt(0)
        ImageUploader.getInstance()
                .upload(listOf(firstFile), object : ImageUploader.ImageUploadCallback {
                    override fun onSuccess(urls: MutableList<String>) {
                        if (urls.size == 1) {
                            callback.onUploaded(urls[0])
                        }
                        uploadImages(files, callback)
                    }

                    override fun onFailure(t: Throwable) {
                        callback.onUploadFailed()
                    }
                })
    }

    /**
     * onUploaded runs once for each uploaded file, in order; onFinish runs once after the last
     * file; onUploadFailed runs at most once and ends the sequence.
     */
    private interface UploadCallback {
        fun onFinish()
        fun onUploaded(uploadResult: String)
        fun onUploadFailed()
    }

    /**
     * The paths are copied into File objects before the asynchronous upload starts, so later
     * changes to the adapter field do not affect the upload. The urls list collects results in
     * upload order, and onFinish sends the record with whatever URLs were collected.
     */
    private fun submitClock(content: String) {
        val files = ArrayList<File>()
        val urls = ArrayList<String>()
        if (clockImgDialogAdapter != null) {
            val dataList = clockImgDialogAdapter!!.dataList
            if (dataList != null && dataList.isNotEmpty()) {
                for (file in clockImgDialogAdapter!!.dataList) {
                    files.add(File(file))
                }
                uploadImages(files, object : UploadCallback {
                    override fun onFinish() {
                        val clockRecord = ClockRecord()
                        clockRecord.taskId = taskId
                        clockRecord.description = content
                        clockRecord.imageUrls = urls
                        clockRecord.nickname = LoginSettings.getNickname()
                        clockRecord.avatar = LoginSettings.getAvatar()
                        mBinder.clockIn2(clockRecord, groupType)
                    }

                    override fun onUploaded(uploadResult: String) {
                        urls.add(uploadResult)
                    }

                    // Stops the loading indicator and shows an error; no record is sent in this
                    // case.
                    override fun onUploadFailed() {
                        mViewDelegate.hideLoading()
                        mViewDelegate.showError("打卡失败")
                    }
                })
            }
        }
    }

    /**
     * The filter and intent extras are read before initViews and before the first binder call,
     * because the paging lambdas and loadMyClockResult use taskId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wordFilter = SensitiveWordFilter()
        taskId = intent.getStringExtra(Constants.TASK_ID) ?: ""
        taskType = intent.getIntExtra("task_type", ImContentType.SignIn.code())
        groupType = intent.getIntExtra("group_type", 100)
        // The first-page lambda resets the page to 1 before loading; the load-more lambda below
        // uses whatever page the delegate holds at that moment.
        val loadFirstPageRecord: () -> Unit = {
            mViewDelegate.page = 1

            mBinder.loadClockRecords(taskId, mViewDelegate.page,mViewDelegate.selectedDay)
        }
        val loadMoreRecord: () -> Unit = {
            mBinder.loadClockRecords(taskId, mViewDelegate.page,mViewDelegate.selectedDay)
        }
        mViewDelegate.initViews(loadMoreRecord, loadFirstPageRecord)
        mBinder.loadMyClockResult(taskId)
        setClickListeners(this, findViewById(R.id.clockTv),findViewById<TitleBarLayout>(R.id.titleView).getLeftIconView())
        mViewDelegate.custom_title_bar_right_title.setOnClickListener(this)
    }
}

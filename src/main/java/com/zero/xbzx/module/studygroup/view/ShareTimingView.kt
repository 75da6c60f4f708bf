/*
 * Drives a share screen for a timing session: it shows a randomly chosen background picture from
 * cached files, the session's minutes and time range or overtake text, a role-specific QR code,
 * and saves a rendered bitmap to the gallery. initViews binds the views first, then fillTime,
 * showOvertake and loadSharePictures fill them. loadSharePictures fills pictureFiles, and
 * switchPicture pages through those files, adjusting text colour and arrows. Saving runs from
 * checkPermissionAndSave to saveBitmap, through a temp file and ImageCompressor, and ends in
 * SaveCallback, which registers the image with MediaStore. The share dialog is created lazily and
 * then reused.
 */
package com.zero.xbzx.module.studygroup.view

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.api.studygroup.bean.TimingRoom
import com.zero.xbzx.common.activity.ActivityStack
import com.zero.xbzx.common.mvp.view.BaseFragment2
import com.zero.xbzx.common.mvp.permission.PermissionCallback
import com.zero.xbzx.common.mvp.permission.PermissionUtils
import com.zero.xbzx.common.mvp.presenter.PresenterActivity
import com.zero.xbzx.common.utils.BitmapUtils
import com.zero.xbzx.common.utils.CacheUtils
import com.zero.xbzx.common.utils.DateUtils
import com.zero.xbzx.common.utils.LoadingUtils
import com.zero.xbzx.common.utils.StorageUtils
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.config.AppConfig
import com.zero.xbzx.format.CompressListener
import com.zero.xbzx.format.ImageCompressor
import com.zero.xbzx.module.alarm.AlarmHelper
import com.zero.xbzx.module.payment.dialog.ShareContract
import com.zero.xbzx.module.studygroup.presenter.ShareTimingActivity
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import java.io.File
import java.util.Random

/**
 * Every lateinit view field is bound only in initViews, so that must run before fillTime,
 * showOvertake, loadSharePictures or switchPicture touch them, or they throw
 * UninitializedPropertyAccessException.
 */
class ShareTimingView : BaseFragment2() {

    private lateinit var tvShare: TextView
    private lateinit var tvTime: TextView
    private lateinit var tvBottomDe: TextView
    private lateinit var ivBg: ImageView
    private lateinit var ivBack: ImageView
    private lateinit var ivNext: ImageView
    private lateinit var ivQr: ImageView
    lateinit var reShare: RelativeLayout
    lateinit var rlShareLayout: RelativeLayout
    private lateinit var liOvertake: LinearLayout
    private lateinit var tv01: TextView
    private lateinit var tv02: TextView
    private lateinit var tv03: TextView
    private lateinit var tvShareGroup: TextView
    lateinit var slideView: View

    /**
     * titles and overtakeCount stay null until showOvertake; only when both are set does
     * switchPicture recolour the three overtake labels.
     */
    private var titles: String? = null
    private var overtakeCount: Int? = null
    /**
     * Position in pictureFiles of the picture shown; switchPicture keeps it between 0 and size
     * minus 1, and since at most three files are loaded it ends up 0, 1 or 2.
     */
    private var pictureIndex = 0
    var shareDialog: ShareContract? = null
        private set
    /**
     * Filled by loadSharePictures with files that exist on disk, so it may hold fewer than three
     * entries or none.
     */
    private val pictureFiles = mutableListOf<File>()

    override fun getLayoutId(): Int {
        return R.layout.activity_share_timing
    }

    /**
     * Picks up to three distinct random entries from the cached list, maps each to a file in the
     * alarm image cache, and shows the first one.
     */
    fun loadSharePictures() {
        var list = CacheUtils.getList("group_shares_picture", String::class.java)
        val random = Random()
        val randomInts = mutableListOf<Int>()
        var i = 0
        while (i < 3) {
            if (list.isEmpty()) {
                break
            }
            // every index is already taken when the list holds fewer than three pictures
            if (randomInts.size >= list.size) {
                break
            }
            val pos = random.nextInt(list.size)
            if (randomInts.contains(pos)) {
                // draw again until the picked pictures are distinct
                continue
            } else {
                randomInts.add(pos)
            }
            // i advances only on a new index, so it counts accepted picks; with a one-entry list
            // the loop ends through the size check above, not through i.
            i++
            var path = list[pos].toString()
            // Example: entry "pics/abc.jpg" gives start 5, fileName "abc.jpg", end 3 and name
            // "abc", so the file looked up is abc followed by AlarmHelper.timingSuffix; an entry
            // without a slash keeps its whole text because indexOf returns -1 and start becomes 0.
            val start = path.indexOf("/") + 1
            val fileName = path.substring(start)
            val end = fileName.indexOf(".")
            val name = fileName.substring(0, end)
            val file = File(
                AlarmHelper.getImageCachePath(),
                "$name${AlarmHelper.timingSuffix}"
            )
            // Files not present are dropped silently, which is why pictureFiles can be shorter
            // than the number of picks.
            if (file.exists()) {
                pictureFiles.add(file)
            }

        }
        // With pictureIndex at 0 a backward switch leaves the index unchanged, so this displays
        // the first picture and sets the arrows.
        switchPicture(false, context)
    }

    /**
     * duration is divided by 60 into whole minutes, and the end time adds those minutes back as
     * milliseconds to createTime; e.g. duration 1530 gives 25min and an end 1,500,000 ms after
     * createTime, the leftover 30 being dropped. Null fields count as 0, and a null room leaves
     * the text unchanged.
     */
    fun fillTime(room: TimingRoom?) {
        room?.run {
            val duration = (this.duration ?: 0) / 60
            val timeText = "$duration" + "min" + "         " + DateUtils.formatTime(createTime ?: 0) + " - " +
                    DateUtils.formatTime((createTime ?: 0) + duration * 60 * 1000)
            tvTime.text = timeText
        }
    }

    /**
     * Binds every view field, fills the time row when a room is given, picks the QR image by
     * AppConfig.isTeacher, and hides the share entry with its divider when AppConfig.videoStarted
     * is false.
     */
    fun initViews(callback: ShareContract.Callback?, room: TimingRoom?) {

        ivBg = findViewById(R.id.iv_bg)

        val tvSave = findViewById<TextView>(R.id.tv_save)
        tvShare = findViewById(R.id.tv_share)
        tvTime = findViewById(R.id.tv_time)
        reShare = findViewById(R.id.re_share)
        ivQr = findViewById(R.id.iv_qr)
        ivBack = findViewById(R.id.iv_back)
        tvBottomDe = findViewById(R.id.tv_bottom_de)
        ivNext = findViewById(R.id.iv_next)
        val lyBtnLayout = findViewById<LinearLayout>(R.id.ly_btn_layout)
        liOvertake = findViewById(R.id.li_overtake)
        rlShareLayout = findViewById(R.id.rl_share_layout)
        tvShareGroup = findViewById(R.id.tv_share_group)
        tv01 = findViewById(R.id.tv_01)
        tv02 = findViewById(R.id.tv_02)
        tv03 = findViewById(R.id.tv_03)
        slideView = findViewById(R.id.share_timing_slide)

        if (isNotNull(room)) {
            fillTime(room)
        }

        if (AppConfig.isTeacher()) {
            ivQr.setImageResource(R.drawable.img_qcode_teacher)
        } else {
            ivQr.setImageResource(R.drawable.img_qcode_student)
        }

        if (!AppConfig.videoStarted) {
            findViewById<View>(R.id.shareLine).visibility = View.GONE
            tvShare.visibility = View.GONE
        }
    }

    /**
     * Writes the bitmap to share_time.temp in the app cache and hands it to ImageCompressor;
     * SaveCallback receives that temp file so it can delete it once compression succeeds. A null
     * bitmap does nothing.
     */
    fun saveBitmap(bitmap: Bitmap?) {
        if (isNull(bitmap)) {
            return
        }
        var savePath: String
        val file = File(App.instance().context.cacheDir, "share_time.temp")
        BitmapUtils.saveBitmap(bitmap!!, file)
        if (file.exists()) {
            savePath = if (StorageUtils.isCameraDir()) {
                "${Environment.getExternalStorageDirectory().path}/DCIM/Camera/"
            } else if (StorageUtils.isCameraDirOther()) {
                "${Environment.getExternalStorageDirectory().path}/DCIM/Camera/"
            } else {
                "${Environment.getExternalStorageDirectory().path}/DCIM/"
            }
            ImageCompressor.compressImage(file, listener = SaveCallback(file))
        }
    }

    /**
     * Saves at once if both storage permissions are held; otherwise it asks through the top
     * activity, and if that is not a PresenterActivity nothing is requested and nothing is saved.
     */
    fun checkPermissionAndSave(bitmap: Bitmap?) {
        if (PermissionUtils.hasPermissions(
                App.instance().context,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            saveBitmap(bitmap)
        } else {
            val activity = ActivityStack.instance().topActivity
            if (activity is PresenterActivity<*>) {
                // The prompt asks whether to request read/write access for saving to the album; a
                // grant continues into saveBitmap with the same bitmap, and a denial shows a short
                // toast.
                activity.requestPermission(
                    "保存图片到相册需要文件读写权限，是否申请开通？",
                    arrayOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    object : PermissionCallback {
                        override fun onGetPermission() {
                            saveBitmap(bitmap)
                        }

                        override fun onPermissionDenied() {
                            Toast.makeText(App.instance().context, "拒绝了文件读写权限", Toast.LENGTH_SHORT)
                                .show()
                        }

                    })
            }
        }
    }

    /**
     * Overwrites the time text set by fillTime with titles and shows count in the middle label;
     * storing both also makes later switchPicture calls recolour the overtake labels.
     */
    fun showOvertake(titles: String, count: Int) {
        this.titles = titles
        this.overtakeCount = count
        liOvertake.visibility = View.VISIBLE
        tvTime.text = this.titles
        tv02.text = this.overtakeCount.toString()
    }

    /**
     * The dialog is built once in timing mode and reused, so the activity passed on later calls is
     * ignored.
     */
    fun showShareDialog(activity: ShareTimingActivity?) {
        if (shareDialog == null) {
            shareDialog = ShareContract(context, true, false).apply {
                setTimingMode(true)
                setActivity(activity)
            }
        }
        shareDialog!!.show()
    }

    /**
     * The index moves first and is clamped to the list bounds, e.g. forward at the last file stays
     * put; an empty list returns before any view changes.
     */
    fun switchPicture(forward: Boolean, shareTimingActivity: Context) {
        if (forward && pictureIndex < pictureFiles.size - 1) {
            pictureIndex++
        } else if (!forward && pictureIndex > 0) {
            pictureIndex--
        }
        if (pictureFiles.isEmpty()) {
            return
        }
        // Glide decodes the file asynchronously and sets ivBg when ready; the colours and arrows
        // below change right away, before the image appears.
        Glide.with(shareTimingActivity)
            .asBitmap()
            .load(pictureFiles[pictureIndex])
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    ivBg.setImageBitmap(resource)
                }
            })
        // Text is reset to white first, so a picture without the marker undoes the black set for a
        // previous one.
        if (isNotNull(titles) && isNotNull(overtakeCount)) {
            tv01.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
            tv02.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
            tv03.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
        }
        tvShareGroup.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
        tvTime.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
        tvBottomDe.setTextColor(shareTimingActivity.resources.getColor(R.color.white))
        // The character just before the first dot of the full path decides the colour: a path such
        // as /cache/abcw.png yields w and turns the text black. The first dot anywhere in the path
        // is used, directory names included.
        if (pictureFiles[pictureIndex].toString().length >= 6 && pictureFiles[pictureIndex].toString()
                .contains(".")
        ) {
            val pos = pictureFiles[pictureIndex].toString().indexOf(".")
            if (pos > 0) {
                val c = pictureFiles[pictureIndex].toString().substring(pos - 1, pos)
                if (c == "w") {
                    if (isNotNull(titles) && isNotNull(overtakeCount)) {
                        tv01.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                        tv02.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                        tv03.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                    }
                    tvShareGroup.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                    tvTime.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                    tvBottomDe.setTextColor(shareTimingActivity.resources.getColor(R.color.black))
                }
            }
        }
        // Arrow visibility is set only for indices 0, 1 and 2: back is hidden on the first, next
        // is hidden on the third, and both show on the second.
        if (pictureIndex == 2) {
            ivBack.visibility = View.VISIBLE
            ivNext.visibility = View.GONE
        }
        if (pictureIndex == 0) {
            ivBack.visibility = View.GONE
            ivNext.visibility = View.VISIBLE
        }
        if (pictureIndex == 1) {
            ivBack.visibility = View.VISIBLE
            ivNext.visibility = View.VISIBLE
        }
    }

    /**
     * Nested rather than inner, so it holds no fragment reference and works through the
     * application context.
     */
    class SaveCallback(private val tempFile: File) : CompressListener {
        override fun onStart() {
            LoadingUtils.show("")
        }

        /**
         * On Q and later the compressed file's path is registered through the DATA column as a
         * JPEG; before Q, insertImage adds it to the media store. Either way a scan broadcast for
         * the file path follows, then the saved toast.
         */
        override fun onSuccess(file: File) {
            tempFile.delete()
            LoadingUtils.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, file.absolutePath)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                App.instance().context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            } else {
                MediaStore.Images.Media.insertImage(
                    App.instance().context.contentResolver,
                    file.absolutePath,
                    file.name,
                    null
                )
            }
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val uri = Uri.parse("file://" + file.absolutePath)
            intent.data = uri
            App.instance().context.sendBroadcast(intent)
            ToastUtils.show("已保存到相册")
        }

        /**
         * Only the loading indicator is closed and a failure toast shown; the temp file is not
         * deleted on this path.
         */
        override fun onFail(e: java.lang.Exception) {
            LoadingUtils.dismiss()
            ToastUtils.show("保存失败")
        }
    }
}

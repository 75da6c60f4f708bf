/*
 * Shows a calendar for one study group, whose id comes from the "id" intent extra, and loads that
 * group's results into the view. When the calendar reports a new day value, month results are
 * reloaded. Clicking, initializing or page-clicking to a different date stores it in localDate and
 * calls finishRefresh on the view. The view's refresh and loading callbacks then call loadWork to
 * fetch the results for that date. The title-bar button opens a dialog that sends a reminder with
 * optional text, once that text passes the view's sensitive-word filter.
 */
package com.zero.xbzx.module.studygroup.presenter

import android.os.Bundle
import android.view.View
import com.necer.calendar.BaseCalendar
import com.necer.enumeration.DateChangeBehavior
import com.necer.listener.OnCalendarChangedListener
import com.zero.xbzx.App
import com.zero.xbzx.R
import com.zero.xbzx.common.mvp.AppBaseActivity
import com.zero.xbzx.common.utils.ToastUtils
import com.zero.xbzx.module.studygroup.presenter2.ClearWorkPresenter
import com.zero.xbzx.module.studygroup.view.ClearWorkView
import com.zero.xbzx.ui.CustomEditText
import com.zero.xbzx.ui.dialog.CommDialog
import com.zero.xbzx.util.addTextWatcher
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.isNull
import org.joda.time.LocalDate
import java.util.concurrent.atomic.AtomicReference

class ClearWorkActivity: AppBaseActivity<ClearWorkView, ClearWorkPresenter>() {


    /**
     * Last day value reported by the calendar; it starts at 0, so the first callback always loads
     * month results.
     */
    private var selectedDay = 0

    private lateinit var studyId: String
    /**
     * Stays null until the calendar reports a qualifying change, and loadWork does nothing while
     * it is null.
     */
    private var localDate: LocalDate? = null
    private var dialog: CommDialog? = null

    override fun getDataBinder(): ClearWorkPresenter = ClearWorkPresenter()

    /**
     * Formats the stored date as year, month and day with no separators, with month and day padded
     * to two digits, and passes it with the view's current page number.
     */
    fun loadWork() {
        if (localDate.isNotNull()) {
            mBinder.loadDayResults(studyId, localDate!!.toString("yyyyMMdd"), mViewDelegate.getPageNum())
        }
    }

    override fun bindEventListener() {
        mViewDelegate.setOnClickListener(View.OnClickListener {
            when (it.id) {
                R.id.custom_title_bar_left_icon -> finish()
                R.id.remindTv -> showClearDialog()
            }
        }, R.id.custom_title_bar_left_icon, R.id.remindTv)
    }

    private fun showClearDialog() {
        // Holds the latest text typed in the dialog so the button listener reads the current
        // content; it starts empty because the text is optional.
        val topic = AtomicReference("")
        dialog = CommDialog(this).apply {
            setLeftImageRes(R.mipmap.icon_creat_work_top).setLeftTitle("作业清零").setPositiveButton("发起提醒", View.OnClickListener {
                val content = topic.get()
                // On a sensitive-word match only a toast is shown and the dialog stays open;
                // otherwise the presenter sends the reminder for this group.
                if (mViewDelegate.getWordFilter().containsSensitiveWord(content))
                    ToastUtils.show(App.instance().context.resources.getString(R.string.content_have_sensitive_word))
                else
                    mBinder.sendSign(studyId, content)
            })
        }
        val view = View.inflate(applicationContext, R.layout.dialog_create_clear_work_layout, null)
        val contentEdit = view.findViewById<CustomEditText>(R.id.contentEdit)
        contentEdit.hint = "填写说明，通知学生上传作业（选填）。"
        contentEdit.setNumLength(20)
        contentEdit.addTextWatcher({ s, _, _, _ ->
            topic.set(s.toString())
        })
        dialog!!.setCustomView(view).show()
    }

    override fun getViewDelegateClass(): Class<ClearWorkView> = ClearWorkView::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra falls back to an empty id rather than failing here.
        studyId = intent.getStringExtra("id") ?: ""
        // The refresh callback reloads the current page, while the loading callback first resets
        // the page number to 1 and then loads.
        mViewDelegate.setupViews(object : OnCalendarChangedListener {
            override fun onCalendarChange(calendar: BaseCalendar, selectedPosition: Int, day: Int, date: LocalDate, type: DateChangeBehavior) {
                if (selectedDay != day) {
                    selectedDay = day
                    mBinder.loadMonthResults(date.toString("yyyyMMdd"), studyId)
                }
                // 日期变化才刷新
                if ((type == DateChangeBehavior.CLICK || type == DateChangeBehavior.INITIALIZE || type == DateChangeBehavior.CLICK_PAGE)
                    && (date.isNull() || localDate != date)) {
                    // Only these change types, and only when the date differs from the stored one,
                    // update localDate.
                    localDate = date
                    mViewDelegate.finishRefresh()
                }
            }
        },
        refresh = {
            loadWork()
        },
        onLoading = {
            mViewDelegate.setPageNum(1)
            loadWork()
        })
    }

    /**
     * Does nothing when no reminder dialog has been shown yet.
     */
    fun dismissDialog() {
        dialog?.run { dismiss() }
    }
}

/*
 * Builds two MessageDialog instances and shows them before returning them: one is built around
 * price, count and hour/minute wheels, and the other around a content field, tag chips and
 * duration choices. The dialogs are not read back when the user confirms. Instead, each user
 * change is pushed out through lambdas the caller supplies, so the caller must keep the latest
 * values itself. The homework dialog sends the full set of price, count, hour and minute on every
 * change. The punch-card dialog reports text and the chosen duration through two separate
 * callbacks.
 */
package com.zero.xbzx.module.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.adapter.NumericWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView
import com.zero.hyzx.teacher.R
import com.zero.xbzx.api.activity.mode.SelfGroupConfig
import com.zero.xbzx.ui.flowlayout.FlowLayout
import com.zero.xbzx.util.addTextWatcher
import java.util.Calendar

object TaskDialogFactory {

    /**
     * Makes one clickable chip for a label. A tap removes every '#' from the label, passes the
     * result to onTextChangedList and writes it into editText when that is non-null; for example,
     * "#reading" becomes "reading". Every chip built from the same params shares that one
     * LayoutParams object, and each call sets its margins again.
     */
    private fun createTagView(context: Context, tag: String, params: LinearLayout.LayoutParams,
                              onTextChangedList: (text: String) -> Unit, editText: EditText?): TextView {
        return TextView(context).apply {
            val pl = 2
            val pr = 3
            params.setMargins(10, 0, 5, 10)
            textSize = 12f
            setPadding(15, pl, 15, pr)
            setBackgroundResource(R.drawable.item_tag)
            setTextColor(ContextCompat.getColorStateList(context, R.color.color_item_tag))
            compoundDrawablePadding = 15
            layoutParams = params
            text = tag
            setOnClickListener {
                val replace = tag.replace("#", "")
                onTextChangedList(replace ?: "")
                editText?.setText(replace)
            }
        }


    }

    /**
     * Joins the two parts with no separator and skips blank ones. With "9时" and "" the view shows
     * "9时". If both parts are blank, the view is set to an empty string.
     */
    private fun setJoinedText(textOne: String, textTwo: String, textView: TextView) {
        val builder = StringBuilder()
        if (!textOne.isBlank()) {
            builder.append(textOne)
        }
        if (!textTwo.isBlank()) {
            builder.append(textTwo)
        }
        textView.text = builder.toString()
    }

    /**
     * hourText and minText are captured by both wheel listeners and hold the latest label for each
     * wheel. Because of this, a selection on one wheel changes only its own half of the joined
     * time text. surplus is passed straight to dialog.setSurplus.
     */
    fun createHomeworkDialog(context: Context, surplus: String, onChangedList: (price: String, num: String, hour: Int, min: Int) -> Unit): MessageDialog {
        var hourText = ""
        var minText = ""
        val dialog = MessageDialog(context)
        dialog.setIcon(R.drawable.ic_homework_mark)
        dialog.setTitle("批改作业")
        dialog.setMessage("利用零碎时间帮助学生批改作业")
        dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL)
        dialog.setSurplus(surplus)
        dialog.setOkText("发起")
        val view = View.inflate(context, R.layout.layout_dialog_homework, null)
        val et_serve_price = view.findViewById<EditText>(R.id.et_serve_price)
        val et_serve_number = view.findViewById<EditText>(R.id.et_serve_number)
        val wheelViewHour = view.findViewById<WheelView>(R.id.wheelview_hour)
        val wheelViewMinute = view.findViewById<WheelView>(R.id.wheelview_minute)
        val li_time_choose = view.findViewById<LinearLayout>(R.id.li_time_choose)
        val rlEndTime = view.findViewById<LinearLayout>(R.id.rl_end_time)
        val et_serve_time = view.findViewById<TextView>(R.id.et_serve_time)
        // Both ranges start at 0, so an item's index equals its displayed value. That is why the
        // current calendar hour and minute can be used directly as currentItem further down.
        wheelViewHour.adapter = NumericWheelAdapter(0, 23)
        wheelViewMinute.adapter = NumericWheelAdapter(0, 59)
        wheelViewHour.setTextSize(22f)
        wheelViewHour.setLabelTextSize(12f)
        wheelViewMinute.setTextSize(22f)
        wheelViewMinute.setLabelTextSize(12f)
        // Both text watchers read all four inputs again, so onChangedList always gets the whole
        // current state and not just the field that changed.
        et_serve_price.addTextWatcher({ _, _, _, _ ->
            val price = et_serve_price.text.toString()
            val total = et_serve_number.text.toString()
            val hour = wheelViewHour.adapter.getItem(wheelViewHour.currentItem) as Int
            val min = wheelViewMinute.adapter.getItem(wheelViewMinute.currentItem) as Int
            onChangedList(price, total, hour, min)
        })
        et_serve_number.addTextWatcher({ _, _, _, _ ->
            val price = et_serve_price.text.toString()
            val total = et_serve_number.text.toString()
            val hour = wheelViewHour.adapter.getItem(wheelViewHour.currentItem) as Int
            val min = wheelViewMinute.adapter.getItem(wheelViewMinute.currentItem) as Int
            onChangedList(price, total, hour, min)
        })
        // Tapping the end-time row only makes the wheel container visible. Nothing in this object
        // hides it again.
        rlEndTime.setOnClickListener {
            li_time_choose.visibility = View.VISIBLE
        }
        // The index passed in gives this wheel's new value, while the other wheel is read through
        // its currentItem. Index 0 clears the hour label, so hour 0 shows no hour part; index 14
        // gives "14时".
        wheelViewHour.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val price = et_serve_price.text.toString()
                val total = et_serve_number.text.toString()
                val hour = wheelViewHour.adapter.getItem(index) as Int
                val min = wheelViewMinute.adapter.getItem(wheelViewMinute.currentItem) as Int
                onChangedList(price, total, hour, min)
                hourText = if (index > 0) wheelViewHour.adapter.getItem(index).toString() + "时" else ""
                setJoinedText(hourText, minText, et_serve_time)
            }
        })
        wheelViewMinute.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) {
                val price = et_serve_price.text.toString()
                val total = et_serve_number.text.toString()
                val hour = wheelViewHour.adapter.getItem(wheelViewHour.currentItem) as Int
                val min = wheelViewMinute.adapter.getItem(index) as Int
                onChangedList(price, total, hour, min)
                // Minutes follow the same rule: index 0 leaves only the hour part, so hour 9 with
                // minute 0 shows "9时".
                minText = if (index > 0) wheelViewMinute.adapter.getItem(index).toString() + "分" else ""
                setJoinedText(hourText, minText, et_serve_time)
            }
        })
        // Preselects the wheels with the current time, so 14:05 sets items 14 and 5. hourText and
        // minText are prefilled to match. This method never writes et_serve_time itself; only the
        // wheel listeners call setJoinedText.
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val min = calendar.get(Calendar.MINUTE)
        wheelViewHour.currentItem = hour
        wheelViewMinute.currentItem = min
        if (min > 0) {
            minText = min.toString() + "分"
        }
        if (hour > 0) {
            hourText = hour.toString() + "时"
        }
        dialog.setContent(view)
        dialog.show()
        return dialog
    }

    // 自律打卡
    fun createPunchCardDialog(target: String, context: Context, surplus: SelfGroupConfig, onTextChangedList: (text: String) -> Unit
                              , selectTimeListener: (time: Int) -> Unit): MessageDialog {
        // surplus.durations is indexed at 0 to 2 without a size check, so it needs at least three
        // entries. A fourth entry, when present, adds one more option. target is formatted into
        // the group line through R.string.self_group.
        val dialog = MessageDialog(context)
        dialog.setIcon(R.mipmap.ic_dialog_pencil)
        dialog.setTitle("发起自律打卡任务")
        dialog.setOkText("发起打卡任务")
        val view = View.inflate(context, R.layout.layout_dialog_punch_card, null)
        val contentEdit = view.findViewById<EditText>(R.id.zlContentEdit)
        val tagParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Adds one chip per label to the same FlowLayout. Every chip shares tagParams and writes
        // into contentEdit.
        for (i in surplus.labels) {
            view.findViewById<FlowLayout>(R.id.li_labell).addView(createTagView(context, i, tagParams, onTextChangedList, contentEdit))
        }
        val tvGroup = view.findViewById<TextView>(R.id.tv_self_group)
        tvGroup.text = context.getString(R.string.self_group, target)
        val time30Tv = view.findViewById<TextView>(R.id.tv_30_min)
        time30Tv.text = context.getString(R.string.min, surplus.durations[0])
        val time60Tv = view.findViewById<TextView>(R.id.tv_1_hour)
        time60Tv.text = context.getString(R.string.min, surplus.durations[1])
        val time90Tv = view.findViewById<TextView>(R.id.tv_1_half_hour)
        time90Tv.text = context.getString(R.string.min, surplus.durations[2])
        // The fourth duration view gets a click handler and forced visibility only when a fourth
        // entry exists. If there is none, it keeps whatever visibility the layout gives it, and
        // the other handlers still deselect it.
        val time28Tv = view.findViewById<TextView>(R.id.tv_2_hour)
        if (surplus.durations.size > 3) {
            time28Tv.text = context.getString(R.string.min, surplus.durations[3])
            time28Tv.visibility = View.VISIBLE
            time28Tv.setOnClickListener {
                time30Tv.isSelected = false
                time60Tv.isSelected = false
                time90Tv.isSelected = false
                time28Tv.isSelected = true
                dialog.getOkButton().isEnabled = true
                selectTimeListener(surplus.durations[3])
            }
        }
        // Each duration handler selects only its own view, clears the other three, enables the OK
        // button and reports the matching duration. With durations [30, 60, 90], a tap on the
        // second view sends 60. In this code, only these handlers enable the OK button.
        time30Tv.setOnClickListener {
            time30Tv.isSelected = true
            time60Tv.isSelected = false
            time90Tv.isSelected = false
            time28Tv.isSelected = false
            dialog.getOkButton().isEnabled = true
            selectTimeListener(surplus.durations[0])
        }
        time60Tv.setOnClickListener {
            time30Tv.isSelected = false
            time60Tv.isSelected = true
            time90Tv.isSelected = false
            time28Tv.isSelected = false
            dialog.getOkButton().isEnabled = true
            selectTimeListener(surplus.durations[1])
        }

        time90Tv.setOnClickListener {
            time30Tv.isSelected = false
            time60Tv.isSelected = false
            time90Tv.isSelected = true
            time28Tv.isSelected = false
            dialog.getOkButton().isEnabled = true
            selectTimeListener(surplus.durations[2])
        }
        // Reports the typed text, using an empty string for null, and refreshes the counter as
        // current length over 15, so seven characters show "7/15". The counter view is looked up
        // again on every call.
        contentEdit.addTextWatcher({ s: CharSequence?, _: Int, _: Int, _: Int ->
            onTextChangedList(s?.toString() ?: "")
            val tvTextLength = view.findViewById<TextView>(R.id.tv_text_length)
            tvTextLength.text = contentEdit.text.length.toString() + "/15"
        })
        // The content is attached before show, so the dialog is already visible, with its layout
        // in place, when it is returned.
        dialog.setContent(view)
        dialog.show()
        return dialog
    }

}

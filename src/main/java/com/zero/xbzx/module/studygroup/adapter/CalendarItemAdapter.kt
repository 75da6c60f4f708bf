/*
 * Draws each day cell of a necer calendar from item_calendar, filling in the day number, an
 * optional dot and a checked or unchecked look. The library picks one of three bind callbacks per
 * cell: days of the shown month or week and days spilling in from neighbouring months both go
 * through updateItemView, and neighbouring-month days then get their text colour overridden. Today
 * is bound by its own copy of that logic, where an unchecked cell gets theme-coloured text instead
 * of black. dateDotMap is read only at bind time, so replacing it affects cells as they are next
 * bound.
 */
package com.zero.xbzx.module.studygroup.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.necer.painter.CalendarAdapter
import com.zero.xbzx.R
import com.zero.xbzx.util.isNotNull
import com.zero.xbzx.util.setTextColorRes
import org.joda.time.LocalDate

class CalendarItemAdapter : CalendarAdapter() {

    // Keyed by date in yyyyMMdd form; decides whether a day shows its dot
    var dateDotMap: Map<String, Boolean> = mutableMapOf()

    override fun getCalendarItemView(context: Context): View {
        // Inflated with no parent, so the view comes back unattached and the root layout
        // attributes in item_calendar have no parent to resolve against.
        val calendarItemView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null)
        return calendarItemView
    }

    override fun onBindCurrentMonthOrWeekView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: List<LocalDate>) {
        // Checked days end up with white text on common_90_round; unchecked days get black text on
        // bg_unchecked.
        updateItemView(calendarItemView, localDate, totalCheckedDateList)
      }

    override fun onBindLastOrNextMonthView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: List<LocalDate>) {
        // Shared binding runs first so the text colour below wins; without the override an
        // unchecked neighbouring-month day would keep updateItemView's black instead of the dimmer
        // color_c2.
        updateItemView(calendarItemView, localDate, totalCheckedDateList)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
         } else {
            tvItem.setTextColor(ContextCompat.getColor(tvItem.context, R.color.color_c2))
        }
       }

    /**
     * Keeps the same dot and background rules as updateItemView; only the unchecked text colour
     * differs, so changes to one copy need to be repeated in the other.
     */
    override fun onBindToadyView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: List<LocalDate>) {
        val llContent = calendarItemView.findViewById<View>(R.id.ll_content)
        val dotView = calendarItemView.findViewById<View>(R.id.dotView)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)

        tvItem.text = localDate.dayOfMonth.toString()
        // The date is turned into the same yyyyMMdd key as dateDotMap, and isNotNull is applied to
        // the lookup result rather than to the Boolean it holds.
        if (dateDotMap[localDate.toString("yyyyMMdd")].isNotNull()) {
            dotView.visibility = View.VISIBLE
        } else {
            dotView.visibility = View.GONE
        }

        if (totalCheckedDateList.contains(localDate)) {
            tvItem.setTextColor(Color.WHITE)
            llContent.setBackgroundResource(R.drawable.common_90_round)
            // The dot turns white so it stays visible on the filled checked background; the else
            // branch restores the theme tint for reused views.
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)
        } else {
            tvItem.setTextColorRes(R.color.common_theme_color)
            llContent.setBackgroundResource(R.drawable.bg_unchecked)
            dotView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.common_theme_color))
        }
    }

    /**
     * Shared by onBindCurrentMonthOrWeekView and onBindLastOrNextMonthView. It rebinds text, dot visibility, tint and background every time, so a
     * reused day view carries nothing over. Unchecked days get black text and a theme-coloured
     * dot.
     */
    private fun updateItemView(calendarItemView: View, localDate: LocalDate, totalCheckedDateList: List<LocalDate>){
        val llContent = calendarItemView.findViewById<View>(R.id.ll_content)
        val dotView = calendarItemView.findViewById<View>(R.id.dotView)
        val tvItem = calendarItemView.findViewById<TextView>(R.id.tv_item)
        tvItem.text = localDate.dayOfMonth.toString()

        if(dateDotMap[localDate.toString("yyyyMMdd")].isNotNull()){
            dotView.visibility = View.VISIBLE
        }else{
            dotView.visibility = View.GONE
        }
        if(totalCheckedDateList.contains(localDate)){
            tvItem.setTextColor(Color.WHITE)
            llContent.setBackgroundResource(R.drawable.common_90_round)
            dotView.backgroundTintList = ColorStateList.valueOf(Color.WHITE)

        }else{
            tvItem.setTextColor(Color.BLACK)
            llContent.setBackgroundResource(R.drawable.bg_unchecked)
            dotView.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(dotView.context, R.color.common_theme_color))

        }
    }
}

// Stand-in for NCalendar 5.x (com.necer.ncalendar, not served): one month page of six weeks
// (Sunday first) whose day cells the CalendarAdapter makes and binds. One date is selected at a
// time: today at first (INITIALIZE), a tapped day (CLICK, or CLICK_PAGE when it lies in the last
// or next month, whose page is then shown), or on turning the page the month's first day, or
// today in today's month (PAGE).
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.painter.CalendarAdapter;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaseCalendar extends LinearLayout {
    private static final int WEEKS = 6;
    private CalendarAdapter adapter;
    private OnCalendarChangedListener listener;
    /** The first day of the shown month. */
    private LocalDate month = new LocalDate().withDayOfMonth(1);
    private LocalDate selected = new LocalDate();
    private final List<View> cells = new ArrayList<>();

    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        post(() -> select(new LocalDate(), DateChangeBehavior.INITIALIZE));
    }

    public void setCalendarAdapter(CalendarAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        cells.clear();
        for (int week = 0; week < WEEKS; week++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int day = 0; day < 7; day++) {
                View cell = adapter.getCalendarItemView(getContext());
                int index = cells.size();
                cell.setOnClickListener(v -> onCellClick(index));
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                cells.add(cell);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        notifyCalendar();
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
    }

    /** Binds every cell again (after the adapter's data changed). */
    public void notifyCalendar() {
        if (adapter == null) {
            return;
        }
        LocalDate today = new LocalDate();
        List<LocalDate> checked = Collections.singletonList(selected);
        for (int i = 0; i < cells.size(); i++) {
            LocalDate date = dateAt(i);
            if (date.equals(today)) {
                adapter.onBindToadyView(cells.get(i), date, checked);
            } else if (date.getMonthOfYear() == month.getMonthOfYear()) {
                adapter.onBindCurrentMonthOrWeekView(cells.get(i), date, checked);
            } else {
                adapter.onBindLastOrNextMonthView(cells.get(i), date, checked);
            }
        }
    }

    public void toLastPager() {
        turnTo(month.minusMonths(1), DateChangeBehavior.PAGE);
    }

    public void toNextPager() {
        turnTo(month.plusMonths(1), DateChangeBehavior.PAGE);
    }

    private void turnTo(LocalDate firstDay, DateChangeBehavior behavior) {
        LocalDate today = new LocalDate();
        boolean thisMonth = today.getYear() == firstDay.getYear() && today.getMonthOfYear() == firstDay.getMonthOfYear();
        select(thisMonth ? today : firstDay, behavior);
    }

    private void onCellClick(int index) {
        LocalDate date = dateAt(index);
        select(date, date.getMonthOfYear() == month.getMonthOfYear() ? DateChangeBehavior.CLICK : DateChangeBehavior.CLICK_PAGE);
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        selected = date;
        month = date.withDayOfMonth(1);
        notifyCalendar();
        if (listener != null) {
            listener.onCalendarChange(this, date.getYear(), date.getMonthOfYear(), date, behavior);
        }
    }

    /** The date of cell i: the grid starts on the Sunday on or before the month's first day. */
    private LocalDate dateAt(int i) {
        int sundayOffset = month.getDayOfWeek() % 7;
        return month.minusDays(sundayOffset).plusDays(i);
    }
}

// Stand-in for NCalendar 5.x (com.necer.ncalendar, not served): makes and binds the view of each
// day cell.
package com.necer.painter;

import android.content.Context;
import android.view.View;

import org.joda.time.LocalDate;

import java.util.List;

public abstract class CalendarAdapter {
    public abstract View getCalendarItemView(Context context);

    /** Today's cell (the "Toady" spelling is the library's). */
    public abstract void onBindToadyView(View calendarItemView, LocalDate localDate, List<LocalDate> totalCheckedDateList);

    public abstract void onBindCurrentMonthOrWeekView(View calendarItemView, LocalDate localDate,
                                                      List<LocalDate> totalCheckedDateList);

    public abstract void onBindLastOrNextMonthView(View calendarItemView, LocalDate localDate,
                                                   List<LocalDate> totalCheckedDateList);

    public void onBindDisableDateView(View calendarItemView, LocalDate localDate) {
    }
}

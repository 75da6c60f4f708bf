// Stand-in for NCalendar 5.x (com.necer.ncalendar, not served): why the selected date changed.
package com.necer.enumeration;

public enum DateChangeBehavior {
    /** The calendar's first page was shown. */
    INITIALIZE,
    /** A day of the shown month was tapped. */
    CLICK,
    /** The page turned. */
    PAGE,
    /** A day of the last or next month was tapped, turning the page to it. */
    CLICK_PAGE,
    /** A jump asked for by the app. */
    API
}

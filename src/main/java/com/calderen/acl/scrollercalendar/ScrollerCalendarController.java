/*
 * Callbacks for a picked year and month, and for the YearView where scrolling stopped.
 */
package com.calderen.acl.scrollercalendar;

public interface ScrollerCalendarController {

    void onMonthOfYearSelected(int year, int month);

    void scrollerStopYear(YearView yearView);
}

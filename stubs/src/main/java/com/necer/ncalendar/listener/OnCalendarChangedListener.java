/*
 * Stand-in for NCalendar's OnCalendarChangedListener (the library is not served by any registry
 * here): told the selected date.
 */
package com.necer.ncalendar.listener;

import org.joda.time.DateTime;

public interface OnCalendarChangedListener {
    void onCalendarChanged(DateTime dateTime);
}

/*
 * Converts a calendar date to a weekday number using java.util.Calendar.
 */
package com.welleno.chm_parent.home_calendar_util;

import java.util.Calendar;

/**
 * 日历计算
 */
public class SpecialCalendar {

    /**
     * 某天是星期几
     * @param month 月份，从1开始
     * @return 0为星期日，1~6为星期一到星期六
     */
    public int getWeekDay(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Saturday's 7 becomes 6.
        return cal.get(Calendar.DAY_OF_WEEK) - 1;
    }
}

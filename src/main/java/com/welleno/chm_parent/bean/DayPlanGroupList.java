/*
 * Serializable holder for one day's plans, carrying a numeric date, a display date, a weekday
 * number and that day's DayPlans list, exposed through plain accessors with no checks or
 * conversion.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;
import java.util.List;

public class DayPlanGroupList implements Serializable {
    private String dateNum;     //1
    private String dateStr;
    /**
     * Kept as a String, so a caller that needs a number has to parse it itself.
     */
    private String weekDayNum; //1,2,3
    /**
     * Stays null until setDayPlans is called, because it has no initializer.
     */
    private List<DayPlans> dayPlans;

    public String getDateNum() {
        return dateNum;
    }

    public void setDateNum(String dateNum) {
        this.dateNum = dateNum;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public List<DayPlans> getDayPlans() {
        return dayPlans;
    }

    public void setDayPlans(List<DayPlans> dayPlans) {
        this.dayPlans = dayPlans;
    }

    public String getWeekDayNum() {
        return weekDayNum;
    }

    public void setWeekDayNum(String weekDayNum) {
        this.weekDayNum = weekDayNum;
    }

}

/*
 * Serializable container that bundles three lists (ad entries, DayPlanGroupList day groups and
 * news headlines) behind plain getters and setters.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeData implements Serializable {

    /**
     * All three lists start as empty ArrayLists, so a getter returns a non-null list unless a
     * setter has replaced it, possibly with null.
     */
    private List<AdInfo> adInfoList = new ArrayList<>();
    private List<DayPlanGroupList> dayPlanGroupList = new ArrayList<>();
    private List<NewsHeadline> newsHeadline = new ArrayList<>();

    public List<AdInfo> getAdInfoList() {
        return adInfoList;
    }

    public void setAdInfoList(List<AdInfo> adInfoList) {
        this.adInfoList = adInfoList;
    }

    public List<DayPlanGroupList> getDayPlanGroupList() {
        return dayPlanGroupList;
    }

    public void setDayPlanGroupList(List<DayPlanGroupList> dayPlanGroupList) {
        this.dayPlanGroupList = dayPlanGroupList;
    }

    public List<NewsHeadline> getNewsHeadline() {
        return newsHeadline;
    }

    public void setNewsHeadline(List<NewsHeadline> newsHeadline) {
        this.newsHeadline = newsHeadline;
    }
}

/*
 * Serializable plan item that combines time and content in one string, plus an int isFinish flag.
 * The flag reads 0, meaning unfinished, until set.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 一日计划中的一项.
 */
public class DayPlans implements Serializable {
    private String timeContentStr; //时间和内容
    private int isFinish; //0 未完成

    public String getTimeContentStr() {
        return timeContentStr;
    }

    public void setTimeContentStr(String timeContentStr) {
        this.timeContentStr = timeContentStr;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }
}

/*
 * Serializable holder for a single headline title string, which is null until set.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 首页头条.
 */
public class NewsHeadline implements Serializable {
    private String title; //标题

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

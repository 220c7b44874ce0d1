/*
 * Serializable news item with a picture address, title, category name, HTML content and time text.
 * All fields are strings stored without parsing or escaping, so the content keeps its markup
 * exactly as it was set.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 一条资讯.
 */
public class NewsList implements Serializable {
    private String pic; //图片
    private String title; //标题
    private String typeName; //分类
    private String content; //内容 HTML
    private String timeStr; //时间

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }
}

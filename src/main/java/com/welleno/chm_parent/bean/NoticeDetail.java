/*
 * Serializable notice detail with a title, time and HTML content. Unlike Notice, its time field is
 * createtime rather than createtimeStr, and it has no id or flags.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 通知详情.
 */
public class NoticeDetail implements Serializable {
    private String title; //标题
    private String createtime; //发布时间
    private String content; //内容 HTML

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

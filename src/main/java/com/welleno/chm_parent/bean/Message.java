/*
 * Serializable system message with a title, content and a preformatted time string, the three
 * values SystemMessageAdapter writes into each row's TextViews.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 一条系统消息.
 */
public class Message implements Serializable {
    private String title; //标题
    private String content; //内容
    private String createDateStr; //时间

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }
}

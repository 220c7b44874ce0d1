/*
 * Serializable notice for a list row, holding an id, pinned and important flags, a title, time
 * text and HTML content.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 一条通知.
 */
public class Notice implements Serializable {
    /**
     * id is a boxed Integer and may be null; unboxing it into an int would then throw
     * NullPointerException.
     */
    private Integer id; //通知id
    /**
     * isTop and isImport are ints that read 0 until set. The value that means pinned or important
     * is not fixed in this class.
     */
    private int isTop; //置顶
    private int isImport; //重要
    private String title; //标题
    private String createtimeStr; //发布时间
    private String content; //内容 HTML

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsImport() {
        return isImport;
    }

    public void setIsImport(int isImport) {
        this.isImport = isImport;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatetimeStr() {
        return createtimeStr;
    }

    public void setCreatetimeStr(String createtimeStr) {
        this.createtimeStr = createtimeStr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

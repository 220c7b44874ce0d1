/*
 * Serializable post that the user has published, with its id, pictures as one string, time text,
 * content, comment and praise counts and a praised flag. Getters and setters only.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 我发布的一条动态.
 */
public class Mypublish implements Serializable {
    private int id; //动态id
    private String pics; //图片, 逗号分隔
    private String timeStr; //时间
    private String content; //内容
    /**
     * The counts are stored as given and are not kept in step with hasPraise or with any list;
     * changing one leaves the others unchanged.
     */
    private int commentCount; //评论数
    private int praiseCount; //点赞数
    private boolean hasPraise; //是否已赞

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    /**
     * The accessor for hasPraise uses the boolean is- prefix, giving isHasPraise.
     */
    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }
}

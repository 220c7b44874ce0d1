/*
 * Serializable post in the discussion list, holding the author's id, name and portrait, the text,
 * pictures and time, flags for promotion and commenting, praise and comment counts, a praised flag
 * and its comments as CommentList items. A plain bean: no field is derived from another.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 讨论区的一条动态.
 */
public class Discussion_List implements Serializable {
    private int id; //动态id
    /**
     * userId is a boxed Integer and may be null, unlike id, which reads 0 until set.
     */
    private Integer userId; //发布人id
    private String pics; //图片, 逗号分隔
    private int isPromote; //1 为推荐
    /**
     * Both flags are ints that read 0 until set, so by the comment codes a fresh instance is not
     * promoted and has commenting closed.
     */
    private int isCanComment; //1 可评论 0 关闭
    private String userHeadPortrait; //发布人头像
    private String userNickName; //发布人昵称
    private String content; //内容
    private String createDateStr; //发布时间
    /**
     * commentCount and praiseCount are stored values. They are not counted from commentList or
     * updated by setHasPraise, so a caller that changes one must change the others itself.
     */
    private int commentCount; //评论数
    private int praiseCount; //点赞数
    private boolean hasPraise; //是否已赞
    private List<CommentList> commentList; //评论

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public int getIsPromote() {
        return isPromote;
    }

    public void setIsPromote(int isPromote) {
        this.isPromote = isPromote;
    }

    public int getIsCanComment() {
        return isCanComment;
    }

    public void setIsCanComment(int isCanComment) {
        this.isCanComment = isCanComment;
    }

    public String getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public void setUserHeadPortrait(String userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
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
     * The boolean getter adds the is- prefix to the field name, so the accessor is isHasPraise.
     */
    public boolean isHasPraise() {
        return hasPraise;
    }

    public void setHasPraise(boolean hasPraise) {
        this.hasPraise = hasPraise;
    }

    public List<CommentList> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentList> commentList) {
        this.commentList = commentList;
    }
}

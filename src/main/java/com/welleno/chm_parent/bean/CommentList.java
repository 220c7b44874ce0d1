/*
 * Serializable comment on a post, holding who wrote it, whom it replies to, its text and time, and
 * its own copy of the post's id, content and pictures. A plain getter/setter bean with no logic
 * linking the fields.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 一条评论.
 */
public class CommentList implements Serializable {
    /**
     * id and discussionId are primitive ints and read 0 until set.
     */
    private int id; //评论id
    /**
     * userId, commentType and replyUserId are boxed Integers and may be null. Assigning one of
     * their getters to an int unboxes it and throws NullPointerException when the value is null.
     */
    private Integer userId; //评论人id
    private Integer commentType; //评论类型
    /**
     * The reply fields are independent of userId, and nothing checks that replyUserId and
     * replyUserNickName are set together.
     */
    private Integer replyUserId; //被回复人id
    private String replyUserNickName; //被回复人昵称
    private String userNickName; //评论人昵称
    private String content; //内容
    private String userHeadPortrait; //评论人头像
    /**
     * createDate and createDateStr are two separate strings; setting one does not update the
     * other.
     */
    private String createDate; //创建时间
    private String createDateStr; //创建时间
    /**
     * These post fields are separate from any Discussion_List that holds this comment in its
     * commentList, so their values can differ from that post's.
     */
    private String discussionContent; //动态内容
    private String discussionPics; //动态图片
    private int discussionId; //动态id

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

    public Integer getCommentType() {
        return commentType;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public Integer getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(Integer replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserNickName() {
        return replyUserNickName;
    }

    public void setReplyUserNickName(String replyUserNickName) {
        this.replyUserNickName = replyUserNickName;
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

    public String getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public void setUserHeadPortrait(String userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public String getDiscussionContent() {
        return discussionContent;
    }

    public void setDiscussionContent(String discussionContent) {
        this.discussionContent = discussionContent;
    }

    public String getDiscussionPics() {
        return discussionPics;
    }

    public void setDiscussionPics(String discussionPics) {
        this.discussionPics = discussionPics;
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(int discussionId) {
        this.discussionId = discussionId;
    }
}

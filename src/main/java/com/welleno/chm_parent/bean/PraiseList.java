/*
 * Serializable record for one praise entry tied to a discussion post, holding the post's text and
 * pictures, the user's portrait, nickname and sex, creation time in two string forms, and record,
 * discussion and user ids. It only stores values: each setter assigns its field and each getter
 * returns it, with no validation or formatting.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

public class PraiseList implements Serializable {
    private String discussionContent; //动态内容
    private String discussionPics;  //动态图片
    private String userHeadPortrait;  //头像
    private String createDateStr;  //创建时间
    /**
     * Separate from createDateStr, and the two are set independently, so nothing here keeps them
     * consistent.
     */
    private String createtime;
    /**
     * Numeric code that sits beside sexStr, a separate text form; setting one never updates the
     * other.
     */
    private int sex;  //性别
    private int discussionId;   //动态id
    private int id;
    /**
     * Boxed Integer, unlike id and discussionId, so it can be null when no value was set, and
     * unboxing it into an int would then throw.
     */
    private Integer userId;

    private String sexStr;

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

    public String getUserHeadPortrait() {
        return userHeadPortrait;
    }

    public String getCreateDateStr() {
        return createDateStr;
    }

    public void setCreateDateStr(String createDateStr) {
        this.createDateStr = createDateStr;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUserHeadPortrait(String userHeadPortrait) {
        this.userHeadPortrait = userHeadPortrait;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public Integer getUserId() { return userId; }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setDiscussionId(int discussionId) {
        this.discussionId = discussionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSexStr() {
        return sexStr;
    }

    public void setSexStr(String sexStr) {
        this.sexStr = sexStr;
    }

    /**
     * Declared after the accessors, yet it is an ordinary instance field like the others and
     * starts as null.
     */
    private String userNickName;

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }
}

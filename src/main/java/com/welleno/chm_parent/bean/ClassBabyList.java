/*
 * Serializable contact entry that pairs a parent (userId, parentName) with a baby, plus the
 * relationship name and a portrait address.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 通讯录中的一位宝宝家长.
 */
public class ClassBabyList implements Serializable {
    private int userId; //家长id
    private String parentName; //家长姓名
    /**
     * realName is the baby's name, not the parent's; the parent's name is held in parentName.
     * userId reads 0 until set.
     */
    private String realName; //宝宝姓名
    private String relationshipName; //关系
    private String headPortrait; //头像

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }
}

/*
 * Serializable item in the user's baby list, carrying id, portrait, name, sex, birthday as text,
 * relationship name and an isDefault flag. Getters and setters only, with no logic.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 我的宝宝列表中的一项.
 */
public class BabyList implements Serializable {
    private int id; //宝宝id
    private String headPortrait; //头像
    private String realName; //姓名
    /**
     * These are int codes. An instance built without setting them reads 0 for both sex and
     * isDefault, so by these codes it is neither male nor the current baby.
     */
    private int sex; //性别 1男
    /**
     * Birthday is kept as text with no format check.
     */
    private String birthday; //生日
    private int isDefault; //1 为当前宝宝
    private String relationshipName; //关系

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }
}

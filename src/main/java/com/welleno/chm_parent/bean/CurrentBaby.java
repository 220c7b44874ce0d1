/*
 * Serializable description of the user's current baby. It is held inside UserInfo and is written
 * along with it, carrying ids, name, sex, birthday as text and a portrait address.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 用户当前的宝宝.
 */
public class CurrentBaby implements Serializable {
    private int id; //宝宝id
    /**
     * classId and id are primitive ints and read 0 until set.
     */
    private int classId; //班级id
    private String realName; //姓名
    /**
     * By these codes, an unset sex reads 0, which means female.
     */
    private int sex; //性别 0女 1男
    private String birthday; //生日
    private String headPortrait; //头像

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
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

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }
}

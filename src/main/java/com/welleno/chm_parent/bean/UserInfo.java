/*
 * Serializable record of the logged-in user, bundling profile fields, school id, current baby and
 * login token. Serializing it also writes the nested CurrentBaby and UserToken, which are both
 * Serializable. No serialVersionUID is declared, so Java derives one from the class shape; adding,
 * removing or retyping a field here or in the nested classes can make a previously saved copy
 * unreadable.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 登录用户; 以 ObjectOutputStream 保存在本地.
 */
public class UserInfo implements Serializable {
    /**
     * id and currentBabyId are boxed Integers and may be null, so their getters must not be
     * unboxed into an int without a null check.
     */
    private Integer id; //用户id
    private String phone; //手机号
    private String nickName; //昵称
    private String realName; //真实姓名
    private int sex; //性别 1男
    private String birthday; //生日
    private String headPortrait; //头像
    /**
     * type and schoolId are ints that read 0 until set.
     */
    private int type; //用户类型
    private int schoolId; //学校id
    /**
     * currentBabyId and currentBaby are set separately, and nothing keeps currentBabyId equal to
     * currentBaby's id.
     */
    private Integer currentBabyId; //当前宝宝id
    private CurrentBaby currentBaby; //当前宝宝
    private UserToken userToken; //令牌

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public Integer getCurrentBabyId() {
        return currentBabyId;
    }

    public void setCurrentBabyId(Integer currentBabyId) {
        this.currentBabyId = currentBabyId;
    }

    public CurrentBaby getCurrentBaby() {
        return currentBaby;
    }

    public void setCurrentBaby(CurrentBaby currentBaby) {
        this.currentBaby = currentBaby;
    }

    public UserToken getUserToken() {
        return userToken;
    }

    public void setUserToken(UserToken userToken) {
        this.userToken = userToken;
    }
}

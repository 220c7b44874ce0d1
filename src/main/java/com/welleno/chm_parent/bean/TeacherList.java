/*
 * Serializable teacher entry in a class contact list, holding an id, portrait, name, class type
 * name, class name and a head-teacher flag. Getters and setters with no checks.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 通讯录中的一位老师.
 */
public class TeacherList implements Serializable {
    private int id; //老师id
    private String headPortrait; //头像
    private String realName; //姓名
    /**
     * classTypeName and className are separate strings; neither is built from the other.
     */
    private String classTypeName; //班级类型
    private String className; //班级
    /**
     * isHeadTeacher reads 0 until set, so a fresh entry is not a head teacher by this code; id
     * also reads 0.
     */
    private int isHeadTeacher; //1 为班主任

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

    public String getClassTypeName() {
        return classTypeName;
    }

    public void setClassTypeName(String classTypeName) {
        this.classTypeName = classTypeName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getIsHeadTeacher() {
        return isHeadTeacher;
    }

    public void setIsHeadTeacher(int isHeadTeacher) {
        this.isHeadTeacher = isHeadTeacher;
    }
}

/*
 * Splits a class contact list into two separate lists: parents with their babies as ClassBabyList,
 * and teachers as TeacherList. Both are null until set, and the setters keep the list reference
 * they are given.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 班级通讯录.
 */
public class AddressBook implements Serializable {
    private List<ClassBabyList> babyList; //宝宝家长
    private List<TeacherList> teacherList; //老师

    public List<ClassBabyList> getBabyList() {
        return babyList;
    }

    public void setBabyList(List<ClassBabyList> babyList) {
        this.babyList = babyList;
    }

    public List<TeacherList> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherList> teacherList) {
        this.teacherList = teacherList;
    }
}

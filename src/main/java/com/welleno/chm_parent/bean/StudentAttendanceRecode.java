/*
 * Serializable record of one child's school attendance for a date, with the child's portrait, name
 * and id plus arrival and departure pictures and times. Arrival and departure each have two
 * picture/time pairs: reachPic/reachTime with reachSchoolPic/reachSchoolTime, and
 * leavePic/leaveTime with leaveSchoolPic/leaveSchoolTime. Every field is a plain value with a
 * matching getter and setter, and no setter copies or checks anything between the pairs.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

public class StudentAttendanceRecode implements Serializable {
    private String babyHeadportrait;   //宝贝头像
    private String babyRealName;
    private String reachPic;  //到校图片
    private String leavePic; //离校图片
    private String reachTime;  //到校时间
    private String leaveTime; //离校时间
    /**
     * Held as a free-form String, so no date format is enforced here.
     */
    private String date; //日期
    /**
     * A primitive int that reads 0 when unset.
     */
    private int id; //记录ID
    /**
     * Independent of leavePic; setting one pair never fills or clears the other.
     */
    private String leaveSchoolPic; //离校临时图片
    private String leaveSchoolTime;   //离校时间
    /**
     * Likewise independent of reachPic and reachTime, so callers choose which pair to read.
     */
    private String reachSchoolPic;      //到校临时图片
    private String reachSchoolTime;   //到校时间
    /**
     * Boxed, so it is null when unset, unlike the primitive id.
     */
    private Integer babyId;

    public Integer getBabyId() {
        return babyId;
    }

    public void setBabyId(Integer babyId) {
        this.babyId = babyId;
    }


    public String getReachPic() {
        return reachPic;
    }

    public void setReachPic(String reachPic) {
        this.reachPic = reachPic;
    }

    public String getLeavePic() {
        return leavePic;
    }

    public void setLeavePic(String leavePic) {
        this.leavePic = leavePic;
    }

    public String getReachTime() {
        return reachTime;
    }

    public void setReachTime(String reachTime) {
        this.reachTime = reachTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(String leaveTime) {
        this.leaveTime = leaveTime;
    }


    public String getBabyHeadportrait() {
        return babyHeadportrait;
    }

    public void setBabyHeadportrait(String babyHeadportrait) {
        this.babyHeadportrait = babyHeadportrait;
    }

    public String getBabyRealName() {
        return babyRealName;
    }

    public void setBabyRealName(String babyRealName) {
        this.babyRealName = babyRealName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeaveSchoolPic() {
        return leaveSchoolPic;
    }

    public void setLeaveSchoolPic(String leaveSchoolPic) {
        this.leaveSchoolPic = leaveSchoolPic;
    }

    public String getLeaveSchoolTime() {
        return leaveSchoolTime;
    }

    public void setLeaveSchoolTime(String leaveSchoolTime) {
        this.leaveSchoolTime = leaveSchoolTime;
    }

    public String getReachSchoolPic() {
        return reachSchoolPic;
    }

    public void setReachSchoolPic(String reachSchoolPic) {
        this.reachSchoolPic = reachSchoolPic;
    }

    public String getReachSchoolTime() {
        return reachSchoolTime;
    }

    public void setReachSchoolTime(String reachSchoolTime) {
        this.reachSchoolTime = reachSchoolTime;
    }
}

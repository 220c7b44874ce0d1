/*
 * Serializable record of one invitation: its id, the invited person's phone, the relationship's
 * name and icon, and an int state. Plain getters and setters with no checks.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 一条邀请记录.
 */
public class AllInvitationRecode implements Serializable {
    private int id; //邀请id
    private String relationshipPic; //关系图标
    private String beenInvitedPhone; //被邀请人手机号
    private String relationshipName; //关系
    /**
     * The meaning of each state value is not fixed in this class. An instance whose state was
     * never set reads 0, and so does id.
     */
    private int state; //状态

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRelationshipPic() {
        return relationshipPic;
    }

    public void setRelationshipPic(String relationshipPic) {
        this.relationshipPic = relationshipPic;
    }

    public String getBeenInvitedPhone() {
        return beenInvitedPhone;
    }

    public void setBeenInvitedPhone(String beenInvitedPhone) {
        this.beenInvitedPhone = beenInvitedPhone;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

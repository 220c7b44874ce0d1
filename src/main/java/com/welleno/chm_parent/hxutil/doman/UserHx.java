/*
 * Holds a chat contact's numeric id, display name, avatar and nickname.
 */
package com.welleno.chm_parent.hxutil.doman;

/**
 * 环信联系人: id, 名字和头像.
 */
public class UserHx {
    private Integer id; //用户id
    private String name; //名字
    private String pic; //头像
    private String nick; //昵称

    public UserHx() {
    }

    /**
     * The argument becomes name; id, pic and nick stay null.
     */
    public UserHx(String username) {
        this.name = username;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}

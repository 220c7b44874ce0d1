/*
 * Serializable entry for one selectable relationship, with an int id, an icon address and a name.
 * The id reads 0 until set, while the strings start null.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 可选的亲属关系.
 */
public class AllRelation implements Serializable {
    private int id; //关系id
    private String pic; //图标
    private String name; //名称

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

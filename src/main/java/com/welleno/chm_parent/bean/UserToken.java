/*
 * Serializable wrapper for one token string; it is stored inside UserInfo and is written along
 * with it.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 登录令牌, UserInfo 的一部分.
 */
public class UserToken implements Serializable {
    private String sysToken; //令牌

    public String getSysToken() {
        return sysToken;
    }

    public void setSysToken(String sysToken) {
        this.sysToken = sysToken;
    }
}

/*
 * Serializable school setting with one int flag, isCanChat. The flag reads 0 until set, so chat
 * counts as off by default.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 学校设置.
 */
public class SchoolInfo implements Serializable {
    private int isCanChat; //0 不可聊天

    public int getIsCanChat() {
        return isCanChat;
    }

    public void setIsCanChat(int isCanChat) {
        this.isCanChat = isCanChat;
    }
}

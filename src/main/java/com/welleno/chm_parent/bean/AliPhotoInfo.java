/*
 * Serializable result of an image upload, holding a saved name and an address as strings. Nothing
 * links or checks the two, and both are null until set.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 上传图片的结果.
 */
public class AliPhotoInfo implements Serializable {
    private String saveName; //保存名
    private String url; //地址

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

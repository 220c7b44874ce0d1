/*
 * A Serializable pair of strings, a picture address and a link. The setters store values as given,
 * so either may be null or empty.
 */
package com.welleno.chm_parent.bean;

import java.io.Serializable;

/**
 * 首页轮播广告.
 */
public class AdInfo implements Serializable {
    private String pic; //图片地址
    private String url; //链接

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

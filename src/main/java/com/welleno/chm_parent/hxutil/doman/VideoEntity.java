package com.welleno.chm_parent.hxutil.doman;

/**
 * 视频
 */
public class VideoEntity {
    /**
     * Plain holder; the fields are set directly and have no checks.
     */
    public int ID;// 视频的id
    public String title;// 视频的标题
    public int duration;// 视频时间
    public int size;// 视频大小
    public String filePath;// 本地路径
}

/*
 * Wraps the universal-image-loader singleton with one option set for asynchronous display and
 * synchronous download of network images, and decodes local files with BitmapFactory.
 */
package com.welleno.chm_parent.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载：网络图片经universal-image-loader显示，本地图片直接解码
 */
public class ImageLoaderUtils {

    /**
     * Images are cached in memory and on disk, rotated by their EXIF data, and decoded as RGB_565,
     * which uses two bytes per pixel instead of four and drops alpha.
     */
    private static DisplayImageOptions buildOptions(int loadingRes, int emptyRes, int failRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 异步加载网络图片，加载中、地址为空及失败时显示defaultRes
     */
    public static void initImage(Context context, String url, ImageView imageView, int defaultRes) {
        // ImageLoader.getInstance() has to be initialised with a configuration before displayImage
        // or loadImageSync is called.
        ImageLoader.getInstance().displayImage(url, imageView, buildOptions(defaultRes, defaultRes, defaultRes));
    }

    /**
     * 同步下载网络图片（须在子线程调用），失败时返回null
     * @param loadingRes 加载中的图片
     * @param emptyRes 地址为空时的图片
     * @param failRes 加载失败时的图片
     */
    public static Bitmap getNetImg(Context context, String url, int loadingRes, int emptyRes, int failRes) {
        return ImageLoader.getInstance().loadImageSync(url, buildOptions(loadingRes, emptyRes, failRes));
    }

    /**
     * 读取本地图片，文件不存在或无法解码时返回null
     */
    public static Bitmap getLoacalBitmap(String path) {
        if (path == null) {
            return null;
        }
        // decodeFile returns null for a missing or undecodable file, matching the null returned
        // for a null path.
        return BitmapFactory.decodeFile(path);
    }
}

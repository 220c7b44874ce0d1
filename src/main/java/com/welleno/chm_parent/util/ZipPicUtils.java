/*
 * Downsamples photos from file paths and saves them as JPEGs for upload. doZipPic decodes each
 * path with decodeBitmap, which picks an inSampleSize and records it in sampleSize. saveDealImage
 * then reads sampleSize to choose the JPEG quality, so the two must run in that order on the same
 * instance. Each saved file goes through ImageUploadUtil.createimagefile, and the result is
 * collected in the returned list.
 */
package com.welleno.chm_parent.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//压缩照片
public class ZipPicUtils {
    public static final float DISPLAY_WIDTH = 1500f;
    public static final float DISPLAY_HEIGHT = 1500f;
    /**
     * File names come from this millisecond timestamp; two saves within one millisecond get the
     * same name, and the later write replaces the file.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmssSSS");
    /**
     * Set by decodeBitmap and read by saveDealImage; 1 means the photo was decoded without
     * downsampling.
     */
    private int sampleSize=0;

    // 保存照片
    public void saveDealImage(Bitmap bitmap, String fileName, String dealPath,
                              Activity act, File imageFile, List<File> imageList) {
        File dir = new File(dealPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        // dealPath is joined without a separator, so it must end with one.
        String filename = dealPath + fileName + ".jpg";
        try {
            fos = new FileOutputStream(new File(filename));
            // Photos kept at full size are written at quality 70, downsampled ones at 100.
            if (sampleSize==1) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            }else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            Uri intentUri = Uri.fromFile(new File(filename));
            DisplayMetrics dm = new DisplayMetrics();
            act.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Reassigning imageFile does not reach the caller; the result comes back only through
            // imageList.
            imageFile = ImageUploadUtil.createimagefile(act, intentUri,
                    dm.widthPixels, dm.heightPixels);
            imageList.add(imageFile);
            Log.d("压缩成功======", "压缩成功==========");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("压缩失败======", "压缩失败==========");
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 70;
        // Round-trips the bitmap through JPEG at quality 70 and returns a new bitmap of the same
        // size; the input is not recycled.
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
        byte[] bm = baos.toByteArray();
        ByteArrayInputStream isBm = new ByteArrayInputStream(bm);
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public Bitmap returnBitmap(String url) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true; // 防止内存不足图片被回收
        return BitmapFactory.decodeFile(url, options);
    }

    private Bitmap decodeBitmap(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // loaded.
        Bitmap bmp = BitmapFactory.decodeFile(path, op);

        // Example: a 4000x3000 photo gives wRatio 3 and hRatio 2, so inSampleSize is 3. A
        // 2000x1000 photo gives hRatio 1, so it is decoded at full size with sampleSize 1.
        int wRatio = (int) Math.ceil(op.outWidth / DISPLAY_WIDTH);
        int hRatio = (int) Math.ceil(op.outHeight / DISPLAY_HEIGHT);
        // 如果超过指定大小的话就进行缩放
        if (wRatio > 1 && hRatio > 1) {
            if (wRatio > hRatio) {
                op.inSampleSize = wRatio;
                sampleSize = wRatio;
            } else {
                op.inSampleSize = hRatio;
                sampleSize = hRatio;
            }
        }else {
            sampleSize=1;
        }
        op.inJustDecodeBounds = false; // 注意这里，一定要设置为false，因为上面我们将其设置为true来获取图片尺寸了
        bmp = BitmapFactory.decodeFile(path, op);
        return bmp;
    }

    // 循环压缩获取图片最终需要的Arraylist<file>数组
    public List<File> doZipPic(ArrayList<String> picBookPics, String dealPath, Activity act) {
        File imageFile = null;
        List<File> imageList = new ArrayList<File>();
        Bitmap bitmap;
        for (int i = 0; i < picBookPics.size(); i++) {
            bitmap=decodeBitmap(picBookPics.get(i));
            // 获取压缩后的图片保存到照片保存路径
            saveDealImage(bitmap, setFileName(), dealPath, act, imageFile, imageList);
            // The bitmap is recycled once it is saved, so it cannot be used after this loop step.
            bitmap.recycle();
            System.gc();
        }
        return imageList;
    }

    // 设置图片命名
    private String setFileName() {
        return dateFormat.format(new Date());
    }

    public void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                // listFiles returns null if the directory cannot be read; in that case only the
                // directory itself is tried.
                if (files == null || files.length == 0) {
                    file.delete();
                    return;
                }
                for (File childFile : files) {
                    // Children are deleted first because File.delete removes only empty
                    // directories.
                    deleteFile(childFile);
                }
                file.delete();
            }
        }
    }
}

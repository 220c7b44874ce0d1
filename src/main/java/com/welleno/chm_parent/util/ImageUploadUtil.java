/*
 * Prepares images for upload: a save directory fixed when the class loads, timestamped JPEG names,
 * camera and gallery intents, and writing a Bitmap as JPEG. The two compression methods hand the
 * work to the MyApp instance. Camera output goes through a FileProvider content URI, so the
 * authority constant must match the provider declaration.
 */
package com.welleno.chm_parent.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.welleno.chm_parent.application.MyApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 头像等图片上传前的拍照、选图、压缩与保存
 */
public class ImageUploadUtil {

    /** 与清单中FileProvider的authorities一致 */
    public static final String FILE_PROVIDER_AUTHORITY = "com.welleno.chm_parent.fileprovider";

    /** 超过此大小（字节）的图片先压缩再上传 */
    public static final long MIN_IMAGE_SIZE = 200000;

    /** 拍照及压缩图片的保存目录 */
    public static final String CAMERA_SAVEDIR = cameraSaveDir();

    /**
     * This runs once, when the class loads; if MyApp.mContext is null at that moment, the
     * external-storage fallback is used for the rest of the process.
     */
    private static String cameraSaveDir() {
        // 应用自己的外部文件目录无需存储权限；取不到时退回外部存储根目录下的文件夹
        if (MyApp.mContext != null) {
            File dir = MyApp.mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null) {
                return dir.getAbsolutePath() + File.separator + "camera";
            }
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "chm_parent" + File.separator + "camera";
    }

    /**
     * 以当前时间生成图片文件名
     */
    public static String createImageName() {
        // Produces IMG_ followed by date, time and milliseconds, then .jpg. A new formatter is
        // made on each call, so no SimpleDateFormat is shared across threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA);
        return "IMG_" + format.format(new Date()) + ".jpg";
    }

    /**
     * 在dir下得到名为name的文件，目录不存在时先创建
     */
    public static File createImageFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // mkdirs also creates missing parent directories; the returned File itself is not
            // created on disk.
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /**
     * 选择的图片超过MIN_IMAGE_SIZE时按屏幕大小压缩，返回要上传的文件
     */
    public static File createimagefile(Activity activity, Uri imageUri, int vmWidth, int vmHeight) {
        return MyApp.getInstance().createimagefile(imageUri, vmWidth, vmHeight);
    }

    /**
     * 拍照得到的图片缩小后写回原文件
     */
    public static void paizhaocreateImagefile(Context context, File imageFile) {
        MyApp.getInstance().paizhaocreateImagefile(imageFile);
    }

    /**
     * 调用相机拍照，照片写入imageFile
     */
    public static Intent intentImageCapture(File imageFile) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the provider's configured paths.
        Uri uri = FileProvider.getUriForFile(MyApp.mContext, FILE_PROVIDER_AUTHORITY, imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app writes the photo through the content URI, so it needs the write grant as
        // well as read.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 从相册选择一张图片，结果的getData()为图片Uri
     */
    public static Intent intentChooseImg() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 把bitmap以JPEG保存到file；bitmap为空（如取消拍照）时什么也不做
     */
    public static void saveImage(Bitmap bitmap, File file) throws FileNotFoundException {
        if (bitmap == null) {
            return;
        }
        // A FileNotFoundException from opening the stream goes to the caller, while compression
        // and close errors are only printed.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // JPEG quality 80 of 100 gives up some detail for a smaller file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Composes a post from text and up to MAX_PIC_NUM chosen images and sends it for the current
 * baby's class. Picking an image copies or resolves it to a local path and decodes a small
 * thumbnail, kept in two parallel lists that drive the grid. Sending goes through publish, which
 * posts straight away when no image is chosen; otherwise uploadPics compresses each image, uploads
 * all of them in one request, and passes the returned addresses, joined with commas, to release.
 * On success, release broadcasts the new post within the app and closes the screen; the progress
 * dialog is shown in publish and dismissed on each ending path.
 */
package com.welleno.chm_parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AliPhotoInfo;
import com.welleno.chm_parent.bean.Discussion_List;
import com.welleno.chm_parent.okhttp.ZsOkHttpCallBack;
import com.welleno.chm_parent.okhttp.ZsOkHttpUtils;
import com.welleno.chm_parent.util.ImageUploadUtil;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.util.ZipPicUtils;
import com.welleno.chm_parent.widget.CustomProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 我要发表: 文字和最多 MAX_PIC_NUM 张图片, 图片压缩上传后再发表
 */
public class ReleaseActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties onActivityResult to the image chooser started from the grid's add
     * cell.
     */
    private static final int IMAGE_SELECT = 1002;

    private EditText release_et;
    private GridView release_gv;
    private PicAdapter mAdapter;
    private CustomProgressDialog mDialog;
    // 选中图片的本地路径和缩略图, 下标一一对应
    private ArrayList<String> picPaths = new ArrayList<String>();
    /**
     * Each entry stays at the same index as its path in picPaths; an entry may be null when
     * decoding failed, and the adapter then shows the logo.
     */
    private List<Bitmap> thumbs = new ArrayList<Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        initView();
    }

    private void initView() {
        TextView release_back = (TextView) findViewById(R.id.release_back);
        release_back.setOnClickListener(this);
        TextView release_send = (TextView) findViewById(R.id.release_send);
        release_send.setOnClickListener(this);
        release_et = (EditText) findViewById(R.id.release_et);
        release_gv = (GridView) findViewById(R.id.release_gv);
        // Created once and reused; publish shows it, and every path that ends a send dismisses it.
        mDialog = new CustomProgressDialog(this, "正在发表", R.anim.frame3);

        mAdapter = new PicAdapter();
        release_gv.setAdapter(mAdapter);
        release_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below picPaths.size() are chosen images; the only other position is
                // the trailing add cell, which exists only while fewer than MAX_PIC_NUM are
                // chosen.
                if (position < picPaths.size()) {
                    // 查看已选的图片
                    Intent intent = new Intent(ReleaseActivity.this, ShowImageActivity.class);
                    intent.putExtra("ImageUrl", picPaths.get(position));
                    startActivity(intent);
                } else {
                    // 添加图片
                    startActivityForResult(ImageUploadUtil.intentChooseImg(), IMAGE_SELECT);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a reply with no data address is ignored, so nothing is added to
        // either list.
        if (requestCode == IMAGE_SELECT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            String path = getPicPath(data.getData());
            if (path == null) {
                Toast.makeText(this, "无法获取该图片", Toast.LENGTH_SHORT).show();
                return;
            }
            // Path and thumbnail are added together so the two lists keep the same length and
            // order.
            picPaths.add(path);
            thumbs.add(decodeThumb(path));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 图片的本地路径: file 地址直接用, 其它地址把内容复制到缓存目录
     */
    private String getPicPath(Uri uri) {
        // A file address already names a local path; any other scheme, such as content, has its
        // bytes copied out so the compressor gets a real file.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Named by the current time in milliseconds so repeated picks don't overwrite each other's
        // copies.
        File file = new File(getCacheDir(), "release_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            // Null tells onActivityResult to show the cannot-read toast and add nothing; a copy
            // left half written is abandoned.
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decodes a thumbnail about 200 pixels on its longer side.
     */
    private Bitmap decodeThumb(String path) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        op.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, op);
        int size = Math.max(op.outWidth, op.outHeight);
        // For a 4000 by 3000 image, size is 4000 and inSampleSize is 20; an image 200 pixels or
        // smaller, or one that can't be read (outWidth -1), uses 1.
        op.inSampleSize = size > 200 ? size / 200 : 1;
        op.inJustDecodeBounds = false;
        // The second pass really decodes; it returns null for a file the decoder can't read.
        return BitmapFactory.decodeFile(path, op);
    }

    private void publish() {
        String content = release_et.getText().toString().trim();
        // Text alone, images alone, or both may be sent; only a post with neither is refused.
        if (StringUtils.isBlank(content) && picPaths.size() == 0) {
            Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // Required because release sends the current baby's classId.
        if (user.getCurrentBaby() == null) {
            Toast.makeText(this, "请先关联宝宝", Toast.LENGTH_SHORT).show();
            return;
        }
        mDialog.show();
        if (picPaths.size() == 0) {
            // An empty pics value means a text-only post.
            release(content, "");
        } else {
            uploadPics(content);
        }
    }

    /**
     * 压缩后一次上传所有图片, 按选择的顺序得到图片地址
     */
    private void uploadPics(final String content) {
        // Compression and upload run from the send tap; release is called only from the upload's
        // success path.
        ZipPicUtils zipPicUtils = new ZipPicUtils();
        List<File> files = new ArrayList<File>();
        for (int i = 0; i < picPaths.size(); i++) {
            // 每张图片单独一个目录, 压缩后的文件按时间命名, 不会互相覆盖
            File dir = new File(getCacheDir(), "zip" + i);
            // Clearing the folder first leaves only this image's fresh output in it.
            zipPicUtils.deleteFile(dir);
            ArrayList<String> one = new ArrayList<String>();
            one.add(picPaths.get(i));
            files.addAll(zipPicUtils.doZipPic(one, dir.getAbsolutePath() + "/", this));
        }
        // Each image must yield exactly one existing file; one missing or failed result cancels
        // the whole send before anything is uploaded.
        boolean zipped = files.size() == picPaths.size();
        for (File file : files) {
            if (file == null || !file.exists()) {
                zipped = false;
            }
        }
        if (!zipped) {
            mDialog.dismiss();
            Toast.makeText(this, "图片处理失败，请重试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The insertion-ordered map keeps the keys file0, file1 and so on in the order the images
        // were chosen.
        LinkedHashMap<String, File> map = new LinkedHashMap<String, File>();
        for (int i = 0; i < files.size(); i++) {
            map.put("file" + i, files.get(i));
        }
        ZsOkHttpUtils.upFileLoad(Constant.uploadImageFile, map, new ZsOkHttpCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                if (!result.getBoolean("success")) {
                    mDialog.dismiss();
                    Toast.makeText(ReleaseActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<AliPhotoInfo> list = JSONArray.parseArray(result.getString("list"), AliPhotoInfo.class);
                // The addresses are joined with commas in the order of the reply's list; three
                // images give "a,b,c".
                StringBuilder pics = new StringBuilder();
                for (AliPhotoInfo info : list) {
                    if (pics.length() > 0) {
                        pics.append(",");
                    }
                    pics.append(info.getUrl());
                }
                release(content, pics.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                mDialog.dismiss();
                Toast.makeText(ReleaseActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void release(String content, String pics) {
        OkHttpUtils.post()
                .url(Constant.release)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("content", content)
                .addParams("pics", pics)
                .addParams("schoolId", user.getSchoolId() + "")
                .addParams("classId", user.getCurrentBaby().getClassId() + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                mDialog.dismiss();
                Toast.makeText(ReleaseActivity.this, "发表失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                mDialog.dismiss();
                JSONObject result = JSON.parseObject(s);
                if (!result.getBoolean("success")) {
                    Toast.makeText(ReleaseActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    MyApp.getInstance().getCommonInterface(ReleaseActivity.this, user);
                } else {
                    // The reply's "obj" is the created post, sent with the broadcast so the
                    // listeners can show it at once.
                    Discussion_List discussion = result.getObject("obj", Discussion_List.class);
                    // 通知讨论区的两个列表把新动态放到最前面; 广播只发给本应用
                    Intent intent = new Intent(Constant.BroadCase_Constants.updateShare);
                    intent.setPackage(getPackageName());
                    intent.putExtra("release", discussion);
                    sendBroadcast(intent);
                    Toast.makeText(ReleaseActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_back:
                finish();
                break;
            case R.id.release_send:
                publish();
                break;
        }
    }

    /**
     * 已选图片的缩略图, 不满 MAX_PIC_NUM 张时最后一格是添加
     */
    class PicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With 2 chosen images and room for more, the grid has 3 cells, the last being the add
            // cell; at MAX_PIC_NUM images no add cell is shown.
            return picPaths.size() < Constant.MAX_PIC_NUM ? picPaths.size() + 1 : picPaths.size();
        }

        @Override
        public Object getItem(int position) {
            // Nothing reads items through this method; getView works from picPaths and thumbs by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ReleaseActivity.this).inflate(R.layout.item_release_pic, parent, false);
            }
            // The view is looked up on every call, reused or not, and the image is always reset so
            // a recycled cell never keeps another cell's picture.
            ImageView release_pic_iv = (ImageView) convertView.findViewById(R.id.release_pic_iv);
            if (position < picPaths.size()) {
                Bitmap bitmap = thumbs.get(position);
                if (bitmap != null) {
                    release_pic_iv.setImageBitmap(bitmap);
                } else {
                    release_pic_iv.setImageResource(R.drawable.logo);
                }
            } else {
                release_pic_iv.setImageResource(R.drawable.check_pz_icon2_03);
            }
            return convertView;
        }
    }
}

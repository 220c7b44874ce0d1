/*
 * Loads one notice by the id passed in the "noticeId" extra and shows its title, creation time and
 * HTML content, drawing inline images through MyImageGetter at the width from getVmWidth(). The
 * request runs in onResume, so it repeats each time the screen returns to the foreground. setData
 * runs only after a reply whose success is true.
 */
package com.welleno.chm_parent.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.NoticeDetail;
import com.welleno.chm_parent.util.MyImageGetter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 类描述：通知公告详情
 */
public class NoticeDetailActivity extends BaseActivity {

    private int noticeId;
    private ImageView back;
    private TextView title;
    private TextView date;
    private TextView content;
    private boolean flag;
    private NoticeDetail mNoticeDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetail);
        // A missing extra gives id 0, which is still sent to the server.
        noticeId = getIntent().getIntExtra("noticeId", 0);

        // Defaults to true when the caller did not set "FLAG", as is the case when NoticeActivity
        // opens this screen.
        flag = getIntent().getBooleanExtra("FLAG", true);

        initView();
    }

    public void initView() {
        back = (ImageView) findViewById(R.id.noticedl_iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.noticedl_tv_title);
        date = (TextView) findViewById(R.id.noticedl_tv_date);
        content = (TextView) findViewById(R.id.noticedl_tv_content);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getData2Server();
    }

    public void getData2Server() {
        OkHttpUtils.post()
                .url(Constant.GET_NOTICEDETAIL)
                .addParams("id", "" + noticeId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast is shown; the views keep whatever an earlier
                        // load put there.
                        Toast.makeText(NoticeDetailActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject object = JSON.parseObject(response);

                        boolean success = object.getBoolean("success");
                        // A reply with success false is dropped without any message, and the views
                        // stay as they were.
                        if (success) {
                            // The notice is read from the "newNotice" key of the reply.
                            mNoticeDetail = object.getObject("newNotice", NoticeDetail.class);

                            setData();
                        }
                    }
                });
    }

    public void setData() {
        title.setText(mNoticeDetail.getTitle());
        date.setText(mNoticeDetail.getCreatetime());
        // Html.fromHtml turns the content into styled text and asks the image getter for each img
        // tag; the getter receives the target TextView and the usable width, and the null tag
        // handler leaves unknown tags to the default handling.
        content.setText(Html.fromHtml(mNoticeDetail.getContent(), new MyImageGetter(NoticeDetailActivity.this, content,getVmWidth()), null));
    }

}

/*
 * Posts a reply to a discussion comment. onCreate binds the input box and send button, then reads
 * the CommentList passed in the "comment" extra. It prefills the text with a reply prefix and
 * keeps the discussion and reply-user ids. Tapping send posts those ids, the user's token and the
 * current text to Constant.oncomment. The screen closes only when the server reports success.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.bean.CommentList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 评论界面
 *
 */
public class SendCommentActivity extends BaseActivity implements
        View.OnClickListener {

    private int mUserId;
    private int mDiscussionId;
    private String mContent;
    private Integer mMReplyUserId;
    private EditText contentEdit;
    private Button sendbtn;
    private Integer mReplyUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        init();
        getData();
    }

    private void init() {
        contentEdit = (EditText) findViewById(R.id.contentEdit);
        sendbtn = (Button) findViewById(R.id.sendbtn);
        sendbtn.setOnClickListener(this);
    }

    /**
     * Must run after init, because it writes into contentEdit; the "comment" extra is expected to
     * be present, since its getters are called without a null check.
     */
    private void getData() {
        Intent intent = getIntent();
        CommentList comment = (CommentList) intent
                .getSerializableExtra("comment");
        comment.getReplyUserNickName();
        // The prefix is only a starting text; whatever the user leaves in the box, prefix
        // included, is what gets posted.
        contentEdit.setText("回复" + comment.getReplyUserNickName());
        mUserId = user.getId();
        mDiscussionId = comment.getDiscussionId();
        // Stored as an Integer, so a null reply user id is sent as the text "null" by the string
        // concatenation in publishComment.
        mMReplyUserId = comment.getReplyUserId();
    }

    /**
     * 发布评论
     */
    @Override
    public void onClick(View v) {
        // Every click posts again; nothing blocks repeated taps while a request is in flight.
        publishComment();
    }

    private void publishComment() {
        OkHttpUtils.post().url(Constant.oncomment).addParams("userId", mUserId + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", mDiscussionId + "")
                .addParams("content", contentEdit.getText().toString())
                .addParams("replyUserId", mMReplyUserId + "").build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSONObject
                                .parseObject(response);
                        boolean flag = jsonObject
                                .getBoolean("success");
                        // When success is false the screen stays open and no message is shown;
                        // only transport errors reach onError.
                        if (flag) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        Toast.makeText(SendCommentActivity.this, "发布失败", Toast.LENGTH_SHORT)
                                .show();
                    }

                });
    }
}

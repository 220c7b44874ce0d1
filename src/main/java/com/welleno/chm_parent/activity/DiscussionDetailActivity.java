/*
 * Loads one discussion, chosen by the "id" extra, and shows its author, text, photo grid, praise
 * state and comments. The screen also lets the user praise or unpraise the discussion and post a
 * comment. Every load goes through getDataFromServer, which runs on each resume and again after a
 * comment is posted; showData then rebuilds all view state from the returned Discussion_List. The
 * discussion field stays null until the first successful load, and praising and the closed-comment
 * check depend on it. Tapping a comment opens SendCommentActivity with a reply to that comment's
 * author.
 */
package com.welleno.chm_parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.adapter.DetailPhotoAdapter;
import com.welleno.chm_parent.adapter.Discuss_school_commentAdapter;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.bean.Discussion_List;
import com.welleno.chm_parent.util.ContinuosClick;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.ShowEmojiTextView;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.CircleImageView;
import com.welleno.chm_parent.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 讨论详情: 动态内容、图片、点赞、评论列表和发表评论
 */
public class DiscussionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * From the "id" extra, 0 when absent, and sent unchanged in every request.
     */
    private int discussionId;
    /**
     * Null until the first successful load, then replaced by each reload; goPraise edits it in
     * place.
     */
    private Discussion_List discussion;
    /**
     * The list the comment adapter shows, replaced on each load; the item click indexes into it,
     * so it must match what was last passed to setData.
     */
    private List<CommentList> commentList = new ArrayList<CommentList>();
    /**
     * The same instance is handed to photoAdapter, so showData clears and refills it in place
     * rather than replacing it.
     */
    private List<String> mUrls = new ArrayList<String>();
    /**
     * Starts from the server's count on each load and is lowered locally by mHandler; it never
     * goes below zero.
     */
    private int commentCount;

    private CircleImageView detail_head;
    private TextView detail_name;
    private TextView detail_time;
    private ShowEmojiTextView detail_content;
    private NoScrollGridView detail_gv;
    private LinearLayout detail_praise;
    private ImageView detail_praise_iv;
    private TextView detail_praise_count;
    private TextView detail_comment_count;
    private ListView detail_comment_lv;
    private EditText detail_comment_et;
    private Button detail_send;

    private DetailPhotoAdapter photoAdapter;
    private Discuss_school_commentAdapter commentAdapter;

    /**
     * Handed to the comment adapter in initView; only what == 1 is handled, and other values are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 删除了一条评论
                    if (commentCount > 0) {
                        commentCount--;
                    }
                    detail_comment_count.setText("评论(" + commentCount + ")");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_detail);
        // 底部有输入框, 弹出软键盘时缩小界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 0 when the extra is missing.
        discussionId = getIntent().getIntExtra("id", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到界面都重新加载, 回复的评论才能显示
        getDataFromServer();
    }

    private void initView() {
        TextView detail_back = (TextView) findViewById(R.id.detail_back);
        detail_back.setOnClickListener(this);
        detail_head = (CircleImageView) findViewById(R.id.detail_head);
        detail_name = (TextView) findViewById(R.id.detail_name);
        detail_time = (TextView) findViewById(R.id.detail_time);
        detail_content = (ShowEmojiTextView) findViewById(R.id.detail_content);
        detail_gv = (NoScrollGridView) findViewById(R.id.detail_gv);
        detail_praise = (LinearLayout) findViewById(R.id.detail_praise);
        detail_praise.setOnClickListener(this);
        detail_praise_iv = (ImageView) findViewById(R.id.detail_praise_iv);
        detail_praise_count = (TextView) findViewById(R.id.detail_praise_count);
        detail_comment_count = (TextView) findViewById(R.id.detail_comment_count);
        detail_comment_lv = (ListView) findViewById(R.id.detail_comment_lv);
        detail_comment_et = (EditText) findViewById(R.id.detail_comment_et);
        detail_send = (Button) findViewById(R.id.detail_send);
        detail_send.setOnClickListener(this);

        photoAdapter = new DetailPhotoAdapter(this, mUrls);
        detail_gv.setAdapter(photoAdapter);

        // Uses the inherited user plus the discussion id, and the handler through which comment
        // deletions come back to this screen.
        commentAdapter = new Discuss_school_commentAdapter(this, mHandler, user, discussionId);
        detail_comment_lv.setAdapter(commentAdapter);
        detail_comment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 没有评论时只有一行提示
                if (position >= commentList.size()) {
                    return;
                }
                CommentList comment = commentList.get(position);
                // 回复这条评论的作者
                CommentList reply = new CommentList();
                // Only the discussion and the target user are filled in; the reply text is entered
                // in SendCommentActivity.
                reply.setDiscussionId(discussionId);
                reply.setReplyUserId(comment.getUserId());
                reply.setReplyUserNickName(comment.getUserNickName());

                Intent intent = new Intent(DiscussionDetailActivity.this, SendCommentActivity.class);
                intent.putExtra("comment", reply);
                startActivity(intent);
            }
        });
    }

    private void getDataFromServer() {
        // Form fields are the user id, session token and discussion id; the reply is JSON with
        // "success", "info" and, on success, the discussion under "obj".
        OkHttpUtils.post()
                .url(Constant.discussion_detail)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", discussionId + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(DiscussionDetailActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                Log.e("detail", "s====" + s);
                JSONObject result = JSON.parseObject(s);
                if (!result.getBoolean("success")) {
                    Toast.makeText(DiscussionDetailActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    // A failed result shows the server's "info", then passes this activity and the
                    // user to the application's getCommonInterface.
                    MyApp.getInstance().getCommonInterface(DiscussionDetailActivity.this, user);
                } else {
                    discussion = result.getObject("obj", Discussion_List.class);
                    // A success without "obj" leaves the screen as it was.
                    if (discussion != null) {
                        showData();
                    }
                }
            }
        });
    }

    private void showData() {
        ImageLoaderUtils.initImage(this, discussion.getUserHeadPortrait(), detail_head, R.drawable.logo_03);
        detail_name.setText(discussion.getUserNickName());
        detail_time.setText(discussion.getCreateDateStr());
        detail_content.setContent(discussion.getContent());

        mUrls.clear();
        if (StringUtils.isNotBlank(discussion.getPics())) {
            // Pictures arrive as one comma-separated string, e.g. "a.jpg,b.jpg" gives two urls.
            // String.split drops trailing empty pieces, so "a.jpg," gives one.
            String[] splitPics = discussion.getPics().split(",");
            for (int i = 0; i < splitPics.length; i++) {
                mUrls.add(splitPics[i]);
            }
        }
        // The grid is hidden when there are no photos, so it takes no space.
        detail_gv.setVisibility(mUrls.size() == 0 ? View.GONE : View.VISIBLE);
        photoAdapter.notifyDataSetChanged();

        showPraise();

        // A missing list becomes empty so the item click's size check and the adapter both work.
        commentList = discussion.getCommentList();
        if (commentList == null) {
            commentList = new ArrayList<CommentList>();
        }
        commentCount = discussion.getCommentCount();
        detail_comment_count.setText("评论(" + commentCount + ")");
        // The adapter also receives the discussion author's id along with the comments.
        commentAdapter.setData(commentList, discussion.getUserId());
    }

    private void showPraise() {
        // Appending "" makes this a string; setText(int) would treat the number as a resource id.
        detail_praise_count.setText(discussion.getPraiseCount() + "");
        if (discussion.isHasPraise()) {
            detail_praise_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
        } else {
            detail_praise_iv.setImageResource(R.drawable.tlq_zan_icon_03);
        }
    }

    /**
     * 点赞和取消赞
     */
    private void goPraise() {
        // The same request both praises and unpraises; the reply's "obj" tells which happened.
        OkHttpUtils.post()
                .url(Constant.onpraise)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", discussionId + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                Toast.makeText(DiscussionDetailActivity.this, "操作失败了", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                JSONObject result = JSONObject.parseObject(s);
                if (!result.getBoolean("success")) {
                    MyApp.getInstance().getCommonInterface(DiscussionDetailActivity.this, user);
                } else {
                    // 有 obj 为点赞, 没有为取消赞
                    Discussion_List praised = result.getObject("obj", Discussion_List.class);
                    // The count is adjusted locally instead of reloading, e.g. 5 becomes 6 on
                    // praise and 4 on unpraise.
                    if (praised != null) {
                        discussion.setHasPraise(true);
                        discussion.setPraiseCount(discussion.getPraiseCount() + 1);
                    } else {
                        discussion.setHasPraise(false);
                        discussion.setPraiseCount(discussion.getPraiseCount() - 1);
                    }
                    showPraise();
                }
            }
        });
    }

    /**
     * 发表评论
     */
    private void sendComment() {
        String content = detail_comment_et.getText().toString().trim();
        // Input is trimmed first, so text of only spaces is rejected.
        if (StringUtils.isBlank(content)) {
            Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        // An isCanComment of 0 blocks sending; before the first load the check is skipped and the
        // server decides.
        if (discussion != null && discussion.getIsCanComment() == 0) {
            Toast.makeText(this, "评论已关闭", Toast.LENGTH_SHORT).show();
            return;
        }
        // Send stays disabled until either callback re-enables it, so repeated taps cannot post
        // the same comment twice.
        detail_send.setEnabled(false);
        OkHttpUtils.post()
                .url(Constant.oncomment)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", discussionId + "")
                .addParams("content", content)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                detail_send.setEnabled(true);
                Toast.makeText(DiscussionDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String s, int i) {
                detail_send.setEnabled(true);
                JSONObject result = JSON.parseObject(s);
                if (!result.getBoolean("success")) {
                    Toast.makeText(DiscussionDetailActivity.this, result.getString("info"), Toast.LENGTH_SHORT).show();
                    MyApp.getInstance().getCommonInterface(DiscussionDetailActivity.this, user);
                } else {
                    Toast.makeText(DiscussionDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    detail_comment_et.setText("");
                    hideSoftInputView();
                    // Reloads to show the new comment and the server's updated count.
                    getDataFromServer();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_back:
                finish();
                break;
            case R.id.detail_praise:
                // Praise needs a loaded discussion because goPraise updates it; the tap is also
                // skipped when isFastDoubleClickTwo() returns true.
                if (discussion != null && !ContinuosClick.isFastDoubleClickTwo()) {
                    goPraise();
                }
                break;
            case R.id.detail_send:
                sendComment();
                break;
        }
    }
}

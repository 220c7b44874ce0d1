/*
 * Binds school discussion posts into list rows: the poster's avatar, name, content, date, praise
 * and comment counts, an image grid and a nested list of comments. A tap on praise is handed to
 * the fragment's Handler as a Message. A tap on the action button opens a dialog with three
 * choices: delete the post, switch commenting on or off, or delete all comments. The dialog opens
 * only for users of type 0 or for the post's author. Each choice sends a POST with the user's id,
 * token and the discussion id. On success the callback edits the Discussion_List or mList and
 * calls notifyDataSetChanged; when the server reports failure it calls MyApp's getCommonInterface.
 * The fields dlg, dialog_operate_comment and isClose are set by showWindow and then read by the
 * request callbacks, so showWindow must run before those callbacks fire.
 */
package com.welleno.chm_parent.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.bean.Discussion_List;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.fragments.TheSchoolFragment;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.ListviewSc;
import com.welleno.chm_parent.util.ShowEmojiTextView;
import com.welleno.chm_parent.util.StringUtils;
import com.welleno.chm_parent.widget.CircleImageView;
import com.welleno.chm_parent.widget.NoScrollGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SameSchool_Adapter extends BaseAdapter {

    /**
     * Stores the caller's list reference rather than a copy, so deleteDynamic's removal also
     * changes the list the caller holds.
     */
    private List<Discussion_List> mList = new ArrayList<Discussion_List>();
    private Context context;
    /**
     * Built anew on each showWindow call; the cancel button and the delete callbacks dismiss
     * whichever dialog was opened last.
     */
    private Dialog dlg;
    /**
     * Reassigned on every getView call, so it holds the holder of the row bound most recently, not
     * of any particular post.
     */
    private ViewHolder viewHolder;
    private Handler handler;
    private TextView dialog_operate_comment;
    /**
     * True while the dialog label offers to close comments, which means commenting is currently on
     * for the post the dialog was opened for.
     */
    private boolean isClose = false;
    /**
     * Assigned only in setData; showWindow and all three requests read its type, id and token, so
     * setData must run before the action button is tapped.
     */
    private UserInfo user;
    /**
     * vmWidth is the base width for the image grid; the one-image and four-image cases use two
     * thirds of it.
     */
    private int isCanComment,vmWidth;

    /**
     * The constructor supplies no user, so a later setData call is still needed before any dialog
     * action.
     */
    public SameSchool_Adapter(Context context, Handler handler,List<Discussion_List> mList,int vmWidth) {
        this.context = context;
        this.handler = handler;
        this.mList = mList;
        this.vmWidth = vmWidth;
    }

    public void setData(List<Discussion_List> list, UserInfo user) {
        this.mList = list;
        this.user = user;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Rows are recycled, so every field and every listener is rebound on each call; nothing from a
     * previous post carries over.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder = null;
        final Discussion_List list = mList.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.tlq_tongxiao_lv_item, null);
            viewHolder.more_choose_school = (RelativeLayout) convertView.findViewById(R.id.more_choose_school);//点击操作按钮
            viewHolder.touxiang_iv = (CircleImageView) convertView.findViewById(R.id.touxiang_iv);//发表该图片的人的头像
            viewHolder.praise_iv = (ImageView) convertView.findViewById(R.id.praise_iv);//点赞的图标
            viewHolder.comment_iv = (ImageView) convertView.findViewById(R.id.comment_iv);//评论的图标
            viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);//发表该图片的人的名字
            viewHolder.share_tv = (ShowEmojiTextView) convertView.findViewById(R.id.share_tv);//发表该图片的内容
            viewHolder.release_date = (TextView) convertView.findViewById(R.id.release_date);//发表动态的时间
            viewHolder.isPromote_school = (TextView) convertView.findViewById(R.id.isPromote_school);//是否是促成活动学校
            viewHolder.praise_tv = (TextView) convertView.findViewById(R.id.praise_tv);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.commentCount);
            viewHolder.tlq_gv = (NoScrollGridView) convertView.findViewById(R.id.tlq_gv);
            viewHolder.praise_ll = (FrameLayout) convertView.findViewById(R.id.praise_ll);
            viewHolder.comment_ll = (FrameLayout) convertView.findViewById(R.id.comment_ll);
            viewHolder.chat_bg = (LinearLayout) convertView.findViewById(R.id.chat_bg);
            viewHolder.sub_lv = (ListviewSc) convertView.findViewById(R.id.sub_lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //判断有几个图片点赞列表要动态设置高度    需要用到gv id
        List<String> Urls = StringUtils.strToList(list.getPics());
        if (Urls.size() == 0) { //没有图片时：
            viewHolder.tlq_gv.setVisibility(View.GONE);
        }else { //有图片时
            viewHolder.tlq_gv.setVisibility(View.VISIBLE);
        }
        // Sets the column count: one image gives 1 column, four give 2 (a 2x2 block), and any
        // other count, including zero, gives 3.
        if (Urls.size() == 1){
            viewHolder.tlq_gv.setNumColumns(1 );
        }else {
            if (Urls.size() == 4) { //四张图片时
                viewHolder.tlq_gv.setNumColumns(2 );
            }else { //其他数量的图片时
                viewHolder.tlq_gv.setNumColumns(3 );
            }
        }
        // Sets the grid width. For vmWidth 900, four images give 900*2/3 = 600 and one image gives
        // 900*4/6 = 600. Every other count fills the parent's width.
        if (Urls.size() == 4){ //四张图片时
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.tlq_gv.setLayoutParams(params);
        }else if (Urls.size() == 1){ //1张图片时
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth * 4 /6, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.tlq_gv.setLayoutParams(params);
        }else {  //其他数量的图片时
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewHolder.tlq_gv.setLayoutParams(params);
        }
        // A blank pics string leaves mUrls empty, so the grid gets an adapter with no images.
        // Otherwise each comma-separated piece becomes one URL, in order.
        ArrayList<String> mUrls = new ArrayList<>();
        if (StringUtils.isNotBlank(list.getPics())) {
            String[] split = list.getPics().split(",");
            for (int i = 0; i < split.length; i++) {
                mUrls.add(split[i]);
            }
        }
        PhotoAdapter photoAdapter = new PhotoAdapter(context,mUrls);
        viewHolder.tlq_gv.setAdapter(photoAdapter);

        viewHolder.tlq_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (StringUtils.isNotBlank(list.getPics())) {
                    ArrayList<String> urls = new ArrayList<>();
                    if (StringUtils.isNotBlank(list.getPics())) {
                        String[] split = list.getPics().split(",");
                        if (split.length == 1){ //只有一张图片时，不设置高度
                        }
                        for (int i = 0; i < split.length; i++) {
                            urls.add(split[i]);
                        }
                    }
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    context.startActivity(intent);
                }
            }
        });

        // Only the value 1 shows the promotion label; any other value hides it.
        if (list.getIsPromote() == 1) {//是否是促成活动学校 1是  0否
            viewHolder.isPromote_school.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isPromote_school.setVisibility(View.GONE);
        }

        String userHeadPortrait = list.getUserHeadPortrait();//发表动态人的头像
        ImageLoaderUtils.initImage(context, userHeadPortrait, viewHolder.touxiang_iv, R.drawable.logo_03);//初始化发表动态人的头像
        viewHolder.name_tv.setText(list.getUserNickName());//发表图片的人的名字
        viewHolder.share_tv.setContent(list.getContent());//发表图片的发表的内容
        viewHolder.release_date.setText(list.getCreateDateStr());//发布的时间
        // The counts are turned into strings because TextView.setText(int) would read a bare int
        // as a resource id.
        viewHolder.commentCount.setText(list.getCommentCount() + "");//评论的数量
        viewHolder.praise_tv.setText(list.getPraiseCount() + "");

        // hasPraise chooses between the two praise icons. The count text above does not change
        // here; the Handler receives the tap.
        if (list.isHasPraise()) {// true 代表该用户是否赞过此条状态
            viewHolder.praise_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
        } else {
            viewHolder.praise_iv.setImageResource(R.drawable.tlq_zan_icon_03);
        }
        //点赞的点击事件
        viewHolder.praise_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MSG_PRAISE marks a praise tap; the handler receives the post as obj and the row
                // position as arg1.
                Message message = new Message();
                message.what = TheSchoolFragment.MSG_PRAISE; //1代表的是点赞的item
                message.obj = list; //代表的是传给handler的Discussion_List
                message.arg1 = position;//代表的是传给handler的position
                handler.sendMessage(message);
            }
        });
        //子列表适配器
        DiscussionSubLvAdapter mDiscussionSubLv = new DiscussionSubLvAdapter(context);
        viewHolder.sub_lv.setAdapter(mDiscussionSubLv);
        List<CommentList> commentList = list.getCommentList();
        // The comment area is shown only when the list is non-null and non-empty; null and empty
        // both hide it.
        if (commentList != null && commentList.size() > 0) {
            viewHolder.chat_bg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chat_bg.setVisibility(View.GONE);
        }
        mDiscussionSubLv.setData(list.getCommentList());
        //点击操作按钮时
        viewHolder.more_choose_school.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWindow(list, position);
            }
        });
        return convertView;
    }

    /*
       点击操作按钮时
     */
    private void showWindow(final Discussion_List list, final int position) {
        // A user may act on a post when their type is 0 or their id equals the post's userId.
        // Anyone else gets only a toast and no dialog.
        if (user.getType() == 0 || user.getId().equals(list.getUserId())){//type为0或者是本人发布的动态

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            View view = LayoutInflater.from(context).inflate(R.layout.classdialog, null);
            builder.setView(view);
            dlg = builder.create();
            dlg.show();
            LinearLayout dialog_delete = (LinearLayout) view.findViewById(R.id.dialog_delete);
            LinearLayout dialog_operate_comment_ll = (LinearLayout) view.findViewById(R.id.dialog_operate_comment_ll);
            LinearLayout dialog_delete_comment = (LinearLayout) view.findViewById(R.id.dialog_delete_comment);
            LinearLayout dialog_cancle = (LinearLayout) view.findViewById(R.id.dialog_cancle);
            dialog_operate_comment = (TextView) view.findViewById(R.id.dialog_operate_comment);

            // 1 means comments are open, so the label offers to close them; 0 is the reverse. Any
            // other value leaves the label text and isClose as the previous dialog set them.
            isCanComment = list.getIsCanComment();
            if (isCanComment == 1){ //开启评论
                dialog_operate_comment.setText("关闭评论");
                isClose = true;
            }else if (isCanComment == 0){ //关闭评论
                dialog_operate_comment.setText("开启评论");
                isClose = false;
            }
            dialog_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //请求接口删除动态
                    deleteDynamic(list, position);
                }
            });
            dialog_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
            //处理发表的评论
            dialog_operate_comment_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    operateComment(list, position);
                }
            });

            dialog_delete_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteAllComment(list, position);
                }
            });

        }else {
            Toast.makeText(context, "您没权限操作该动态", Toast.LENGTH_SHORT).show();
        }
    }
    /*
         删除所有评论
     */
    private void deleteAllComment(final Discussion_List list, final int position) {
        // Sends the same three parameters as the other two actions, to the delete-all-comments
        // endpoint. The dialog is dismissed on every outcome.
        OkHttpUtils
                .post()
                .url(Constant.deleteallcomment)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", list.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dlg.dismiss();
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        dlg.dismiss();
                        // Expects a JSON object with a boolean success field. The flag alone
                        // decides between the failure path and the local update.
                        boolean success = JSON.parseObject(s).getBoolean("success");
                        if (!success) {
                            // When the server refuses, the local post is left untouched and the
                            // shared handler in MyApp is called with the current user.
                            MyApp.getInstance().getCommonInterface(context, user);
                        } else {
                            Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                            // Empties the post's comment list in place and sets its count to 0, so
                            // the rebind hides the comment area and shows 0.
                            List<CommentList> commentList = list.getCommentList();
                            if (commentList != null) {
                                commentList.clear();
                            }
                            list.setCommentCount(0);
                            viewHolder.chat_bg.setVisibility(View.GONE);
                            SameSchool_Adapter.this.notifyDataSetChanged();
                        }
                    }
                });
    }

    /*
        处理发表的评论
     */
    private void operateComment(Discussion_List list, final int position) {
        // The label flips before the request is sent and flips back if the request fails.
        isClose = !isClose;
        if (isClose) {
            dialog_operate_comment.setText("关闭评论");
        } else {
            dialog_operate_comment.setText("开启评论");
        }
        // The request sends only the ids and no target state. The local isCanComment value is
        // taken from isClose after it has been flipped, and the dialog stays open for more taps.
        OkHttpUtils
                .post()
                .url(Constant.operationcomment)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", list.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        isClose = !isClose;
                        dialog_operate_comment.setText(isClose ? "关闭评论" : "开启评论");
                        Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        boolean success = JSON.parseObject(s).getBoolean("success");
                        if (!success) {
                            MyApp.getInstance().getCommonInterface(context, user);
                        } else {
                            Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                            // After success, isClose true stores 1 (open) and false stores 0.
                            // Example: the dialog opens on a post with 1, so isClose starts true;
                            // the tap flips it to false, and success stores 0.
                            list.setIsCanComment(isClose ? 1 : 0);
                            SameSchool_Adapter.this.notifyDataSetChanged();
                        }
                    }
                });
    }

    /*
        请求接口删除动态
     */
    private void deleteDynamic(final Discussion_List list, final int position) {
        // On success the post is removed by object identity, then the adapter refreshes; a refused
        // request leaves mList unchanged.
        OkHttpUtils
                .post()
                .url(Constant.deleteDiscussion)
                .addParams("userId", user.getId() + "")
                .addParams("userToken", user.getUserToken().getSysToken())
                .addParams("discussionId", list.getId() + "")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        dlg.dismiss();
                        Toast.makeText(context, "操作失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        dlg.dismiss();
                        boolean success = JSON.parseObject(s).getBoolean("success");
                        if (!success) {
                            MyApp.getInstance().getCommonInterface(context, user);
                        } else {
                            Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
                            // Removes the post itself, not whatever now sits at the position
                            // captured when the dialog was opened.
                            mList.remove(list);
                            SameSchool_Adapter.this.notifyDataSetChanged();
                        }
                    }
                });
    }

    public static class ViewHolder {
        LinearLayout chat_bg;
        CircleImageView touxiang_iv;
        TextView name_tv;
        ShowEmojiTextView share_tv;
        ImageView praise_iv, comment_iv;
        TextView praise_tv,commentCount,release_date,isPromote_school;
        NoScrollGridView tlq_gv;
        FrameLayout praise_ll,comment_ll;
        ListviewSc sub_lv;
        RelativeLayout more_choose_school;

    }
}

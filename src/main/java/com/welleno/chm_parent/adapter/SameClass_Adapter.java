/*
 * Binds a list of discussion posts to feed rows and runs the post menu's server actions. getView
 * fills each row from its Discussion_List, sizes a picture grid by the number of pictures,
 * attaches a fresh PhotoAdapter and a comment sub-list adapter, and wires the grid, praise and
 * more buttons. The more button calls showWindow, which opens an action dialog for users of type 0
 * or for the post's author, and otherwise shows a refusal toast. The dialog's delete,
 * toggle-comment and clear-comment options each POST the user id, token and discussion id, then on
 * success update the local data and redraw. dlg, dialog_operate_comment and isClose always belong
 * to the most recently opened dialog.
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
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.activity.ImagePagerActivity;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.CommentList;
import com.welleno.chm_parent.bean.Discussion_List;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.fragments.TheClassFragment;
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

/**
 * Feed adapter for class discussion posts; praise taps and cleared comments are reported to the
 * owning Handler as messages (TheClassFragment.MSG_PRAISE and MSG_DELETE).
 */
public class SameClass_Adapter extends BaseAdapter {

	/**
	 * Backing list; the constructor and setData store the caller's instance itself, so
	 * deleteDynamic's remove also alters the caller's list.
	 */
	private List<Discussion_List> mList=new ArrayList<Discussion_List>();
	private Context context;
	/**
	 * Reassigned on every getView call, so outside getView it holds the holder of the row bound
	 * most recently.
	 */
	private ViewHolder viewHolder;
	private Handler handler;
	/**
	 * The dialog opened last by showWindow; the delete and clear-comment callbacks dismiss it.
	 */
	private Dialog dlg;
	/**
	 * Set only by setData; showWindow and all three requests read it, so setData must run before
	 * any menu opens.
	 */
	private UserInfo user;
	//判断是否关闭评论
	private boolean isClose=false;
	/**
	 * Toggle label of the latest dialog; operateComment rewrites it before its request and again
	 * on a network error.
	 */
	private TextView dialog_operate_comment;
	/**
	 * Copied from the post each time the dialog opens: 1 makes the label offer closing comments, 0
	 * offers opening them.
	 */
	private int isCanComment;
	//View网格的适配
	private int vmWidth,VmHeight;


	/**
	 * vmWidth is the width base getView uses to size the picture grid for one or four pictures.
	 */
	public SameClass_Adapter(Context context, Handler handler, List<Discussion_List> mList,int vmWidth,int VmHeight) {
		super();
		this.context = context;
		this.handler = handler;
		this.mList=mList;
		this.vmWidth = vmWidth;
		this.VmHeight = VmHeight;
	}


	/**
	 * Replaces both the posts and the acting user, then redraws every row.
	 */
	public void setData(List<Discussion_List> list,UserInfo user) {
		this.mList = list;
		this.user=user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		viewHolder=null;
		final Discussion_List list =  mList.get(position);
		// A new row inflates the layout and caches its child views in a holder stored as the tag;
		// a recycled row reads that holder back.
		if (convertView==null) {
			viewHolder=new ViewHolder();

			convertView=LayoutInflater.from(context).inflate(R.layout.tlq_tongban_lv_item, null);
			viewHolder.more_choose_class = (RelativeLayout) convertView.findViewById(R.id.more_choose_class);
			viewHolder.class_head = (CircleImageView) convertView.findViewById(R.id.class_head);
			viewHolder.class_praise_iv = (ImageView) convertView.findViewById(R.id.class_praise_iv);
			viewHolder.class_comment_iv = (ImageView) convertView.findViewById(R.id.class_comment_iv);
			viewHolder.class_name = (TextView) convertView.findViewById(R.id.class_name);
			viewHolder.class_share = (ShowEmojiTextView) convertView.findViewById(R.id.class_share);
			viewHolder.class_date=(TextView) convertView.findViewById(R.id.class_date);
			viewHolder.isPromote=(TextView) convertView.findViewById(R.id.isPromote);
			viewHolder.class_praise_tv = (TextView) convertView.findViewById(R.id.class_praise_tv);
			viewHolder.class_comment_tvcount = (TextView) convertView.findViewById(R.id.class_comment_tvcount);
			viewHolder.class_pic_gv = (NoScrollGridView) convertView.findViewById(R.id.class_pic_gv);
			viewHolder.class_praise = (FrameLayout) convertView.findViewById(R.id.class_praise);
			viewHolder.class_comment = (FrameLayout) convertView.findViewById(R.id.class_comment);
			viewHolder.class_chat_bg = (LinearLayout) convertView.findViewById(R.id.class_chat_bg);
			viewHolder.class_sub_lv=(ListviewSc) convertView.findViewById(R.id.class_sub_lv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Urls only drives the grid's visibility, column count and width below; the images
		// themselves come from mUrls.
		List<String> Urls = StringUtils.strToList(list.getPics());
		//0张图片
		if (Urls.size()==0) {
			viewHolder.class_pic_gv.setVisibility(View.GONE);
		}
		else{
			viewHolder.class_pic_gv.setVisibility(View.VISIBLE);
		}
		//按图片数量设置列数，4张图片时两列
		if(Urls.size()==1){
			viewHolder.class_pic_gv.setNumColumns(1);
		}else if(Urls.size()==4){
			viewHolder.class_pic_gv.setNumColumns(2);
		}
		else {
			viewHolder.class_pic_gv.setNumColumns(3);
		}

		// Width follows the count: with vmWidth 900, four pictures get 900*2/3 = 600 across two
		// columns and one picture 900*4/6 = 600 in one column; any other count fills the parent
		// with three columns. Multiplying before dividing keeps the integer result close, e.g.
		// 1000*2/3 = 666.
		if(Urls.size()==4){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth*2/3,LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.class_pic_gv.setLayoutParams(params);
		}else if (Urls.size()==1) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vmWidth*4/6,LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.class_pic_gv.setLayoutParams(params);
		}else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			viewHolder.class_pic_gv.setLayoutParams(params);
		}
		// Splits the comma-separated pics string, so 'a,b,c' gives three URLs; a blank string
		// leaves the list empty.
		ArrayList<String> mUrls = new ArrayList<>();
		if(com.welleno.chm_parent.util.StringUtils.isNotBlank(list.getPics())){
			String[] pics = list.getPics().split(",");
			if(pics.length==1){
			}
			for(int i=0;i<pics.length;i++){
				mUrls.add(pics[i]);
			}
		}
		// A new PhotoAdapter is attached on every bind, because a recycled grid would otherwise
		// keep the previous post's pictures.
		PhotoAdapter photoAdapter = new PhotoAdapter(context,mUrls);
		viewHolder.class_pic_gv.setAdapter(photoAdapter);

		// Here position is the tapped cell's index within the grid, shadowing the row position;
		// the pager gets the post's split URLs.
		viewHolder.class_pic_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(com.welleno.chm_parent.util.StringUtils.isNotBlank(list.getPics())){

					ArrayList<String> urls = new ArrayList<>();
					if(com.welleno.chm_parent.util.StringUtils.isNotBlank(list.getPics())){
						String[] pics = list.getPics().split(",");
						if(pics.length==1){
						}
						for(int i=0;i<pics.length;i++){
							urls.add(pics[i]);
						}
					}

					Intent intent = new Intent(context, ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					context.startActivity(intent);
				}
			}
		});

		// Only an isPromote value of 1 shows the badge; any other value hides it, which also
		// resets a recycled row.
		if (list.getIsPromote()==1) {
			viewHolder.isPromote .setVisibility(View.VISIBLE);
		}else{
			viewHolder.isPromote .setVisibility(View.GONE);
		}
		// 头像显示
		String userHeadPortrait = list.getUserHeadPortrait();
		ImageLoaderUtils.initImage(context,userHeadPortrait,viewHolder.class_head,R.drawable.logo_03);
		viewHolder.class_name.setText(list.getUserNickName());
		viewHolder.class_share.setContent(list.getContent());
		viewHolder.class_date.setText(list.getCreateDateStr());
		// Counts are turned into strings first, since setText with a bare int would treat it as a
		// string resource id.
		viewHolder.class_comment_tvcount.setText(list.getCommentCount() + "");
		viewHolder.class_praise_tv.setText(list.getPraiseCount() + "");
		// Picks one of two praise icons by hasPraise; both branches set it, so a recycled row
		// never keeps the previous post's icon.
		if(list.isHasPraise()){
			viewHolder.class_praise_iv.setImageResource(R.drawable.tlq_zan_icon2_03);
		}else{
			viewHolder.class_praise_iv.setImageResource(R.drawable.tlq_zan_icon_03);
		}
		viewHolder.class_praise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// MSG_PRAISE means praise toggle; arg1 carries the row position and obj the post, and
				// the Handler updates the count.
				Message message=new Message();
				message.what=TheClassFragment.MSG_PRAISE;
				message.obj=list;
				message.arg1=position;
				handler.sendMessage(message);
			}
		});


		// A fresh comment adapter per bind; the background around the comments shows only when the
		// list is non-null and non-empty.
		DiscussionClassSubLvAdapter mDiscussionSubLv=new DiscussionClassSubLvAdapter(context);
		viewHolder.class_sub_lv.setAdapter(mDiscussionSubLv);
		List<CommentList>  commentList=list.getCommentList();
		if (commentList!=null&&commentList.size()>0) {
			viewHolder.class_chat_bg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.class_chat_bg.setVisibility(View.GONE);
		}
		mDiscussionSubLv.setData(list.getCommentList());

		// The listener captures this row's post and position, replacing any listener from the
		// row's previous use.
		viewHolder.more_choose_class.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow(list, position);
			}
		});

		return convertView;

	}

	/**
	 * Opens the post menu when the user's type is 0, for any post, or when the user's id equals
	 * the post author's id; anyone else gets only a toast. Both branches build the same dialog and
	 * wire the same four options.
	 */
	private void showWindow(final Discussion_List list, final int position) {


		if (user.getType()==0) {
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
			// A value other than 1 or 0 sets no label here and leaves isClose as the previous
			// dialog left it.
			isCanComment = list.getIsCanComment();
			//判断是否已经关闭评论
			if(isCanComment==1){
				dialog_operate_comment.setText("关闭评论");
				isClose = true;
			}else if(isCanComment==0){
				dialog_operate_comment.setText("开启评论");
				isClose = false;
			}

			dialog_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDynamic(list, position);
				}
			});
			// Cancel only closes the dialog; nothing is sent.
			dialog_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					    dlg.dismiss();
				}
			});
//			操作评论
			dialog_operate_comment_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operateComment(list,position);
				}
			});
			dialog_delete_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAllComment(list,position);
				}
			});
		}else if(user.getId().equals(list.getUserId())){

			// The author gets the same dialog and handlers as the type-0 branch above.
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
			isCanComment = list.getIsCanComment();
			//判断是否已经关闭评论
			if(isCanComment==1){
				dialog_operate_comment.setText("关闭评论");
				isClose = true;
			}else if(isCanComment==0){
				dialog_operate_comment.setText("开启评论");
				isClose = false;
			}

			dialog_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDynamic(list, position);
				}
			});
			dialog_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
//			操作评论
			dialog_operate_comment_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					operateComment(list,position);
				}
			});
			dialog_delete_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAllComment(list,position);
				}
			});
		}else {
			// Neither type 0 nor the author: a toast saying the user lacks permission, and no
			// dialog.
			Toast.makeText(context,"您没权限操作该动态",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears every comment on the post; on success it empties the local list and sends MSG_DELETE with
	 * the position in arg2, not arg1.
	 */
	private void deleteAllComment(final Discussion_List list, final int position) {
		// Sends only the user id, token and discussion id; no individual comment ids are passed.
		OkHttpUtils.post().url(Constant.deleteallcomment)
				.addParams("userId", "" + user.getId())
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("discussionId", "" + list.getId())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// On a network error the dialog closes with a failure toast and the local
						// comments stay as they were.
						dlg.dismiss();
						Toast.makeText(context, "删除失败",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String s, int id) {
						dlg.dismiss();
						JSONObject jsonObject = JSON.parseObject(s);
						boolean suc = jsonObject.getBoolean("success");
						// A false success hands off to MyApp's getCommonInterface with the context
						// and user; the dialog is already closed and nothing local changes.
						if(!suc){
							MyApp.getInstance().getCommonInterface(context,user);
						}else{
							Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
							//清空数组
							List<CommentList> commentList = list.getCommentList();
							if (commentList != null) {
								commentList.clear();
							}
							// viewHolder is the holder bound last, not necessarily this post's
							// row; the notifyDataSetChanged below rebinds rows, and getView hides
							// the background for any post whose comment list is now empty.
							viewHolder.class_chat_bg.setVisibility(View.GONE);

							Message message = new Message();
							message.what = TheClassFragment.MSG_DELETE;
							message.obj = list;
							message.arg2 = position;
							handler.sendMessage(message);
							notifyDataSetChanged();
						}
					}
				});
	}

	private void operateComment(final Discussion_List list, final int position) {
		// Flips the label before the request is sent; if the request fails, it flips back.
		isClose = !isClose;
		if(isClose){
			dialog_operate_comment.setText("关闭评论");
		}else{
			dialog_operate_comment.setText("开启评论");
		}

		// The request carries no target state, only the ids, so isClose alone decides what is
		// stored locally on success.
		OkHttpUtils.post().url(Constant.operationcomment)
				.addParams("userId", "" + user.getId())
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("discussionId", "" + list.getId())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// Undoes the flip made before sending, so the label matches the post
						// again.
						isClose = !isClose;
						dialog_operate_comment.setText(isClose ? "关闭评论" : "开启评论");
						Toast.makeText(context,"操作失败！",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String s, int id) {
						JSONObject jsonObject = JSON.parseObject(s);
						boolean suc = jsonObject.getBoolean("success");
						// A false success hands off to getCommonInterface and leaves the post's
						// isCanComment unchanged.
						if(!suc){
							MyApp.getInstance().getCommonInterface(context,user);
						}else{
							Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
							// Worked case: a post with isCanComment 1 opens with isClose true; the
							// tap flips it to false, so success stores 0 and the next dialog
							// offers opening comments. The dialog is not dismissed in this method.
							list.setIsCanComment(isClose ? 1 : 0);
							notifyDataSetChanged();
						}
					}
				});
	}

	private void deleteDynamic(final Discussion_List list, final int position) {
		// Same three parameters as the other two requests, posted to Constant.deleteDiscussion.
		OkHttpUtils.post().url(Constant.deleteDiscussion)
				.addParams("userId", "" + user.getId())
				.addParams("userToken", user.getUserToken().getSysToken())
				.addParams("discussionId", "" + list.getId())
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A network error only closes the dialog and shows a failure toast; the
						// post stays in the list.
						dlg.dismiss();
						Toast.makeText(context, "操作失败！",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String s, int id) {
						dlg.dismiss();
						JSONObject jsonObject = JSON.parseObject(s);
						boolean suc = jsonObject.getBoolean("success");
						if(!suc){
							MyApp.getInstance().getCommonInterface(context,user);
						}else{
							//删除当前条目
							Toast.makeText(context, "删除成功！", Toast.LENGTH_SHORT).show();
							// Removes the post itself, not whatever now sits at the position
							// captured when the menu opened.
							mList.remove(list);
							notifyDataSetChanged();
						}

					}
				});
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups; filled once
	 * when the row is inflated and stored as its tag.
	 */
	public class ViewHolder{
		RelativeLayout more_choose_class;
		TextView isPromote;
		CircleImageView class_head;
		ImageView class_praise_iv,class_comment_iv;
		TextView class_name;
		ShowEmojiTextView class_share;
		TextView class_date;
		TextView class_praise_tv;
		TextView class_comment_tvcount;
		NoScrollGridView class_pic_gv;
		FrameLayout class_praise;
		FrameLayout class_comment;
		ListviewSc class_sub_lv;
		LinearLayout class_chat_bg;
	}

}

/*
 * Shows and edits the logged-in user's profile: avatar, nickname, real name, sex and birthday.
 * Every edit path ends in doEdit(source), which posts one field/value pair along with the user's
 * id and token. On success it writes the new value into the cached UserInfo and saves it. Nickname
 * and real name come back from child activities through onActivityResult, while sex and birthday
 * come from dialogs. The avatar goes from the camera or gallery through onActivityResult to
 * doSendTread, whose upload reply is relayed through mHandler to doEdit(0), with saveName and
 * saveFileName carrying the uploaded image's name and URL.
 */
package com.welleno.chm_parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.R;
import com.welleno.chm_parent.application.MyApp;
import com.welleno.chm_parent.bean.AliPhotoInfo;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.okhttp.ZsOkHttpCallBack;
import com.welleno.chm_parent.okhttp.ZsOkHttpUtils;
import com.welleno.chm_parent.util.ImageLoaderUtils;
import com.welleno.chm_parent.util.ImageUploadUtil;
import com.welleno.chm_parent.widget.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

public class PersonalInfoActivity extends BaseActivity implements
		View.OnClickListener {
	public static final int TAKE_PHOTO = 1;
	public static final int EDIT_NICKNAME = 2;
	final String[] items = new String[] { "拍照", "我的相册" };// 照片选择列表
	final String[] sexItems = new String[] { "男", "女" };// 性别选择
	/**
	 * Cached login user: fillData reads it, and doEdit both sends its id and token and updates it
	 * after a successful edit.
	 */
	private UserInfo user;
	/* 头像名称 */
	private String saveName;
	private Dialog dialog;
	private TextView mUser_nickName, mUser_realName, mUser_sex, mUser_birthday;
	private CircleImageView mUser_headPortrait;
	/**
	 * Sex code sent to the server: 1 for 男, 0 for 女.
	 */
	private int mSex;
	private String mNickName;
	private String mRealName;

	/**
	 * One map shared by every doEdit call; each call overwrites the field, value, userId and
	 * userToken keys.
	 */
	private HashMap<String, Object> hashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);
		user = MyApp.getInstance().readLoginUser();
		init();
		fillData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void fillData() {
		// With no stored user nothing is filled, and the layout's default texts stay on screen.
		if (user != null) {
			mSex = user.getSex();
			mNickName = user.getNickName();
			mRealName = user.getRealName();

			mUser_nickName.setText(mNickName);
			mUser_realName.setText(mRealName);

			String imageurl = user.getHeadPortrait();
			ImageLoaderUtils.initImage(this, imageurl, mUser_headPortrait, R.drawable.logo_03);

			mSex = user.getSex();
			// Only 1 displays 男; any other value, including 0, displays 女.
			if (mSex == 1) {
				mUser_sex.setText("男");
			} else {
				mUser_sex.setText("女");
			}

			mUser_birthday.setText(user.getBirthday());
		}
	}

	private void init() {
		ImageView personal_back = (ImageView) this.findViewById(R.id.personal_back);
		personal_back.setOnClickListener(this);

		mUser_headPortrait = (CircleImageView) this.findViewById(R.id.user_headPortrait);
		mUser_nickName = (TextView) this.findViewById(R.id.user_nickName);
		mUser_realName = (TextView) this.findViewById(R.id.user_realName);
		mUser_sex = (TextView) this.findViewById(R.id.user_sex);
		mUser_birthday = (TextView) this.findViewById(R.id.user_birthday);

		LinearLayout edit_head = (LinearLayout) this.findViewById(R.id.edit_head);
		LinearLayout edit_nickname = (LinearLayout) this.findViewById(R.id.edit_nickname);
		LinearLayout edit_realname = (LinearLayout) this.findViewById(R.id.edit_realname);
		LinearLayout edit_sex = (LinearLayout) this.findViewById(R.id.edit_sex);
		LinearLayout edit_birthday = (LinearLayout) this.findViewById(R.id.edit_birthday);
		edit_head.setOnClickListener(this);
		edit_nickname.setOnClickListener(this);
		edit_realname.setOnClickListener(this);
		edit_sex.setOnClickListener(this);
		edit_birthday.setOnClickListener(this);
	}

	/**
	 * source picks the column: 0 avatar, 1 nickname, 2 real name, 3 sex, 4 birthday. The new value
	 * must already be in the matching field or view before the call, since doEdit reads it from
	 * there.
	 */
	private void doEdit(final int source) {
		switch (source) {
		case 0:// 头像

			hashMap.put("field", "head_portrait");
			// saveName is set by doSendTread from the upload reply, and doEdit(0) is reached only
			// after that through mHandler.
			hashMap.put("value", saveName);
			break;
		case 1:
			hashMap.put("field", "nick_name");
			hashMap.put("value", mNickName);
			break;
		case 2:
			hashMap.put("field", "real_name");
			hashMap.put("value", mRealName);
			break;
		case 3:
			hashMap.put("field", "sex");
			hashMap.put("value", mSex + "");
			break;
		case 4:
			hashMap.put("field", "birthday");
			// The birthday is sent as the displayed text, in the format built by showBirthday.
			hashMap.put("value", mUser_birthday.getText().toString());
			break;
		default:
			break;
		}
		hashMap.put("userId", user.getId() + "");
		hashMap.put("userToken", user.getUserToken().getSysToken());
		ZsOkHttpUtils.doPost(Constant.editData, hashMap, new ZsOkHttpCallBack() {

			@Override
			public void onSuccess(JSONObject result)  {

				// A reply with success false passes the user to MyApp.getCommonInterface and skips
				// the local update.
				if(!result.getBoolean("success")){
					MyApp.getInstance().getCommonInterface(PersonalInfoActivity.this,user);
					return;
				}
				Toast.makeText(PersonalInfoActivity.this, "修改成功", Toast.LENGTH_SHORT)
						.show();
				boolean success = result
						.getBoolean("success");
				if (success) {
					switch (source) {
					case 0:// 头像
						// The cached user stores the image URL (saveFileName), while the server
						// was sent the saved name (saveName).
						user.setHeadPortrait(saveFileName);
						break;
					case 1:
						user.setNickName(mNickName);
						break;
					case 2:
						user.setRealName(mRealName);
						break;
					case 3:
						user.setSex(mSex);
						break;
					case 4:
						user.setBirthday(mUser_birthday.getText().toString());
						break;
					default:
						break;
					}
						// Persists the updated user so that later readLoginUser calls see the
						// change.
						MyApp.getInstance().saveUserInfo(user);

				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// The on-screen text already shows the new value and is not reverted when the
				// request fails.
				Toast.makeText(PersonalInfoActivity.this, "修改失败", Toast.LENGTH_SHORT)
				.show();
			}
		});

	}
    /**
     * For the camera this file is created before the capture starts; for the gallery it is built
     * from the chosen Uri. doSendTread uploads it.
     */
    private File imageFile;
	private Uri imageUri;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case EDIT_NICKNAME:
			// The nickname screen signals a saved edit by returning result code EDIT_NICKNAME (2)
			// instead of RESULT_OK, with the new name in the "nickname2" extra.
			if (resultCode == EDIT_NICKNAME) {
				mNickName = data.getStringExtra("nickname2");
				mUser_nickName.setText(mNickName);
				doEdit(1);
			}
			break;
		case 3:
			// Real name uses the same scheme: request and result code 3, with the value in the
			// "realname" extra.
			if (resultCode == 3) {
				mRealName = data.getStringExtra("realname");
				mUser_realName.setText(mRealName);
				doEdit(2);
			}
			break;
		case 1001:// 拍照

			if(resultCode == Activity.RESULT_OK){
				// imageFile was created in showHeadDialog before the camera started, and this call
				// receives that same file.
				ImageUploadUtil.paizhaocreateImagefile(this,imageFile);
				if(imageFile == null){
					Toast.makeText(PersonalInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				doSendTread();
			}
			break;

		case 1002:// 相册

			if(resultCode == Activity.RESULT_OK){
				imageUri = data.getData();
				// Builds the upload file from the chosen image using the width and height from
				// getVmWidth and getVmHeight.
				imageFile = MyApp.getInstance().createimagefile(imageUri, getVmWidth(), getVmHeight());
				if(imageFile == null){
					Toast.makeText(PersonalInfoActivity.this, "imageFile为空2", Toast.LENGTH_SHORT).show();
					return;
				}
				doSendTread();
			}

			break;
		}
	}

	private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");


	private String saveFileName="";
	/**
	 * Uploads imageFile under the form key "file" and uses only the first entry of the reply's
	 * list.
	 */
	public void doSendTread(){
		HashMap<String, File> map = new HashMap<String, File>();
		map.put("file",imageFile);
		ZsOkHttpUtils.upFileLoad(Constant.uploadImageFile, map, new ZsOkHttpCallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				List<AliPhotoInfo> list = JSONArray.parseArray(result.getString("list"), AliPhotoInfo.class);
				if(list == null || list.isEmpty()){
					Toast.makeText(PersonalInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				// saveName is what doEdit(0) sends, and saveFileName is the URL used for display
				// and for the cached user.
				saveName=list.get(0).getSaveName();
				saveFileName=list.get(0).getUrl();

				// The avatar edit is not started here; it goes through mHandler with
				// SAVEIMAGE_SUCCESS.
				Message msg = new Message();
				msg.what = SAVEIMAGE_SUCCESS;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(PersonalInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.personal_back:
			finish();
			break;
		case R.id.edit_head:// 修改头像
			showHeadDialog();

			break;
		case R.id.edit_nickname:// 修改昵称
			String nickName = mUser_nickName.getText().toString();
			Intent nickNameIntent = new Intent(this, EditNickNameActivity.class);
			nickNameIntent.putExtra("nickName", nickName);
			// The result is handled under case EDIT_NICKNAME in onActivityResult.
			startActivityForResult(nickNameIntent, EDIT_NICKNAME);
			break;
		case R.id.edit_realname:// 真实姓名

			String realname = mUser_realName.getText().toString();
			Intent realNameIntent = new Intent(this, EditUserRealnameActivity.class);
			realNameIntent.putExtra("realname", realname);
			// Request code 3 is matched by the real-name case in onActivityResult.
			startActivityForResult(realNameIntent, 3);
			break;
		case R.id.edit_sex:// 性别
			showSexDialog();
			break;
		case R.id.edit_birthday:// 生日
			showBirthday();
			break;
		default:
			break;
		}
	}

	private DatePickerDialog mDialog;

	private void showBirthday() {
		Calendar c = Calendar.getInstance();
		// The date-set listener is null; the date is read from the picker by the positive button
		// below instead.
		mDialog = new DatePickerDialog(this, null, c.get(Calendar.YEAR),
				c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						DatePicker datePicker = mDialog.getDatePicker();
						int year = datePicker.getYear();
						int month = datePicker.getMonth();
						int day = datePicker.getDayOfMonth();

						// getMonth is zero-based, so 1 is added, and no zero padding is applied:
						// month index 2 and day 5 give "-3-5" after the year.
						mUser_birthday.setText(year + "-" + (month + 1) + "-"
								+ day);
						doEdit(4);
					}
				});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only logs a line; the birthday text and the server stay
						// unchanged.
						System.out.println("BUTTON_NEGATIVE~~");
					}
				});
		mDialog.show();
	}

	private void showSexDialog() {
		final CharSequence items[] = new CharSequence[] { "男", "女" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null).setCancelable(true)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							mUser_sex.setText("男");
							// Male is stored as 1 and female as 0, matching the check in fillData.
							mSex = 1;
							 doEdit(3);
							break;
						case 1:
							mUser_sex.setText("女");
							mSex = 0;
							 doEdit(3);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private void showHeadDialog() {
		final CharSequence items[] = new CharSequence[] { "拍照上传", "选择图片" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null).setCancelable(true)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// The capture target is created and kept in imageFile before the
							// camera starts, because the 1001 result reads it.
							imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR, ImageUploadUtil.createImageName());
							startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile), 1001);
							break;
						case 1:
							startActivityForResult(ImageUploadUtil.intentChooseImg(), 1002);
							break;
						default:
							break;
						}
					}
				});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * The only message code mHandler acts on.
	 */
	private static final int SAVEIMAGE_SUCCESS = 3;

	/**
	 * Built as a field of the activity on the main thread, so handleMessage, and with it doEdit(0)
	 * and the image load, run there.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case SAVEIMAGE_SUCCESS:
					// Sends the avatar edit, then shows the uploaded image from its URL, passing
					// R.drawable.logo_03 as fillData does.
					doEdit(0);

					ImageLoaderUtils.initImage(PersonalInfoActivity.this,saveFileName, mUser_headPortrait, R.drawable.logo_03);

					break;
			}
		}
	};
	private ArrayList<String> mUrls = new ArrayList<String>();
}

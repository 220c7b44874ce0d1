/*
 * Shows one child's profile, filled in from Intent extras, and saves edits to the head portrait,
 * name, sex and birthday one field at a time. Every edit path ends in doEdit, which posts a
 * field/value pair together with the user id, token and child id to the editbaby endpoint. On
 * success it copies the change into the stored login user, but only when the edited child is that
 * user's current baby. The name is edited in BabyNameeditActivity and comes back through
 * onActivityResult. A new portrait comes from the camera or the gallery, is uploaded by
 * doSendTread and is then passed through mHandler to doEdit(0).
 */
package com.welleno.chm_parent.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mEdithead;
	private LinearLayout mEditname;
	private LinearLayout mEditsex;
	private LinearLayout mEdit_birthday;
	private LinearLayout mEditrelation;
	private CircleImageView mBabyinfo_headportrait;
	private TextView mBabyinfo_name;
	private TextView mBabyinfo_sex;
	private TextView mBabyinfo_bitthday;
	private UserInfo user;
	/**
	 * Child id from the 'id' extra; it is sent as babyId and compared with the current baby's id
	 * to decide whether the stored user is updated.
	 */
	private int id;
	private String mBaby_headPortrait;
	private String mBaby_realName;
	/**
	 * Sex code: 0 shows 女 and any other value shows 男; the sex dialog writes 1 for 男 and 0 for 女.
	 */
	private int mBaby_sex;
	private String mBaby_birthday;
	private String mRelationshipName;
	private TextView mBabyinfo_relationship;
	private File imageFile;
	private Uri imageUri;
	public static final int TAKE_PHOTO = 1;
	public static final int IMAGE_SELECT = 2;
	/**
	 * Save name from the upload reply; it is sent as the head_portrait value.
	 */
	private String saveName;
	/**
	 * URL from the same upload reply; it is shown in the header image and stored in the local user
	 * on success.
	 */
	private String saveFileName = "";
	private final int SAVEIMAGE_SUCCESS = 3;
	/**
	 * Reused request map: each doEdit call with source 0 to 3 overwrites the same five keys, so
	 * one request does not carry another request's field.
	 */
	private HashMap<String, Object> hashMap = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baby_info);
		user = MyApp.getInstance().readLoginUser();
		// init must run before getData, because getData writes into the views that init looks up.
		init();
		getData();
	}

	/**
	 * source selects the field: 0 is the portrait, 1 the name, 2 the sex and 3 the birthday. The
	 * value comes from the matching member field, or for the birthday from the text already placed
	 * in the view.
	 */
	private void doEdit(final int source) {
		switch (source) {
		case 0:
			hashMap.put("field", "head_portrait");
			hashMap.put("value", saveName);
			break;
		case 1:
			hashMap.put("field", "real_name");
			hashMap.put("value", mBaby_realName);
			break;
		case 2:
			hashMap.put("field", "sex");
			hashMap.put("value", "" + mBaby_sex);
			break;
		case 3:
			hashMap.put("field", "birthday");
			hashMap.put("value", mBabyinfo_bitthday.getText().toString());
			break;
		}
		hashMap.put("userId", "" + user.getId());
		hashMap.put("userToken", user.getUserToken().getSysToken());
		hashMap.put("babyId", "" + id);
		ZsOkHttpUtils.doPost(Constant.editbaby,hashMap,new ZsOkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(BabyInfoActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject result) {
				// When the success flag is false, the reply is handed to MyApp.getCommonInterface
				// with this activity and the user, and the local copy stays unchanged.
				if (!result.getBoolean("success")) {
					MyApp.getInstance().getCommonInterface(BabyInfoActivity.this, user);
				} else {
					Toast.makeText(BabyInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					// 登录用户里只保存当前宝宝，修改其它宝宝时不动它
					if (id == user.getCurrentBaby().getId()) {
						switch (source) {
						case 0:
							// The local copy gets the upload URL, while the server was sent the
							// save name.
							user.getCurrentBaby().setHeadPortrait(saveFileName);
							break;
						case 1:
							user.getCurrentBaby().setRealName(mBaby_realName);
							break;
						case 2:
							user.getCurrentBaby().setSex(mBaby_sex);
							break;
						case 3:
							user.getCurrentBaby().setBirthday(mBabyinfo_bitthday.getText().toString());
							break;
						}

						// Persists the updated user; this step is skipped when a different child
						// was edited.
						MyApp.getInstance().saveUserInfo(user);
					}
				}
			}
		});
	}

	private void getData() {
		Intent intent = getIntent();
		// Defaults to 1 when the caller passes no id.
		id = intent.getIntExtra("id", 1);
		mBaby_headPortrait = intent.getStringExtra("baby_headPortrait");
		mBaby_realName = intent.getStringExtra("baby_realName");
		mBaby_sex = intent.getIntExtra("baby_sex", 0);
		mBaby_birthday = intent.getStringExtra("baby_birthday");
		mRelationshipName = intent.getStringExtra("relationshipName");

		ImageLoaderUtils.initImage(this, mBaby_headPortrait, mBabyinfo_headportrait, R.drawable.ic_launcher);
		mBabyinfo_name.setText(mBaby_realName);
		if (mBaby_sex == 0) {
			mBabyinfo_sex.setText("女");
		} else {
			mBabyinfo_sex.setText("男");
		}
		mBabyinfo_bitthday.setText(mBaby_birthday);
		mBabyinfo_relationship.setText(mRelationshipName);
	}

	private void init() {
		ImageView babyinfo_back = (ImageView) findViewById(R.id.babyinfo_back);
		babyinfo_back.setOnClickListener(this);

		mBabyinfo_headportrait = (CircleImageView) findViewById(R.id.babyinfo_headportrait);
		mBabyinfo_name = (TextView) findViewById(R.id.babyinfo_name);
		mBabyinfo_sex = (TextView) findViewById(R.id.babyinfo_sex);
		mBabyinfo_bitthday = (TextView) findViewById(R.id.babyinfo_bitthday);
		mBabyinfo_relationship = (TextView) findViewById(R.id.babyinfo_relationship);

		mEdithead = (LinearLayout) findViewById(R.id.edithead);
		mEditname = (LinearLayout) findViewById(R.id.editname);
		mEditsex = (LinearLayout) findViewById(R.id.editsex);
		mEdit_birthday = (LinearLayout) findViewById(R.id.edit_birthday);
		mEditrelation = (LinearLayout) findViewById(R.id.editrelation);

		mEdithead.setOnClickListener(this);
		mEditname.setOnClickListener(this);
		mEditsex.setOnClickListener(this);
		mEdit_birthday.setOnClickListener(this);
		mEditrelation.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.babyinfo_back:
			finish();
			break;
		case R.id.edithead:
			showHeadDialog();
			break;
		case R.id.editname:
			editname();
			break;
		case R.id.editsex:
			editsex();
			break;
		case R.id.edit_birthday:
			edit_birthday();
			break;
		case R.id.editrelation:
			showDia();
			break;
		}
	}

	/**
	 * Only shows the custom_dialog layout; both buttons just close it, so the relationship is not
	 * edited on this screen.
	 */
	private void showDia() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.custom_dialog, null);
		builder.setTitle("");
		builder.setView(view);
		builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void edit_birthday() {
		Calendar c = Calendar.getInstance();
		// No date-set listener is passed. The dialog opens on today's date, and the custom
		// positive button below reads the picker instead.
		final DatePickerDialog mDialog = new DatePickerDialog(BabyInfoActivity.this, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

		mDialog.setButton(DialogInterface.BUTTON_POSITIVE, "完成", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatePicker datePicker = mDialog.getDatePicker();
				int year = datePicker.getYear();
				int month = datePicker.getMonth();
				int day_of_month = datePicker.getDayOfMonth();
				// DatePicker months start at 0, so month index 2 and day 5 become '-3-5' with no
				// zero padding; doEdit(3) then sends this text.
				mBabyinfo_bitthday.setText(year + "-" + (month + 1) + "-" + day_of_month);
				doEdit(3);
			}
		});
		mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("BUTTON_NEGATIVE~~");
			}
		});

		mDialog.show();

	}

	private void showHeadDialog() {
		final CharSequence[] items = { "拍照上传", "选择图片" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// Camera path: the target file is created first and kept in imageFile, so the
					// 1001 result can find the photo there.
					imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR, ImageUploadUtil.createImageName());
					startActivityForResult(ImageUploadUtil.intentImageCapture(imageFile), 1001);
					break;
				case 1:
					// Gallery path: the picked image comes back as a Uri under request code 1002.
					startActivityForResult(ImageUploadUtil.intentChooseImg(), 1002);
					break;
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private void editsex() {
		showSexDialog();
	}

	private void showSexDialog() {
		final CharSequence[] items = { "男", "女" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(null).setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mBabyinfo_sex.setText("男");
					mBaby_sex = 1;
					doEdit(2);
					break;
				case 1:
					mBabyinfo_sex.setText("女");
					mBaby_sex = 0;
					doEdit(2);
					break;
				}
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	private void editname() {
		Intent intent = new Intent(this, BabyNameeditActivity.class);
		intent.putExtra("realname", mBaby_realName);
		// Request code 2 pairs with result code 2, which BabyNameeditActivity.completed sets.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// Pressing back in the name screen finishes it without a result, which gives
			// RESULT_CANCELED, so only a confirmed name is saved.
			if (resultCode == 2) {
				mBaby_realName = data.getStringExtra("babyrealname");
				mBabyinfo_name.setText(mBaby_realName);
				doEdit(1);
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK) {
			// 拍照返回
			ImageUploadUtil.paizhaocreateImagefile(this, imageFile);
			if (imageFile == null) {
				Toast.makeText(this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
			} else {
				doSendTread();
			}
		} else if (requestCode == 1002) {
			// 选择图片
			if (data == null) {
				// 取消选择时没有返回数据
				return;
			}
			imageUri = data.getData();
			// Turns the picked Uri into a File through MyApp, passing this screen's width and
			// height from getVmWidth and getVmHeight.
			imageFile = MyApp.getInstance().createimagefile(imageUri, getVmWidth(), getVmHeight());
			if (imageFile == null) {
				Toast.makeText(this, "imageFile为空2", Toast.LENGTH_SHORT).show();
			} else {
				doSendTread();
			}
		}
	}

	/**
	 * Uploads imageFile under the form key 'file'. On success the reply's 'list' array is parsed,
	 * and only its first entry is used.
	 */
	public void doSendTread() {
		HashMap<String, File> map = new HashMap<String, File>();
		// 图片上传
		map.put("file", imageFile);
		ZsOkHttpUtils.upFileLoad(Constant.uploadImageFile, map, new ZsOkHttpCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast.makeText(BabyInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(JSONObject result) {
				List<AliPhotoInfo> list = JSONArray.parseArray(result.getString("list"), AliPhotoInfo.class);
				if (list == null || list.isEmpty()) {
					Toast.makeText(BabyInfoActivity.this, "图片上传失败，请重试！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Both values are set before the message is sent, because the handler's doEdit(0)
				// and image load read them.
				saveName = list.get(0).getSaveName();
				saveFileName = list.get(0).getUrl();
				// Sent through mHandler, which was created with the activity on the main thread,
				// so the edit request and the image load start from the main looper.
				Message msg = new Message();
				msg.what = SAVEIMAGE_SUCCESS;
				mHandler.sendMessage(msg);
			}
		});
	}

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Sends the portrait edit, then shows the new URL in the header, passing
			// R.drawable.logo_03 to initImage.
			case SAVEIMAGE_SUCCESS:
				doEdit(0);
				ImageLoaderUtils.initImage(BabyInfoActivity.this, saveFileName, mBabyinfo_headportrait, R.drawable.logo_03);
				break;
			}
		};
	};
}

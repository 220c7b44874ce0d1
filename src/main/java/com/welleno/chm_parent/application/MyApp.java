/*
 * Application subclass that starts process-wide services at launch (chat helper, push manager,
 * image loader), exposes itself and its context statically, and keeps the logged-in user, baby
 * list and push client id in the private "base64" preferences as Base64 text of Java-serialized
 * objects. Two paths force a re-login: a server reply flagging login elsewhere, and a chat
 * disconnect with code -1014. Both clear the stored user, open LoginActivity in a new task and
 * call ActivityManager.finishActivity. It also scales picked or camera images through
 * ImageUploadUtil before upload, and forwards contact and credential calls to the shared
 * hxSDKHelper.
 */
package com.welleno.chm_parent.application;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.ImageColumns;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.welleno.chm_parent.Constant;
import com.welleno.chm_parent.activity.LoginActivity;
import com.welleno.chm_parent.bean.BabyList;
import com.welleno.chm_parent.bean.UserInfo;
import com.welleno.chm_parent.hxutil.DemoHXSDKHelper;
import com.welleno.chm_parent.hxutil.doman.UserHx;
import com.welleno.chm_parent.okhttp.ZsOkHttpCallBack;
import com.welleno.chm_parent.okhttp.ZsOkHttpUtils;
import com.welleno.chm_parent.util.ActivityManager;
import com.welleno.chm_parent.util.ImageUploadUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.commons.codec.binary.Base64;

public class MyApp extends BaseApplication {
	
	/**
	 * Assigned in onCreate, so it is null for any code that runs before the application is
	 * created.
	 */
	public static Context mContext;
	private static MyApp mInstance;
	/**
	 * Only written through setServerVersion; nothing in this class fills it.
	 */
	public String serverVersion;
	
	/**
	 * Setting the instance in the constructor, and again in onCreate, lets getInstance return this
	 * object as soon as the system constructs it, before onCreate runs.
	 */
	public MyApp() {
		mInstance = this;
	}
	
	public String getServerVersion() {
		return serverVersion;
	}
	
	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}


	
	private PackageManager sPackageManager;
	
	private String sPackageName;
	
	public static MyApp getInstance(){
		return mInstance;
	}
	
	/**
	 * Created when the class loads, but it only receives a context when onInit is called in
	 * onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
    public static String currentUserNick = "";
    
    @Override
	public void onCreate() {    	
		super.onCreate();
		mInstance = this;
		mContext=this;
		// The helper is initialised before initListener registers the connection listener with
		// EMChatManager.
		hxSDKHelper.onInit(mContext);
		PushManager.getInstance().initialize(this.getApplicationContext());
		initListener();
		sPackageManager = this.getPackageManager();
        sPackageName = this.getPackageName(); 
		initImageLoader(this);
		
	}
	private void initBaiDuMap() {
		SDKInitializer.initialize(this);
	}
    

  //初始化ImageLoader
  	private void initImageLoader(Context context) {
  		
  	
  		// Priority NORM_PRIORITY - 2 is 5 - 2 = 3. Only one decoded size per image is kept in
  		// memory, disk files are named by MD5, and the disk cache holds 20 * 1024 * 1024 =
  		// 20,971,520 bytes. LIFO loads the most recently requested image first.
  		ImageLoaderConfiguration.Builder config =
  				new ImageLoaderConfiguration.Builder(context);
  		
  		config.threadPriority(Thread.NORM_PRIORITY - 2);
  		config.denyCacheImageMultipleSizesInMemory();
  		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
  		config.diskCacheSize(20 * 1024 * 1024); // 20MB
  		config.tasksProcessingOrder(QueueProcessingType.LIFO);
  		config.writeDebugLogs();
  		
  		
  		// The ImageLoader singleton must be initialised here before any screen asks it to display
  		// an image.
  		ImageLoader.getInstance().init(config.build());
  		
  	}
    
    /**
     * 获取版本号
     * @return 当前应用的版本号
     */
    public String getVesion() {
    	
        // If the package lookup fails, the empty string is returned instead of a version name.
        String version = "";
    	try {  
              PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);  
              version = info.versionName;  
      } catch (NameNotFoundException e) {  
              e.printStackTrace();  
      }  
    	return version;
    }
		
	/**
	 * 获得公共接口
	 */
	public void  getCommonInterface(final Context context,UserInfo user) {
		// The user must be non-null and hold a token, because both are read while the request is
		// built. Errors and failure replies are shown as toasts on the given context.
		OkHttpUtils
		.post()
		.url(Constant.commoninterface)
		.addParams("userId",user.getId()+"")
		.addParams("token", user.getUserToken().getSysToken())
		.build()
		.execute(new StringCallback() {					
			@Override
			public void onError(Call call,Exception e,int id) {				
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String response,int id) {				
				JSONObject result = JSON.parseObject(response);
				// The reply must be JSON carrying a boolean "success", because the value is
				// unboxed into a primitive.
				boolean success = result.getBoolean("success");
				if (!success) {
					Toast.makeText(context, result.getString("info"), Toast.LENGTH_SHORT).show();
				}else{
					// A missing key reads as false: not logged in elsewhere.
					Boolean isOtherDeviceLogin=result.getBoolean("isOtherDeviceLogin");
					if (Boolean.TRUE.equals(isOtherDeviceLogin)) {
						//被挤下线了
						saveUserInfo(null);
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("loginTip", "您已经在其它地方登陆,请尝试重新登陆");
						// NEW_TASK is needed because the activity is started from the Application
						// rather than from an Activity context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						ActivityManager.finishActivity();
					}
				}
			}
		});
	}
	
	protected EMConnectionListener connectionListener = null;
    private void initListener() {
    	// One listener is built and registered per process start. Only code -1014 acts; every
    	// other code, including -1023, leaves the session untouched.
    	connectionListener = new EMConnectionListener() {
			
			@Override
			public void onDisconnected(int error) {
				if (error == -1023) {
					// 帐号已经被移除，不做处理
				} else if (error == -1014) {
					// 帐号在其他设备登录
					Log.e("其他地方登录", "其他地方登录");
					// The chat session is ended first with no callback, then the stored user is
					// cleared. The login screen receives its text under "message", whereas
					// getCommonInterface uses "loginTip".
					logout(null);
					saveUserInfo(null);
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					intent.putExtra("message", "您的账号已经在其它地方登陆");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					ActivityManager.finishActivity();
				}
			}
			
			@Override
			public void onConnected() {
			}
		};
		
		//注册连接监听
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	
	}
 
		/**
		 * 保存clientId
		 * 
		 * @param cid
		 */
		public void setClientId(String cid) {
			// The id is Java-serialized, Base64-encoded and committed synchronously under
			// "CLIENTID". If serialization throws, nothing is written.
			SharedPreferences preferences = getSharedPreferences("base64",
					Context.MODE_PRIVATE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String productBase64 = null;
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(cid);
				productBase64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("CLIENTID", productBase64);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		/**
		 * 获取ClinetId
		 * 
		 * @return
		 */
		public String getClientId() {
			SharedPreferences preferences = getSharedPreferences("base64",
					Context.MODE_PRIVATE);
			// When nothing is stored, the empty string decodes to zero bytes. The
			// ObjectInputStream constructor then throws for the missing header, so the method
			// returns null. Unreadable data also yields null.
			String productBase64 = preferences.getString("CLIENTID", "");
			byte[] base64 = Base64.decodeBase64(productBase64.getBytes());
			ObjectInputStream bis;
			String clientId = null;
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			try {
				bis = new ObjectInputStream(bais);
				clientId = (String) bis.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clientId;

		}

		/**
		 * 读取登录用户信息
		 * 
		 * @return
		 */
		public UserInfo readLoginUser() {
			UserInfo user = null;
			SharedPreferences preferences = getSharedPreferences("base64",
					Context.MODE_PRIVATE);
			// The empty default marks "no user saved". Stored data that fails to deserialize, for
			// example after UserInfo changes, is logged and gives null.
			String productBase64 = preferences.getString("user", "");

			if (productBase64 == "") {
				return null;
			} else {

				byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

				ByteArrayInputStream bais = new ByteArrayInputStream(base64);
				try {
					ObjectInputStream bis = new ObjectInputStream(bais);
					user = (UserInfo) bis.readObject();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return user;

		}

		/**
		 * 保存登录用户信息
		 * 
		 * @param user
		 */
		public void saveUserInfo(UserInfo user) {
			SharedPreferences preferences = getSharedPreferences("base64",
					Context.MODE_PRIVATE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String productBase64 = null;
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				// Passing null writes a serialized null, so the key stays present but reads back
				// as null.
				oos.writeObject(user);
				productBase64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("user", productBase64);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * 获得是否是第一次安装
		 * @return
		 */
		public boolean isFirst() {
			 // This reads the default preferences file, not "base64". It answers true until
			 // updateIsFirst stores false.
			 SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			 return sp.getBoolean("isfirst", true);
		}
		
		/**
		 * 改变isfirst
		 * @param isfirst
		 */
		public void updateIsFirst(Boolean isfirst) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			 SharedPreferences.Editor editor=sp.edit();
			 // A null argument throws on unboxing, so callers must pass a value.
			 editor.putBoolean("isfirst", isfirst);
			 editor.commit();
		}
		
		/**
		 * 
		 * @param imageUri 更新之前的图片
		 * @param vmWidth 宽度
		 * @param vmHeight 高度
		 * @return 返回更新之后的图片
		 */
		public File createimagefile(Uri imageUri,int vmWidth,int vmHeight) {  		 
		   // First a real file is found for the Uri: through the content provider's DATA column,
		   // or from the Uri path when the query returns no cursor. A file no larger than
		   // ImageUploadUtil.MIN_IMAGE_SIZE is returned as it is. A larger one is decoded at
		   // reduced size into a new file under CAMERA_SAVEDIR. Null is returned, with a toast,
		   // whenever a step fails.
		   File imageFile = null;  
		   BitmapFactory.Options factory = new BitmapFactory.Options();
		   //通过ContentProvider查询获取路径  
		   Cursor cursor=getContentResolver().query(imageUri, null, null,null, null);
		   if (cursor != null) {  
	    	// An empty cursor or a missing DATA column both give a null path, which takes the
	    	// toast-and-null branch below.
	    	boolean hasRow = cursor.moveToFirst();  
	    	int idx = cursor.getColumnIndex(ImageColumns.DATA);  
	    	String fileSrc = hasRow && idx >= 0 ? cursor.getString(idx) : null;   
	    	cursor.close();
	     
	     if (fileSrc == null || "null".equals(fileSrc)) {
	    	 Toast.makeText(this, "无法获取该图片的路径1", Toast.LENGTH_SHORT).show();
	    	 return null;
	     }
	     imageFile = new File(fileSrc);       
		   }else{  
			// This branch is reached when the provider query returns no cursor; the Uri path must
			// then name an existing file.
			File tempfFile=new File(imageUri.getPath());
			
				if (!tempfFile.exists()) {
					Toast.makeText(this, "无法获取该图片的路径2", Toast.LENGTH_SHORT).show();	
					return null;
				}
				imageFile = new File(tempfFile.getAbsolutePath());
		   }  
		  long filelength=imageFile.length();
		  if (filelength>ImageUploadUtil.MIN_IMAGE_SIZE) {//超过大小  
		    try {  
		     String saveFileName = ImageUploadUtil.createImageName();  
		     // From here imageFile points at the new target file; if the source cannot be opened
		     // the catch below returns null instead.
		     imageFile = ImageUploadUtil.createImageFile(ImageUploadUtil.CAMERA_SAVEDIR, saveFileName);  
		     //计算该图片的压缩比  
		     factory.inJustDecodeBounds = true;   
		     try (InputStream in = getContentResolver().openInputStream(imageUri)) {
		      BitmapFactory.decodeStream(in, null, factory);  
		     }
		     int bmpWdith=factory.outWidth;  
		     int bmpHeight=factory.outHeight;   
			 // Cross-multiplying compares aspect ratios without division. For a 4000x2000 bitmap
			 // and an 800x600 target, 2,400,000 > 1,600,000, so the width branch sets 4000/800 =
			 // 5. For 4000x3000, 2,400,000 equals 2,400,000, so the height branch sets 3000/600 =
			 // 5. Integer division floors. Target sizes must be positive, or a division by zero
			 // can occur.
			 int scale3=bmpWdith*vmHeight;
			 int scale4=vmWidth*bmpHeight;
		     if(scale3>scale4 && bmpWdith>vmWidth){    //缩放宽度  
		      factory.inSampleSize=bmpWdith/vmWidth;  
		     }  
		     if(scale3<=scale4 && bmpHeight>vmHeight){    //缩放高度  
		      factory.inSampleSize=bmpHeight/vmHeight;  
		     }  
		     factory.inJustDecodeBounds = false;                 
		     Bitmap bmp;
		     // A fresh stream is opened because the bounds pass consumed the first one.
		     try (InputStream in = getContentResolver().openInputStream(imageUri)) {
		      bmp=BitmapFactory.decodeStream(in, null, factory);
		     }
		     // If decoding fails, the target file is not written and null is returned.
		     if(bmp==null){
		    	 Toast.makeText(this, "无法获取该图片的路径3", Toast.LENGTH_SHORT).show();
		    	 imageFile=null;
		     }else{
		     ImageUploadUtil.saveImage(bmp, imageFile);  
		     
		     }
		    } catch (IOException e) {  
		     e.printStackTrace();  
		     imageFile=null;
		    } 	
		  }    
		    
		   return imageFile;
		}
		
		/**
		 * 拍照 并调整图片
		 * @param imageFile 更新之前的图片
		 */
		public void paizhaocreateImagefile(File imageFile) {  
			// A null file only produces a toast and returns.
			if (imageFile==null) {
				Toast.makeText(getApplicationContext(), "imageFile为空1", Toast.LENGTH_SHORT).show();	
			}else{    
		    	Uri imageUri=Uri.fromFile(imageFile);
		    	
		    	try {
		    		BitmapFactory.Options factory = new BitmapFactory.Options();
		    		factory.inJustDecodeBounds = false; 
					// A sample size of 4 quarters each side, so 4000x3000 becomes 1000x750. The
					// result overwrites the same file the photo was read from.
					factory.inSampleSize=4;
					Bitmap bmp;
					try (InputStream in = getContentResolver().openInputStream(imageUri)) {
						bmp=BitmapFactory.decodeStream(in, null, factory);
					}
					 ImageUploadUtil.saveImage(bmp, imageFile); 
				} catch (IOException e) {
					e.printStackTrace();
				}   
			
		   }   
		}
		
		
		 /**
		 * 获得宝宝列表
		 * @return
		 */
		public BabyList readBabyInfo() {
			 // Works like readLoginUser, but under the "babyinfo" key.
			 BabyList babyInfo = null;
				SharedPreferences preferences = getSharedPreferences("base64",
						Context.MODE_PRIVATE);
				String productBase64 = preferences.getString("babyinfo", "");

				if (productBase64 == "") {
					return null;
				} else {

					byte[] base64 = Base64.decodeBase64(productBase64.getBytes());

					ByteArrayInputStream bais = new ByteArrayInputStream(base64);
					try {
						ObjectInputStream bis = new ObjectInputStream(bais);
						babyInfo = (BabyList) bis.readObject();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return babyInfo;

		}
		
		/**
		 * 保存宝宝列表
		 * @param babyinfo
		 */
		public void saveBabyInfo(BabyList babyinfo) {
			// Works like saveUserInfo, but under "babyinfo"; passing null stores a value that
			// reads back as null.
			SharedPreferences preferences = getSharedPreferences("base64",
					Context.MODE_PRIVATE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			String productBase64 = null;
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(babyinfo);
				productBase64 = new String(Base64.encodeBase64(baos
						.toByteArray()));
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("babyinfo", productBase64);
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		
		/**
		 * 上传推送token
		 */
		@SuppressLint("ShowToast")
		public void updatePushToken(String pushToken) {
			// Both callbacks are empty, so the outcome of the upload is ignored.
			HashMap<String, Object> args=new HashMap<String, Object>();
			args.put("pushToken", pushToken);
			ZsOkHttpUtils.doPost(Constant.updateToken, args, new ZsOkHttpCallBack() {
				@Override
				public void onSuccess(JSONObject result) {
					
				}
				
				@Override
				public void onError(Call call, Exception e, int id) {
					
				}
			});
		}
		
		
		/**
		 * 获取内存中好友user list
		 * @return
		 */
		public Map<String, UserHx> getContactList() {
			// The contact map is held by hxSDKHelper; this and the accessors below only delegate
			// to it.
			return hxSDKHelper.getContactList();
		}

		/**
		 * 设置好友user list到内存中
		 * @param contactList
		 */
		public void setContactList(Map<String, UserHx> contactList) {
			hxSDKHelper.setContactList(contactList);
		}
		
		public  String getUserName(){
			return hxSDKHelper.getHXId();
		}
		public  String getPassword(){
			return hxSDKHelper.getPassword();
		}
		public  void setUserName(String username){
			hxSDKHelper.setHXId(username);
		}
		public  void setPassword(String pwd){
			hxSDKHelper.setPassword(pwd);
		}
		
		/**
		 * A null callback is accepted here, as used by the disconnect handler.
		 */
		public void logout(final EMCallBack emCallBack) {
			hxSDKHelper.logout(emCallBack);
		}
}

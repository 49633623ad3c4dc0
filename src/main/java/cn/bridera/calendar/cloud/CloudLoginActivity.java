/*
 * Signs a user in to the cloud calendar service by email and password, by QQ authorization or by
 * Weibo authorization, and each route ends by handing a JSON parameter map to the CloudUploadUtils
 * singleton with this activity as its listener. The upload callbacks drive the rest:
 * onPrepareUpload builds and shows the progress dialog, and onFinishUpload branches on the
 * server's response code, passing a successful reply to handleDatas. handleDatas parses that reply
 * on a background thread, stores account and cloud-space details in preferences, inserts files,
 * birth records, memos, baby names and marriage records through the local services, and starts
 * image downloads. On success it opens CloudSyncActivity, finishes itself and starts SyncService.
 */
package cn.bridera.calendar.cloud;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.activity.SwipeToDismissBaseActivity;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.BabyNameService;
import cn.bridera.calendar.dbservice.MarryService;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Marry;
import cn.bridera.calendar.domian.ShengchenbabyName;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.AccessTokenKeeper;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudLoginActivity extends SwipeToDismissBaseActivity implements
		CloudUploadUtils.OnUploadProcessListener {

	private SharedPreferences setting;
	/**
	 * editor writes the private "setting" preferences, where the last email login is kept to
	 * prefill the account field; cloudEditor comes from CloudUtils and receives the cloud login
	 * state written in handleDatas.
	 */
	private SharedPreferences.Editor editor, cloudEditor;
	/**
	 * The five services are used only by handleDatas, to insert the records returned by a
	 * successful login into local storage.
	 */
	private BFileService bFileService;
	private BMemoService bMemoService;
	private SCBZService scbzService;
	private BabyNameService babynameService;
	private MarryService marryService;
	private EditText userEditText;
	private EditText passwordEditText;
	/** weico*/
    private SsoHandler mSsoHandler;
    /**
     * Built in onCreate with the Weibo app key, redirect URL and requested scope, then handed to
     * mSsoHandler.
     */
    private AuthInfo mAuthInfo;
    /** Access Token 访问令牌，封装了用户身份验证的信息 */
    private Oauth2AccessToken mAccessToken;
    /** 访问用户信息接口 */
    private UsersAPI mUsersAPI;
    private TextView mTokenText;
    /**
     * Set from the "numbers" field of the login reply in handleDatas and placed in every download
     * URL; the local of the same name in onCreate does not touch it.
     */
    private String userId;
    /**
     * Holds the QQ profile request created in updateUserInfo.
     */
    private UserInfo mInfo;
    /**
     * Device ID read in onCreate and sent as "phonema" in all three login payloads.
     */
    String szImei = "";
	
	/**
	 * Download URLs are ROOT_URL + userId + one of the segments below + a file name, so userId
	 * "u1" with COVER_URL and "a.jpg" gives ROOT_URL followed by u1/covers/a.jpg.
	 */
	private static final String ROOT_URL = "http://calendar.example/AAAAA/";
	private static final String PHOTO_URL = "/bemofiles/";
	/**
	 * Same value as PHOTO_URL, so memo pictures and records are fetched from the same server
	 * folder.
	 */
	private static final String RECORD_URL = "/bemofiles/";
	private static final String HEADER_URL = "/headphoto/";
	private static final String COVER_URL = "/covers/";
	public static final String LOGIN_URL = "http://calendar.example:8088/CloudSystem/LoginServlet";
	/**
	 * Receives both QQ logins (type 2) and Weibo logins (type 3), each under the "QQloginString"
	 * parameter.
	 */
	private static final String QQ_LOGIN_URL = "http://calendar.example:8088/CloudSystem/QQloginServlet";
	
	/**
	 * Created in onPrepareUpload; dismissed in onFinishUpload for failure codes, or in
	 * handleDatas' onPostExecute after a successful reply has been processed.
	 */
	private ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_login);
		// The header folder must exist before handleDatas downloads the user's photo into it.
		createHeaderDir();
		
		// The last argument is the comma-separated list of Weibo permissions this app asks the
		// user to grant.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/app/IK3Aiu",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // weicoLogin and onActivityResult both rely on this handler, so it is created before any
        // click can arrive.
        mSsoHandler = new SsoHandler(CloudLoginActivity.this, mAuthInfo);
        
        TelephonyManager TelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
        // Read once here and reused by every login payload.
        szImei = TelephonyMgr.getDeviceId(); 
        
		bFileService = new BFileService(this);
		bMemoService = new BMemoService(this);
		scbzService = new SCBZService(this);
		babynameService = new BabyNameService(this);
		marryService = new MarryService(this);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		cloudEditor = CloudUtils.getCloudEditor(this);
		userEditText = (EditText) findViewById(R.id.user);
		// Prefills the field with the account saved by handleDatas after an email login and puts
		// the cursor after its last character.
		String userId = setting.getString("userId", "");
		if(!TextUtils.isEmpty(userId)){
			userEditText.setText(setting.getString("userId", ""));
			userEditText.setSelection(userId.length());
		}
		passwordEditText = (EditText) findViewById(R.id.password);
	}

	/**
	 * Routes taps by view id; ids not listed fall through to default and do nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login:
			login();
			break;
		case R.id.regist:
			Intent regist = new Intent(CloudLoginActivity.this, CloudRegistActivity.class);
			startActivity(regist);
			break;
		case R.id.findpassword:
			Intent findpassword = new Intent(CloudLoginActivity.this, CloudFindPasswordActivity.class);
			// A typed account is passed to the password recovery screen so the user need not enter
			// it again; an empty field sends no extra.
			String id = userEditText.getText().toString();
			if(!TextUtils.isEmpty(id)){//已输入用户id时传递给找回密码页面
				findpassword.putExtra("userId", id);
			}
			startActivity(findpassword);
			break;
		case R.id.QQlogin:
			qqLogin();// QQ登录
			break;
		case R.id.weicologin:// 微博登录
			weicoLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order, empty account, empty password, then email format, and only the first
	 * failure is toasted; the request is sent only when all three pass.
	 */
	private void login() {
		String email = userEditText.getText().toString();
		String pwd = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(email)) {
			Utils.toast(this, R.string.sync_account_not_null);
		} else if (TextUtils.isEmpty(pwd)) {
			Utils.toast(this, R.string.sync_psw_not_null);
		} else if (!Utils.isEmail(email)) {
			Utils.toast(this, R.string.sync_email_format_wrong);
		} else {
			Map<String, String> paramsMap = new HashMap<String, String>();
			JSONObject obj = new JSONObject();
			try {
				obj.put("numbers", email);
				// The password is sent as the CloudUtils.MD5 digest, never as typed text, and type
				// 1 marks an email login.
				obj.put("pwd", CloudUtils.MD5(pwd));
				obj.put("phonema", szImei);
				obj.put("type", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			};
			// The whole JSON object travels as one string parameter named "loginString".
			paramsMap.put("loginString", obj.toString());
			CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
			// Index 0, length 0 and no files make this a parameter-only request; this activity
			// gets the onPrepareUpload and onFinishUpload callbacks.
			uploadUtils.upload(0, 0, null, null, LOGIN_URL, paramsMap, this);
		}
	}
	
	/**
	 * 用户自己取消或者确认登陆
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("msgs", "-->onActivityResult "  + requestCode  + " resultCode=" + resultCode);
		// QQ 登录请求码
		if (requestCode == 11101 ||
	    		requestCode == 10102) {
			// Only these request codes are passed to the Tencent SDK, which then calls
			// loginListener.
			Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
		}
		
		// Every result is also forwarded to the Weibo handler; without this call AuthListener
		// would never be told how Weibo authorization ended.
		if(mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Reached only after BaseUiListener.onComplete has accepted a non-empty reply; it stores the
	 * token and openid on the shared Tencent instance, then fetches the profile, which in turn
	 * sends the server login.
	 */
	IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
        	Log.e("msgs", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            initOpenidAndToken(values);
            updateUserInfo();
        }
    };
    
    /**
     * Logs out first so an earlier QQ session is not reused; authorization is only started when
     * the session is not valid.
     */
    private void qqLogin() {
    	CalendarActivity.mTencent.logout(this);
        if (!CalendarActivity.mTencent.isSessionValid()) {
        	CalendarActivity.mTencent.login(this, "all", loginListener);
        }
    }
    
    /**
     * Reads the token, expiry and openid and applies them to the shared CalendarActivity.mTencent
     * only when all three are non-empty; a missing key throws, the exception is swallowed, and the
     * Tencent instance is left as it was.
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				CalendarActivity.mTencent.setAccessToken(token, expires);
				CalendarActivity.mTencent.setOpenId(openId);
			}
		} catch(Exception e) {}
	}

	/**
	 * Rejects a null reply or an empty JSON object with a failure toast; any other reply shows the
	 * authorization toast and goes to doComplete, which subclasses override and which does nothing
	 * here.
	 */
	private class BaseUiListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Utils.toast(CloudLoginActivity.this, R.string.sync_login_fail);
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Utils.toast(CloudLoginActivity.this, R.string.sync_login_fail);
				return;
			}
			Utils.toast(CloudLoginActivity.this, R.string.sync_accredit_success);
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Utils.toast(CloudLoginActivity.this, R.string.sync_login_fail);
		}

		@Override
		public void onCancel() {
			Utils.toast(CloudLoginActivity.this, R.string.sync_cancel_accredit);
		}
	}
	
	/**
	 * Runs only while the shared QQ session is valid; the profile reply becomes the server login
	 * payload, while errors and cancellation from the profile request are silently ignored.
	 */
	private void updateUserInfo() {
		if (CalendarActivity.mTencent != null && CalendarActivity.mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					try {
						JSONObject json = (JSONObject) response;
						String name = json.getString("nickname");
						String gender = json.getString("gender");
						// Any of these five keys missing from the profile throws JSONException,
						// which ends in the failure toast and sends nothing.
						String puri = json.getString("figureurl_qq_2");
						String province = json.getString("province");
						String city = json.getString("city");
						JSONObject obj = new JSONObject();
						obj.put("openid", CalendarActivity.mTencent.getOpenId());
						obj.put("name", Utils.convertNullStr(name));
						obj.put("gender", Utils.convertNullStr(gender));
						obj.put("puri", Utils.convertNullStr(puri));
						// Province and city are joined with one space, so "Guangdong" and
						// "Shenzhen" give "Guangdong Shenzhen".
						obj.put("address", Utils.convertNullStr(province) + " " + Utils.convertNullStr(city));
						obj.put("type", 2);
						obj.put("phonema", szImei);
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("QQloginString", obj.toString());
						CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
						uploadUtils.upload(0, 0, null, null, QQ_LOGIN_URL, paramsMap, CloudLoginActivity.this);
					} catch (JSONException e) {
						Utils.toast(CloudLoginActivity.this, R.string.sync_login_fail);
					}
				}
				@Override
				public void onCancel() {
				}
			};
			// Uses the QQ token held by the shared Tencent instance, which initOpenidAndToken has
			// just filled.
			mInfo = new UserInfo(this, CalendarActivity.mTencent.getQQToken());
			mInfo.getUserInfo(listener);
		}
	}
	
	/**
	 * The result returns through onActivityResult, which calls authorizeCallBack, which in turn
	 * calls AuthListener.
	 */
	private void weicoLogin(){
		 mSsoHandler.authorize(new AuthListener());
	}
	
	/**
	 * On a valid token it saves the token through AccessTokenKeeper and asks the users API for the
	 * account by numeric uid, with mListener handling the reply; an invalid token, cancellation or
	 * an exception only shows a toast.
	 */
	class AuthListener implements WeiboAuthListener {
	    
	    @Override
	    public void onComplete(Bundle values) {
	        // 从 Bundle 中解析 Token
	    	mAccessToken = Oauth2AccessToken.parseAccessToken(values);
	        if (mAccessToken.isSessionValid()) {
	        	Log.e("msgs", "getUid:"+mAccessToken.getUid());
	            // 保存 Token 到 SharedPreferences
	            AccessTokenKeeper.writeAccessToken(CloudLoginActivity.this, mAccessToken);
	            // 获取用户信息接口
	            mUsersAPI = new UsersAPI(CloudLoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
	            long uid = Long.parseLong(mAccessToken.getUid());
	            mUsersAPI.show(uid, mListener);
	        }else {
	    		// 授权失败返回toast
	    		Toast.makeText(CloudLoginActivity.this, R.string.weibosdk_toast_auth_failed, Toast.LENGTH_LONG).show();
	        }
	    }
	    
	    @Override
	    public void onCancel() {
    		// 授权取消返回toast
    		Toast.makeText(CloudLoginActivity.this, R.string.weibosdk_toast_auth_canceled, Toast.LENGTH_LONG).show();
	    }

	    @Override
	    public void onWeiboException(WeiboException e) {
	    	// 授权异常返回toast
    		Toast.makeText(CloudLoginActivity.this, R.string.weibosdk_toast_auth_failed, Toast.LENGTH_LONG).show();
	    }
	}
	
	/**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new RequestListener() {
        // An empty reply is ignored without any toast; a reply that parses to a user becomes a
        // type 3 payload whose openid is the Weibo uid, and it is sent to the same endpoint as QQ
        // logins.
        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    Log.e("msgs", "response:" + response.toString());
                    try {
                        // 上传服务器  QQloginServlet
                    	JSONObject obj = new JSONObject();
                		obj.put("openid", mAccessToken.getUid());
                		obj.put("name", Utils.convertNullStr(user.name));
                		// getGender turns the Weibo gender code into the Chinese word the server
                		// stores, so "f" gives "女".
                		obj.put("gender",Utils.convertNullStr(getGender(user.gender)));
                		obj.put("puri", Utils.convertNullStr(user.profile_image_url));
                		obj.put("address", Utils.convertNullStr(user.location));
                		obj.put("type", 3);
                		obj.put("phonema", szImei);
						Map<String, String> paramsMap = new HashMap<String, String>();
						paramsMap.put("QQloginString", obj.toString());
						CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
						uploadUtils.upload(0, 0, null, null, QQ_LOGIN_URL, paramsMap, CloudLoginActivity.this);
                    } catch (Exception e) {
                    	// Any exception while building the payload ends here, and the return skips
                    	// the success toast below.
                    	Utils.toast(CloudLoginActivity.this, R.string.sync_login_fail);
                    	return;
                    }
                    // This toast appears once the request has been queued, before the server has
                    // answered.
                    Toast.makeText(CloudLoginActivity.this, R.string.weibosdk_toast_auth_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(CloudLoginActivity.this, R.string.weibosdk_toast_auth_failed, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Toast.makeText(CloudLoginActivity.this, R.string.weibosdk_toast_auth_failed, Toast.LENGTH_LONG).show();
        }
    };
    
    // "m" 为男，其余按女处理
    private String getGender(String gender) {
    	return gender.equals("m") ? "男" : "女"; 
    }

	/**
	 * Compares canonical paths, which have ".." and symbolic links resolved, and appends a
	 * separator to the base so the test stops at a folder boundary: base "/d/icon" accepts
	 * "/d/icon/x.png" but rejects "/d/icons/x.png". A name such as "../x.png" resolves outside and
	 * returns false, and an IOException also returns false.
	 */
	private static boolean isInsideDir(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * mkdirs also creates any missing parent folders; its result is not checked.
	 */
	private void createHeaderDir() {
		File dir = new File(FileTool.DIR_HEADER);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}

	/**
	 * 下载图片
	 * @param url
	 * @param target
	 */
	private void downloadImage(String url, String target){
		HttpUtils http = new HttpUtils();
		// Runs asynchronously with callbacks that do nothing, so handleDatas never waits for a
		// download and never learns whether one failed.
		http.download(url, target, true, false, new RequestCallBack<File>() {
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {

			}
			
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	
	/**
	 * 处理返回的json格式数据
	 * @param msg
	 */
	private void handleDatas(final String msg) {

		// Runs on THREAD_POOL_EXECUTOR, so database inserts and preference writes stay off the UI
		// thread; ok becomes true only when every section below has parsed.
		new AsyncTask<Void, Void, Void>() {
			private boolean ok;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Reuses the dialog that onPrepareUpload created and onFinishUpload left open for
				// code 1001.
				mDialog.setMessage(getString(R.string.sync_handling));
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// These writes are only buffered in cloudEditor until the commit in finally, so
				// the raw reply and the three flags are saved even when parsing later fails.
				cloudEditor.putString("user_information", msg);
				cloudEditor.putInt("ISgetSCBZ", 1);
				cloudEditor.putInt("ISgetBabyname", 1);
				cloudEditor.putInt("ISgetMarry", 1);
				MyApplication my = (MyApplication) getApplication();
				// Marks the application state as changed through MyApplication.
				my.setIsChanged(true);
				try {
					JSONObject obj = new JSONObject(msg);
					userId = obj.getString("numbers");
					int userType = obj.getInt("type");
					// Only type 1, the email login, overwrites the account that onCreate prefills;
					// QQ and Weibo ids are not saved there.
					if(userType == 1){//邮箱账号登录时才保存用户名
						editor.putString("userId", userId);
						editor.commit();
					}
					//用户头像
					String header = obj.getString("photo");
					File headerFile = new File(FileTool.PATH_HEADER);
					downloadImage(ROOT_URL + userId + HEADER_URL + header, headerFile.getPath());
					//云空间购买信息
					JSONObject cloudInfo = obj.getJSONObject("BuyFlowJson");
					// Type 0 stores only the type; any other type also stores the purchase date
					// reformatted from the yyyy_MM_dd_HH_mm_ss pattern to yyyynMydr, and falls
					// back to the current time if that parse fails.
					int cloudType = cloudInfo.getInt("type");
					cloudEditor.putInt("cloud_space_type", cloudType);
					if(cloudType != 0){
						String dateStr = cloudInfo.getString("buydata");
						Date date = new Date();
						try {
							date = Utils.yyyy_MM_dd_HH_mm_ss.parse(dateStr);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						cloudEditor.putString("cloud_space_date", Utils.yyyynMydr.format(date));
					}
					JSONArray fileArray = obj.getJSONArray("FileSynJson");
					for(int i = 0; i < fileArray.length(); i++){
						JSONObject fileObj = (JSONObject) fileArray.get(i);
						BFile bFile = new BFile();
						bFile.setSid(fileObj.getLong("sid"));
						bFile.setName(fileObj.getString("filename"));
						bFile.setCover(fileObj.getString("cover"));
						// An empty "createtime" string is stored as 0 rather than parsed as a
						// long.
						bFile.setCreatetime(TextUtils.isEmpty(fileObj.getString("createtime")) ? 0
								: fileObj.getLong("createtime"));
						bFileService.insertCloudBFile(bFile);
						File coverFile = new File(FileTool.DIR_FILE_COVER, bFile.getCover());
						String coverUrl = ROOT_URL + userId + COVER_URL + bFile.getCover();
						Utils.i("cover url " + coverUrl);
						// A cover is downloaded only when its name resolves inside DIR_FILE_COVER;
						// the file record is inserted either way.
						if(isInsideDir(FileTool.DIR_FILE_COVER, coverFile)){
							downloadImage(coverUrl, coverFile.getPath());
						}
					}
					//生辰八字
					JSONArray scbzArray = obj.getJSONArray("ShengchenJson");
					Utils.i("scbz : " + scbzArray.toString());
					for(int i = 0; i < scbzArray.length(); i++){
						JSONObject scbzObj = (JSONObject) scbzArray.get(i);
						Shengchenbazi bazi = new Shengchenbazi();
						bazi.setName(scbzObj.getString("name"));
						bazi.setYear(scbzObj.getInt("year"));
						bazi.setMonth(scbzObj.getInt("month"));
						bazi.setDay(scbzObj.getInt("day"));
						bazi.setHour(scbzObj.getInt("hour"));
						bazi.setHourString(scbzObj.getString("hourString"));
						bazi.setGnFlag(scbzObj.getInt("gnFlag"));
						bazi.setSecond(scbzObj.getLong("second"));
						bazi.setCreatetime(scbzObj.getLong("createtime"));
						bazi.setUrl(scbzObj.getString("url"));
						bazi.setIsbuy(scbzObj.getInt("isbuy"));
						bazi.setGender(scbzObj.getInt("gender"));
						bazi.setPhoneMa(scbzObj.getString("phonema"));
						scbzService.insertCloudBazi(bazi);
					}
					//备忘列表
					JSONArray memoArray = obj.getJSONArray("allJson");
					Utils.i("bemo : " + memoArray.toString());
					for(int i = 0; i < memoArray.length(); i++){
						JSONObject memoObj = (JSONObject) memoArray.get(i);
						BMemo bMemo = new BMemo();
						bMemo.setCreatetime(memoObj.getLong("createtime"));
						bMemo.setTime(memoObj.getLong("time"));
						bMemo.setMemo_type(memoObj.getInt("memo_type"));
						bMemo.setTitle(memoObj.getString("title"));
						bMemo.setContent(memoObj.getString("content"));
						bMemo.setIcon(memoObj.getString("icon"));
						bMemo.setFile(memoObj.getLong("file"));
						bMemo.setPictures(memoObj.getString("pictures"));
						bMemo.setRecords(memoObj.getString("records"));
						bMemo.setPhone_num(memoObj.getString("phone_num"));
						bMemo.setSyear(memoObj.getInt("syear"));
						bMemo.setSmonth(memoObj.getInt("smonth"));
						bMemo.setSdate(memoObj.getInt("sdate"));
						bMemo.setRsyear(memoObj.getInt("rsyear"));
						bMemo.setRsmonth(memoObj.getInt("rsmonth"));
						bMemo.setRsdate(memoObj.getInt("rsdate"));
						bMemo.setNyear(memoObj.getInt("nyear"));
						bMemo.setNmonth(memoObj.getInt("nmonth"));
						bMemo.setNdate(memoObj.getInt("ndate"));
						bMemo.setRnyear(memoObj.getInt("rnyear"));
						bMemo.setRnmonth(memoObj.getInt("rnmonth"));
						bMemo.setRndate(memoObj.getInt("rndate"));
						bMemo.setHour(memoObj.getInt("hour"));
						bMemo.setMinute(memoObj.getInt("minute"));
						bMemo.setRhour(memoObj.getInt("rhour"));
						bMemo.setRminute(memoObj.getInt("rminute"));
						bMemo.setWeek_of_month(memoObj.getInt("week_of_month"));
						bMemo.setDay_of_week(memoObj.getInt("day_of_week"));
						bMemo.setRday_of_week(memoObj.getInt("rday_of_week"));
						bMemo.setWeeks(memoObj.getString("weeks"));
						bMemo.setRweeks(memoObj.getString("rweeks"));
						bMemo.setInterval(memoObj.getInt("interval"));
						bMemo.setCycle(memoObj.getInt("cycle"));
						bMemo.setRemind_type(memoObj.getInt("remind_type"));
						bMemo.setCountry(memoObj.getInt("country"));
						bMemo.setModifytime(memoObj.getLong("modifytime"));
						bMemoService.insertCloudBMemo(bMemo);
						String icon = bMemo.getIcon();
						if(!TextUtils.isEmpty(icon)){
							File iconFile = new File(FileTool.DIR_ICON, icon);
							if(isInsideDir(FileTool.DIR_ICON, iconFile)){
								downloadImage(ROOT_URL + userId + PHOTO_URL + icon, iconFile.getPath());
							}
						}
						String pictures = bMemo.getPictures();
						if(!TextUtils.isEmpty(pictures)){
							// The name list is split on "|", so "a.jpg|b.jpg" gives two downloads
							// into DIR_PHOTO, and a name resolving outside that folder is skipped.
							String[] pics = pictures.split("\\|");
							for(String pic : pics){
								File picFile = new File(FileTool.DIR_PHOTO, pic);
								if(!isInsideDir(FileTool.DIR_PHOTO, picFile)){
									continue;
								}
								Utils.i("要下载的图片路径" +ROOT_URL + userId + PHOTO_URL + pic);
								downloadImage(ROOT_URL + userId + PHOTO_URL + pic, picFile.getPath());
							}
						}
						String records = bMemo.getRecords();
						if(!TextUtils.isEmpty(records)){
							String[] recs = records.split("\\|");
							for(String rec : recs){
								// Records are stored in DIR_PHOTO as well and use RECORD_URL,
								// which has the same value as PHOTO_URL.
								File recFile = new File(FileTool.DIR_PHOTO, rec);
								if(isInsideDir(FileTool.DIR_PHOTO, recFile)){
									downloadImage(ROOT_URL + userId + RECORD_URL + rec, recFile.getPath());
								}
							}
						}
					}
					//宝宝起名
					JSONArray babynameArray = obj.getJSONArray("BabyNameJson");
					for(int i = 0; i < babynameArray.length(); i++){
						JSONObject scbzObj = (JSONObject) babynameArray.get(i);
						ShengchenbabyName bazi = new ShengchenbabyName();
						bazi.setName(scbzObj.getString("name"));
						bazi.setGender(scbzObj.getInt("gender"));
						bazi.setSecond(scbzObj.getLong("second"));
						bazi.setCreatetime(scbzObj.getLong("createtime"));
						bazi.setPhonema(scbzObj.getString("phonema"));
						bazi.setUrl(scbzObj.getString("url"));
						bazi.setDanorshuang(scbzObj.getInt("danorshuang"));
						babynameService.insertBabyname(bazi);
					}
					// Each element becomes a Marry record, one name and second value for each
					// party, inserted through marryService.
					JSONArray marryArray = obj.getJSONArray("MarryJson");
					for(int i = 0; i < marryArray.length(); i++){
						JSONObject scbzObj = (JSONObject) marryArray.get(i);
						Marry bazi = new Marry();
						bazi.setCreatetime(scbzObj.getLong("createtime"));
						bazi.setPhonema(scbzObj.getString("phonema"));
						bazi.setBname(scbzObj.getString("bname"));
						bazi.setBsecond(scbzObj.getLong("bsecond"));
						bazi.setGname(scbzObj.getString("gname"));
						bazi.setGsecond(scbzObj.getLong("gsecond"));
						bazi.setUrl(scbzObj.getString("url"));
						marryService.insertMarry(bazi);
					}
					// The memo count, the login flag and ok are set only after every array has
					// parsed; a JSONException anywhere skips them, leaves earlier inserts in place
					// and stops the remaining sections.
					cloudEditor.putInt("cloud_memo_count", memoArray.length());
					cloudEditor.putBoolean("islogin", true);
					ok = true;
					
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.i("登陆异常 " + e.toString());
				} finally{
					// Commits in every case, whether parsing finished or threw.
					cloudEditor.commit();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				mDialog.dismiss();
				if(!ok){
					Utils.toast(CloudLoginActivity.this, R.string.sync_login_fail);
					return;
				}
				Intent intent = new Intent(CloudLoginActivity.this, CloudSyncActivity.class);
				startActivity(intent);
				finish();
				
				Intent service = new Intent(CloudLoginActivity.this, SyncService.class);
				startService(service);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Code 1001 keeps the dialog open for handleDatas, which dismisses it after processing; 1002,
	 * 1003 and every other code dismiss it here with their own toast.
	 */
	@Override
	public void onFinishUpload(int index, int length, int responseCode,
			String message, File file) {
		switch (responseCode) {
		case 1001:
			Utils.toast(this, R.string.sync_login_success);
			Utils.i("登陆成功 返回数据 " + message);
			handleDatas(message);
			break;
		case 1002:
			mDialog.dismiss();
			Utils.toast(this, R.string.sync_login_fail_error);
			break;
		case 1003:
			mDialog.dismiss();
			Utils.toast(this, R.string.sync_no_user);
			break;
		default:
			mDialog.dismiss();
			Utils.toast(this, R.string.sync_login_fail);
			break;
		}
	
	}

	/**
	 * Progress is not shown; the dialog only displays its message.
	 */
	@Override
	public void onProcessUpload(int progress) {

	}

	/**
	 * Creates a new dialog for each request and shows it before the reply arrives, so
	 * onFinishUpload and handleDatas find it set; it cannot be cancelled by back or by touching
	 * outside it, so login cannot be interrupted while it runs.
	 */
	@Override
	public void onPrepareUpload(long size) {
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		mDialog.setMessage(getString(R.string.sync_logining));
		mDialog.show();
	}

}

/*
 * Shows a news topic's web page in a WebView and lets the user reload it, close it, copy its link,
 * or share it through WeChat, QQ, Qzone, Weibo or the system share sheet. onCreate reads the Topic
 * from the launching intent and loads its URL. It also builds the bottom share popup, registers
 * the WeChat and Weibo APIs, and writes the app icon to a PNG file that the share methods later
 * read as their image. click dispatches taps by view id; each share button dismisses the popup and
 * builds a message from the shared url and title fields. QQ and Qzone results return through
 * onActivityResult, and Weibo results through onNewIntent and onResponse.
 */
package cn.bridera.calendar.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Topic;
import cn.bridera.calendar.util.AccessTokenKeeper;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.wxapi.Util;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Implements IWeiboHandler.Response so that handleWeiboResponse can deliver Weibo share results to
 * onResponse.
 */
public class TopicActivity extends SwipeToDismissBaseActivity implements IWeiboHandler.Response{

	private IWXAPI api;
	/**
	 * Holds the topic's URL, set once in onCreate; every share and the copy action use it, not the
	 * page the WebView has navigated to since.
	 */
	private String url ;	
	private Topic topic;
	private WebView mWebView; 
	private View parent;
	private PopupWindow share_popup_menu_bottom;
	/**
	 * Replaced by the topic's title in onCreate; it becomes the summary or description in every
	 * share message.
	 */
	private String title="热点新闻";
	/**
	 * Sent as the QQ share type; qqShareListener also reads it to decide whether a cancel shows a
	 * toast.
	 */
	private int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
	private int mExtarFlag = 0x00;
	/**
	 * Set by SaveBitmap during onCreate to the icon PNG, whose path is passed as the QQ image URL;
	 * it is null until then.
	 */
	File headerFile;
	private int shareZoneType = QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT;

	/**
	 * Created and registered in onCreate; onNewIntent and the Weibo send methods assume that has
	 * already happened.
	 */
	private IWeiboShareAPI  mWeiboShareAPI = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic);

		mWebView = (WebView)findViewById(R.id.baidu_webshow);
		// Precondition: the intent must carry a Serializable "topic" extra, otherwise topic is
		// null and the next line throws a NullPointerException.
		topic=(Topic)getIntent().getSerializableExtra("topic");
		url=topic.getUrl();
		title=topic.getTitle();

		final WebSettings webSettings = mWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//设置缓存模式
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDomStorageEnabled(true); 
		webSettings.setLoadWithOverviewMode(true);
		//加载进度
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});
		// 加载需要显示的网页
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient() {
			// 在点击请求的是链接是才会调用，重写此方法返回true表明点击网页里面的链接还是在当前的webview里跳转
			// 不跳到浏览器那边
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with a bundled offline asset page.
				view.loadUrl("file:///android_asset/web/nowork.html");    
			}
		});

		parent = findViewById(R.id.share_main_parent);
		View share_popup_view_bottom = LayoutInflater.from(this).inflate(R.layout.popup_menu_share_bottom, null);
		// The popup spans the full width and is 160 dp tall, converted to pixels by Utils.dipToPX.
		share_popup_menu_bottom = new PopupWindow(share_popup_view_bottom, LayoutParams.MATCH_PARENT, Utils.dipToPX(this,160));
		share_popup_menu_bottom.setAnimationStyle(R.style.popup_window_animation_style_bottom);//设置动画
		share_popup_menu_bottom.setOutsideTouchable(true);
		share_popup_menu_bottom.setFocusable(true);
		// Semi-transparent black background, with alpha 0xb0 = 176 of 255; older platform versions
		// dismiss a PopupWindow on outside touch only when it has a background drawable.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		share_popup_menu_bottom.setBackgroundDrawable(dw);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The app must be registered with the WeChat API before weixing or weixinfriends call
		// sendReq.
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		// When the activity is recreated from saved state, its launching intent may still carry a
		// Weibo share response, so it is handled here; a running instance receives later responses
		// through onNewIntent.
		if(savedInstanceState!=null){
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// Runs on every creation, so the PNG that the share methods read is rewritten before any
		// share button can be tapped.
		SaveBitmap();
	}
	/**
	 * Writes R.drawable.icon as a PNG to DIR_Shrink/zaker/zaker.png, creating the directory and
	 * the file first and overwriting any previous content. The cast requires the icon to be a
	 * bitmap drawable, otherwise a ClassCastException is thrown. Errors from creating or writing
	 * the file are swallowed, so the file can exist but be empty.
	 */
	private void SaveBitmap() {
		File tradeDir=new File(FileTool.DIR_Shrink+File.separator+"zaker");
		if(!tradeDir.exists()){
			tradeDir.mkdirs();
		}
		headerFile=new File(FileTool.DIR_Shrink+File.separator+"zaker"+
				File.separator+"zaker.png");
		if(!headerFile.exists()){
			try {
				headerFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BitmapDrawable d=(BitmapDrawable)getResources().getDrawable(R.drawable.icon);
		Bitmap img=d.getBitmap();
		String sdcardPath = FileTool.DIR_Shrink+File.separator+"zaker"+
				File.separator+"zaker.png";
		OutputStream os;
		try {
			os = new FileOutputStream(sdcardPath);
			// PNG is lossless, so the quality value of 100 has no effect.
			img.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
		}
	}
	public void click(View v){
		switch (v.getId()) {
		case R.id.baidu_refresh:
			mWebView.reload();
			break;
		case R.id.baidu_share:
			// The share button toggles the popup; the other share buttons close it before acting.
			if (share_popup_menu_bottom.isShowing()) {
				share_popup_menu_bottom.dismiss();
			} else {
				share_popup_menu_bottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
			break;
		case R.id.baidu_close:
			finish();
			break;
		case R.id.cal_button_weixin:
			share_popup_menu_bottom.dismiss();
			weixing();
			break;
		case R.id.cal_button_weixinfriends:
			share_popup_menu_bottom.dismiss();
			weixinfriends();
			break;
		case R.id.cal_button_qqshare:
			share_popup_menu_bottom.dismiss();
			QQshare();
			break;
		case R.id.cal_button_qqZoneshare:
			share_popup_menu_bottom.dismiss();
			QQZoneshare();
			break;
		case R.id.cal_button_weiboshare:
			share_popup_menu_bottom.dismiss();
			Weiboshare();
			break;
		case R.id.cal_button_copy:
			// Copies the topic URL, not the WebView's current URL.
			ClipboardManager cbm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);  
			cbm.setText(url);  
			Toast.makeText(this, "复制链接成功", Toast.LENGTH_SHORT).show();
			share_popup_menu_bottom.dismiss();
			break;
		case R.id.more_share:
			// Hands the URL to any app that accepts plain text through the system chooser; the
			// subject is the literal string "subject".
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "subject");
			emailIntent.setType("text/plain");
			startActivity(emailIntent);
			share_popup_menu_bottom.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes results with request code 10103 to the QQ listener and 10104 to the Qzone
		// listener through the Tencent SDK; other codes are ignored here.
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,qqShareListener);
		}
		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data,qZoneShareListener);
		}
	} 

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		// A Back key release steps back in page history when there is history and a network
		// connection. Otherwise default key handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if (Utils.isNetConnected(this)) {
				mWebView.goBack();
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	} 

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reports QQ share outcomes as toasts; a cancel is silent only when shareType is the image
	 * type, so with the default type it always shows.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if(shareType != QQShare.SHARE_TO_QQ_TYPE_IMAGE){
				Toast.makeText(TopicActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
			}

		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(TopicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(TopicActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
		}
	};
	/***********************QQ分享****************************/
	private void QQshare() {
		final Bundle params = new Bundle();
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, "热点新闻");
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, title);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "万年历黄历");
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, mExtarFlag);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, headerFile.getPath());
		doShareToQQ(params);
	}
	/**
	 * Posts the share to the main thread; nothing happens when CalendarActivity has not yet
	 * created its static mTencent, so QQ sharing depends on that activity having run first.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != CalendarActivity.mTencent) {
					CalendarActivity.mTencent.shareToQQ(TopicActivity.this, params, qqShareListener);
				}
			}
		});
	}

	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(TopicActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(UiError e) {
			Toast.makeText(TopicActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(Object response) {
			Toast.makeText(TopicActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}
	};
	/***********************QQ空间分享************************/
	private void QQZoneshare() {
		final Bundle params = new Bundle();
		params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, shareZoneType);
		params.putString(QzoneShare.SHARE_TO_QQ_TITLE, "热点新闻");
		params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, title);
		params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		params.putString(QzoneShare.SHARE_TO_QQ_APP_NAME, "万年历黄历");
		ArrayList<String> imageUrls = new ArrayList<String>();
		File file =new File(FileTool.DIR_Shrink+File.separator+"zaker"+
				File.separator+"zaker.png");
		// headerFile points to this same path, so both branches add the same string and the list
		// always holds exactly one entry.
		if(file.exists()){
			imageUrls.add(file.getPath());
			Log.e("msgs", file.getPath().toString()+"");
		}else{
			imageUrls.add(headerFile.getPath());
		}
		params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		doShareToQzone(params);
	}
	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != CalendarActivity.mTencent) {
					CalendarActivity.mTencent.shareToQzone(TopicActivity.this, params, qZoneShareListener);
				}
			}
		});
	}
	/**
	 * Sends the topic as a WeChat webpage message to a chat session, with a thumbnail decoded from
	 * the icon PNG.
	 */
	private void weixing() {
		//初始化一个 WXWebpageObject 对象  
		File file =new File(FileTool.DIR_Shrink+File.separator+"zaker"+
				File.separator+"zaker.png");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		//构造一个WXMediaMessage对象      
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = "热点新闻";
		msg.description =title;

		//这里使用的是小的本地图片  
		BitmapFactory.Options opts = new BitmapFactory.Options(); //获取缩略图

		// The first decode with inJustDecodeBounds fills only the image dimensions into opts;
		// computeSampleSize reads them to choose inSampleSize, and the second decode then loads
		// the downsampled bitmap.
		opts.inJustDecodeBounds = true; 
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);

		opts.inSampleSize = Util.computeSampleSize(opts, -1, 128*128); 
		opts.inJustDecodeBounds = false; 
		bmp = BitmapFactory.decodeFile(file.getPath(), opts);   
		msg.thumbData = Util.bmpToByteArray(bmp, true);  //设置缩略图  

		//构造一个请求  
		SendMessageToWX.Req req = new SendMessageToWX.Req();    
		// Prefixing the current time in milliseconds gives each request its own transaction id.
		req.transaction = "webpage"+String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession; 

		//发送  
		api.sendReq(req); 
	}

	/**
	 * Identical to weixing except that the message goes to the WeChat timeline scene instead of a
	 * chat session.
	 */
	private void weixinfriends() {
		//初始化一个 WXWebpageObject 对象  
		File file =new File(FileTool.DIR_Shrink+File.separator+"zaker"+
				File.separator+"zaker.png");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;

		//构造一个WXMediaMessage对象      
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = "热点新闻";
		msg.description =title;

		//这里使用的是小的本地图片  
		BitmapFactory.Options opts = new BitmapFactory.Options(); //获取缩略图

		opts.inJustDecodeBounds = true; 
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);

		opts.inSampleSize = Util.computeSampleSize(opts, -1, 128*128); 
		opts.inJustDecodeBounds = false; 
		bmp = BitmapFactory.decodeFile(file.getPath(), opts);   
		msg.thumbData = Util.bmpToByteArray(bmp, true);  //设置缩略图  

		//构造一个请求  
		SendMessageToWX.Req req = new SendMessageToWX.Req();    
		req.transaction = "webpage"+String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline; 

		//发送  
		api.sendReq(req); 
	}

	/**
	 * 新浪微博分享
	 * 
	 */
	private void Weiboshare() {
		// Delegates to sendMessage, which picks the Weibo message format.
		sendMessage();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns its share result by delivering a new intent to this activity;
		// handleWeiboResponse parses it and calls onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Shows a toast for success, cancel or failure, appending the SDK's error message on
		// failure; a null response or any other code is ignored.
		if (baseResp != null) {
			switch (baseResp.errCode) {
			case WBConstants.ErrorCode.ERR_OK:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_CANCEL:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case WBConstants.ErrorCode.ERR_FAIL:
				Toast.makeText(this, 
						getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	private void sendMessage() {
		// Uses the multi-message request when the installed Weibo client reports support level
		// 10351 or higher, otherwise the single-message request; without a supported client it
		// only shows a hint.
		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Sends text, image and webpage together, with the app's auth info and any stored access
	 * token, so the SDK can authorize and share in one request.
	 */
	private void sendMultiMessage() {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();
		weiboMessage.mediaObject = getWebpageObj();
		
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/app/IK3Aiu", "email,direct_messages_read,direct_messages_write," +
				"friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
				"follow_app_official_microblog," + "invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		String token = "";
		// With no saved token the request goes out with an empty token string.
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException arg0) {
			}
			
			@Override
			public void onComplete(Bundle bundle) {
				// Stores the token returned by authorization so that later shares can reuse it.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
			}
			
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 单条分享消息：依次设置文本、图片、网页对象，最终只保留网页对象。
	 */
	private void sendSingleMessage() {
		// 1. 初始化微博的分享消息
		// 用户可以分享文本、图片、网页、音乐、视频中的一种
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();
		weiboMessage.mediaObject = getImageObj();
		weiboMessage.mediaObject = getWebpageObj();

		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		// The text is a fixed heading, not the topic title.
		TextObject textObject = new TextObject();
		textObject.text = "热点新闻";
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// Decodes the icon PNG with the same two-pass downsampling as the WeChat thumbnails; the
		// first pass only fills opts.
		ImageObject imageObject = new ImageObject();
		File file =new File(FileTool.DIR_Shrink+File.separator+"zaker"+
				File.separator+"zaker.png");
		BitmapFactory.Options opts = new BitmapFactory.Options(); //获取缩略图

		opts.inJustDecodeBounds = true; 
		@SuppressWarnings("unused")
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), opts);

		opts.inSampleSize = Util.computeSampleSize(opts, -1, 128*128); 
		opts.inJustDecodeBounds = false; 
		Bitmap thumb = BitmapFactory.decodeFile(file.getPath(), opts);
		imageObject.setImageObject(thumb);
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		// A new GUID is generated on each call, so every message gets a fresh identify value.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = title;

		// 设置缩略图
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.share_weibo_icon);
		mediaObject.setThumbImage(bitmap);
		mediaObject.actionUrl = url;
		mediaObject.defaultText = "defaultText";
		return mediaObject;
	}

}

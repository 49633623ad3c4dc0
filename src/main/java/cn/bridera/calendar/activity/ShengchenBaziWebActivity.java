/*
 * Displays the page named by the "url" extra in a WebView and lets the user share that URL through
 * WeChat chat or timeline, QQ, QZone, Weibo, the clipboard or the system send action. onCreate
 * configures the WebView, builds the bottom share popup, registers the WeChat and Weibo APIs, then
 * calls SaveBitmap, which writes the app icon to zaker.png under FileTool.DIR_Shrink. The WeChat,
 * QQ, QZone and Weibo paths read that file or its path. QQ and QZone results return through
 * onActivityResult to the two IUiListener fields, and Weibo results through onNewIntent or a
 * recreated onCreate to onResponse.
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
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.bridera.calendar.R;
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
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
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

public class ShengchenBaziWebActivity extends SwipeToDismissBaseActivity implements IWeiboHandler.Response{

	private Intent intent;
	private String url;
	private WebView mWebView;
	private ScrollView mScrollView;
	
	/**
	 * Set by SaveBitmap in onCreate to DIR_Shrink/zaker/zaker.png; QQshare sends its path and
	 * QZoneshare falls back to it.
	 */
	File headerFile;
	/**
	 * Used as the QQ and QZone summary, the WeChat description and the Weibo webpage title and
	 * description.
	 */
	private String title = "看看我的生辰八字";

	private View parent;
	private PopupWindow share_popup_menu_bottom;
	
	private IWXAPI api;
	
	/**
	 * Sent as req_type in the QQ bundle; qqShareListener skips its cancel toast only when this is
	 * 5, and nothing in this class changes it from 1.
	 */
	private int shareType = 1;
	private int mExtarFlag = 0;
	private int shareZoneType = 1;
	
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	/**
	 * Receives the outcome of QQ friend shares, both from shareToQQ in doShareToQQ and from
	 * onActivityResult for request code 10103, and reports it with a toast.
	 */
	IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        if (shareType != 5) {
	            Toast.makeText(ShengchenBaziWebActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
	        }
	    }
	    @Override
	    public void onComplete(Object response) {
	        Toast.makeText(ShengchenBaziWebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
	    }
	    @Override
	    public void onError(UiError e) {
	        Toast.makeText(ShengchenBaziWebActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
	    }
	};
	
	/**
	 * Same role for QZone shares started in doShareToQzone, fed by onActivityResult for request
	 * code 10104.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        Toast.makeText(ShengchenBaziWebActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
	    }
	    @Override
	    public void onError(UiError e) {
	        Toast.makeText(ShengchenBaziWebActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
	    }
	    @Override
	    public void onComplete(Object response) {
	        Toast.makeText(ShengchenBaziWebActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
	    }
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_bazi_web);

		intent = getIntent();
		url = intent.getStringExtra("url");
		mScrollView = (ScrollView) findViewById(R.id.scrollView);
		mWebView = (WebView) findViewById(R.id.webView); 

		// While a finger is down or moving, the WebView asks its parents, including this
		// ScrollView, not to intercept touches so the page scrolls itself; ACTION_UP lifts that
		// request. Returning false keeps the ScrollView's own handling.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {  
 
		@Override  
		public boolean onTouch(View v, MotionEvent event) {     
		 
		 if(event.getAction()==MotionEvent.ACTION_UP){
			 mWebView.requestDisallowInterceptTouchEvent(false);
		 }else{
			 mWebView.requestDisallowInterceptTouchEvent(true);
		 }
		 return false;  
		 }  
		}  
		 );  
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用 JavaScript
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDomStorageEnabled(true);    
		
		//缩小
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setSupportZoom(false);//不支持缩放 
		webSettings.setBuiltInZoomControls(false);//不显示缩放控件 
		
		webSettings.setUseWideViewPort(true);//设置webview推荐使用的窗口 
		
		webSettings.setAllowContentAccess(true);   //启用或禁用WebView中的内容URL访问。
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);   
		webSettings.setAllowUniversalAccessFromFileURLs(false);   
		webSettings.setAllowFileAccessFromFileURLs(false);
		Log.e("msgs", "url:"+url);
		mWebView.loadUrl(url);
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks every navigation as handled, so links tapped inside the
				// page are neither loaded in this WebView nor sent anywhere else.
				return true;
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error replaces the page with the bundled nowork.html from the app
				// assets.
				view.loadUrl("file:///android_asset/web/nowork.html");
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress 100 means the page finished loading; each time it is reported, getGDTAd
				// schedules its delayed task.
				if (newProgress == 100) {
					getGDTAd();
				}
			}
		});
		
		
		parent = findViewById(R.id.share_main_parent);
		
		View share_popup_view_bottom = LayoutInflater.from(this).inflate(R.layout.popup_menu_share_bottom, null);
    	// The popup spans the screen width and is 160dp tall, converted to pixels by
    	// Utils.dipToPX.
    	share_popup_menu_bottom = new PopupWindow(share_popup_view_bottom,  LayoutParams.MATCH_PARENT, Utils.dipToPX(this, 160));
    	share_popup_menu_bottom.setAnimationStyle(R.style.popup_window_animation_style_bottom);
    	share_popup_menu_bottom.setOutsideTouchable(true);
    	share_popup_menu_bottom.setFocusable(true);
    	// Translucent black (alpha 0xb0); with outside-touchable and focusable set, a non-null
    	// background lets a tap outside the popup or the back key dismiss it.
    	ColorDrawable dw = new ColorDrawable(0xb0000000);    
    	share_popup_menu_bottom.setBackgroundDrawable(dw);
        
    	api = WXAPIFactory.createWXAPI(ShengchenBaziWebActivity.this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		//微博分享
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		
		// After recreation the launching intent may still carry a Weibo reply, so it is handed to
		// the API, which calls onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
	     }
		
		// Writes the share image before any share button can be pressed; the share methods read
		// its output.
		SaveBitmap();
	}
	
	/**
	 * 保存图片到SD卡中
	 */
	private void SaveBitmap( ) {
        
        // Creates DIR_Shrink/zaker and an empty zaker.png if missing, then overwrites it with the
        // icon bitmap as PNG, where quality 100 has no effect. Errors are only printed or logged,
        // so a failed write leaves an empty or older file that sharing still reads.
        String type = "zaker";
        File zaker = new File(FileTool.DIR_Shrink + File.separator + type
               );
        if (!zaker.exists()) {
            zaker.mkdirs();
        }
        headerFile = new File(FileTool.DIR_Shrink+File.separator+type+File.separator+"zaker.png");
        
        if (!headerFile.exists()) {
            try {
                headerFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
		
		BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.icon);
		Bitmap img = d.getBitmap();
		String path = FileTool.DIR_Shrink + File.separator + type
			+ File.separator + "zaker.png";
		try {
			OutputStream os = new FileOutputStream(path);
			img.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
		} catch (Exception e) {
			Log.e("msgs", "save share image failed", e);
		}
	}
	
	public void click(View v) {
    	switch(v.getId()){
    	case R.id.back:
    		
    		finish();
    		break;
    	case R.id.share:
    		// The share button toggles the popup, anchored at the bottom of the share_main_parent
    		// view.
    		if (share_popup_menu_bottom.isShowing()) {
				share_popup_menu_bottom.dismiss();
			} else {
				share_popup_menu_bottom.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}
    		break;
    	case R.id.cal_button_weixin://微信
    		share_popup_menu_bottom.dismiss();
    		weixing();
    		break;
    	case R.id.cal_button_weixinfriends://朋友圈
    		share_popup_menu_bottom.dismiss();
    		weixinfriends();
    		break;
    	case R.id.cal_button_qqshare://qq好友
    		share_popup_menu_bottom.dismiss();
    		QQshare();
    		break;  
    	case R.id.cal_button_qqZoneshare://qq空间
    		share_popup_menu_bottom.dismiss();
    		QQZoneshare();
    		break;
    	case R.id.cal_button_weiboshare://新浪微博
    		share_popup_menu_bottom.dismiss();
    		Weiboshare();
    		break;
    	case R.id.cal_button_copy://复制
    		// Copies the page URL, not the page content, to the clipboard.
    		ClipboardManager cbm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
    		cbm.setText(url);
    		Toast.makeText(this, "复制链接成功", Toast.LENGTH_SHORT).show();
    		share_popup_menu_bottom.dismiss();
    		break;
    	case R.id.more_share://更多
    		
       		 // Sends the URL as plain text with the literal subject "subject" to an app handling
       		 // ACTION_SEND; no chooser is built here.
       		 Intent emailIntent = new Intent(Intent.ACTION_SEND);
       		 emailIntent.putExtra(Intent.EXTRA_TEXT, url);
       		 emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
       		 emailIntent.setType("text/plain");
       		 startActivity(emailIntent);
       		 share_popup_menu_bottom.dismiss();
    		break;
    	}
    }
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Tencent.onActivityResultData turns the returned intent into a callback on the given
	        // listener; 10103 goes to the QQ friend listener, 10104 to the QZone listener, and
	        // other codes are ignored.
	        if (requestCode == 10103) {
	            Tencent.onActivityResultData(requestCode,resultCode,data,qqShareListener);
	        }
	        if (requestCode == 10104) {
	            Tencent.onActivityResultData(requestCode,resultCode,data,qZoneShareListener);
	        }
	    }
	
	  @Override
		protected void onResume() {
		 super.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}
		 
		/**
		 * Creates a new Handler on the calling thread, the UI thread when reached from
		 * onProgressChanged, and posts a Runnable to run 1000 ms later.
		 */
		private void getGDTAd() {
			final Handler mHandler = new Handler();  
		    mHandler.postDelayed(new Runnable(){  
		        public void run() {
		          
		        }  
		    }, 1000);  
		}
		
		private void QQshare(){
			Bundle params = new Bundle();
			// The bundle carries the page URL as targetUrl and the local path of the saved icon as
			// imageUrl; title, summary and app name are fixed text.
			params.putInt("req_type", shareType); 
			params.putString("title", "生辰八字");
			params.putString("summary", title);
			params.putString("appName", "万年历黄历");
			params.putInt("cflag", mExtarFlag);
			params.putString("targetUrl", url);
			params.putString("imageUrl", headerFile.getPath());
			doShareToQQ(params);
		}
		
		private void doShareToQQ(final Bundle params) {
	        // QQ分享要在主线程做
	        ThreadManager.getMainHandler().post(new Runnable() {

	            @Override
	            public void run() {
	                // Runs on the Tencent SDK's main-thread handler; if the static
	                // CalendarActivity.mTencent is null the request is dropped with no toast or
	                // listener call.
	                if (CalendarActivity.mTencent != null) {
	                    CalendarActivity.mTencent.shareToQQ(ShengchenBaziWebActivity.this, params, qqShareListener);
	                }
	            }
	        });
	    }
		
		private void QQZoneshare(){
			Bundle params = new Bundle();
			params.putInt("req_type", shareZoneType);
			params.putString("title", "生辰八字");
			params.putString("summary", title);
			params.putString("targetUrl",  url);
	        params.putString("appName", "万年历黄历");
	        // QZone takes a list of image paths; both branches add the same path,
	        // DIR_Shrink/zaker/zaker.png, so the list always holds exactly one entry.
	        ArrayList<String> imageUrls = new ArrayList<String>();
	        File file = new File ( FileTool.DIR_Shrink+ File.separator + "zaker"
		               + File.separator + "zaker.png" );
	        if ( file . exists ( ) ) {
		        imageUrls.add(file.getPath());
		        Log.e("msgs",""+file.getPath().toString());
	        } else {
	        	imageUrls.add(headerFile.getPath());
	        }
			params.putStringArrayList("imageUrl", imageUrls);
			doShareToQzone(params);
		}
		
		
		private void doShareToQzone(final Bundle params) {
	        // QZone分享要在主线程做
	        ThreadManager.getMainHandler().post(new Runnable() {

	            @Override
	            public void run() {
	                if (CalendarActivity.mTencent != null) {
	                    CalendarActivity.mTencent.shareToQzone(ShengchenBaziWebActivity.this, params, qZoneShareListener);
	                }
	            }
	        });
	    }
		
		/**
		 * 微信个人分享
		 */
		private void weixing(){
			
			File file = new File ( FileTool.DIR_Shrink+ File.separator + "zaker"
	               + File.separator + "zaker.png" );
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "生辰八字";
			msg.description = title;
			Bitmap thumb;
			// Two-pass decode: the first call with inJustDecodeBounds only fills opts with the
			// image size, computeSampleSize picks a sample factor from that size and a limit of
			// 128*128 = 16384 pixels, and the second call decodes the reduced bitmap used as the
			// thumbnail.
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds=true;
			thumb = BitmapFactory.decodeFile(file.getPath(), opts);
			opts.inSampleSize = Util.computeSampleSize(opts, -1, 128*128);
			opts.inJustDecodeBounds = false;
			
			thumb = BitmapFactory.decodeFile(file.getPath(), opts);

			// thumbData carries the thumbnail as bytes from Util.bmpToByteArray; the page itself
			// is shared by URL through WXWebpageObject.
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction labels this request with "webpage" followed by the current epoch
			// milliseconds.
			req.transaction = "webpage"+String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneSession sends to a single chat; this scene is the only difference from
			// weixinfriends.
			req.scene =  SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
		}
		
		/**
		 * 朋友圈分享
		 */
		private void weixinfriends(){
			
			File file = new File ( FileTool.DIR_Shrink+ File.separator + "zaker"
		               + File.separator + "zaker.png" );
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = "生辰八字";
			msg.description = title;
			Bitmap thumb;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds=true;
			thumb = BitmapFactory.decodeFile(file.getPath(), opts);
			opts.inSampleSize = Util.computeSampleSize(opts, -1, 128*128);
			opts.inJustDecodeBounds = false;
			
			thumb = BitmapFactory.decodeFile(file.getPath(), opts);

			msg.thumbData = Util.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "webpage"+String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneTimeline posts to the timeline; otherwise the request matches the one built
			// in weixing.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
			
		}
		
		private void Weiboshare(){
			sendMessage();
		}
		
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
		
			// 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
			// 来接收微博客户端返回的数据
			mWeiboShareAPI.handleWeiboResponse(intent, this);
		}
		
		@Override
		public void onResponse(BaseResponse baseResp) {
			// errCode 0 shows the success string, 1 the canceled string and 2 the failure string
			// with errMsg appended; a null response or any other code shows nothing.
			if (baseResp!=null){
				switch (baseResp.errCode) {
				case 0:
			    	Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
					break;
				case 1:
					Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(this, getString(R.string.weibosdk_demo_toast_share_failed)
							+"Error Message: "+baseResp.errMsg, Toast.LENGTH_LONG).show();
						break;
				}
			}
		}
		
		/**
		 * 根据微博客户端支持的 API 版本发送多条或单条消息到微博。
		 */
		private void sendMessage() {
		
			// A client that cannot take API requests gets a hint toast; one reporting support
			// level 10351 or higher gets a multi-message with text, image and webpage, and lower
			// levels get the single-message fallback.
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
		 * 第三方应用发送多条消息到微博，唤起微博分享界面。
		 * @see {@link #sendMessage}
		 */
		private void sendMultiMessage() {
			// 1. 初始化微博的分享消息
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
			// Text, image and webpage travel together here, unlike the single-message path, where
			// only one survives.
			weiboMessage.textObject = getTextObj();
			weiboMessage.imageObject = getImageObj();
			weiboMessage.mediaObject = getWebpageObj();
			
			// 2. 初始化从第三方到微博的消息请求
			SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
			// 用transaction唯一标识一个请求
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.multiMessage = weiboMessage;
			
			// 3. 发送请求消息到微博，唤起微博分享界面
			AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/app/IK3Aiu",
					"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
			// A stored token is reused if present, otherwise an empty string is sent; on
			// completion the returned bundle is parsed and stored through AccessTokenKeeper.
			// Exceptions and cancellation are ignored.
			Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
			String token = "";
			if (accessToken != null) {
				token = accessToken.getToken();
			}
			mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
				
				@Override
				public void onWeiboException( WeiboException arg0 ) {
				}
				
				@Override
				public void onComplete( Bundle bundle ) {
					Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
					AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
					
				}
				
				@Override
				public void onCancel() {
				}
			});
		}
		/**
		 * 第三方应用发送单条消息到微博，唤起微博分享界面。
		 * @see {@link #sendMultiMessage} 多条消息方法
		 */
		private void sendSingleMessage() {
			
			// 1. 初始化微博的分享消息
			// 只能分享文本、图片、网页中的一种，最后设置的生效
			WeiboMessage weiboMessage = new WeiboMessage();
			// getTextObj and getImageObj still run, so the saved image file is decoded even though
			// only the webpage object is sent.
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
			TextObject textObject = new TextObject();
			textObject.text = "生辰八字";
			return textObject;
		}
		
		/**
		 * 创建图片消息对象。
		 * 
		 * @return 图片消息对象。
		 */
		private ImageObject getImageObj() {
			ImageObject imageObject = new ImageObject();
	        File file = new File ( FileTool.DIR_Shrink+ File.separator + "zaker"
		               + File.separator + "zaker.png" );
	        
	        // Same two-pass decode as the WeChat thumbnails; if the file cannot be decoded,
	        // decodeFile returns null and that null is set on the image object.
	        BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), opts);
			opts.inSampleSize = Util.computeSampleSize(opts, -1, 128 * 128);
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
			WebpageObject mediaObject = new WebpageObject();
			// Each call gets a new GUID; the thumbnail comes from R.drawable.share_weibo_icon
			// rather than the saved file, and title and description both reuse the title field.
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = this.title;
			mediaObject.description = this.title;
			
			// 设置缩略图
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_weibo_icon);
			mediaObject.setThumbImage(bitmap);
			
			// 分享的网页链接
			mediaObject.actionUrl = this.url;
			
			mediaObject.defaultText = "defaultText";
			return mediaObject;
		}
}

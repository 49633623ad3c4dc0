/*
 * Shows one city's current weather, forecast-based indices, air quality and alerts, and lets the
 * user hear, share or copy a summary of them. onCreate binds the views and, after a short delay,
 * calls getWeather. getWeather renders the SharedPreferences cache at once and fetches fresh JSON
 * when the cache is missing, older than an hour, or a manual refresh is asked for.
 * parseWeatherJson fills fields that the rest of the class reads, then updateViews writes them to
 * the screen and starts getWeatherAlert and showAds. Opening the share menu snapshots the layout
 * to a PNG, and the image-sharing actions read that file, so they work only after the menu has
 * been opened once.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Aqi;
import cn.bridera.calendar.domian.WeatherAlert;
import cn.bridera.calendar.fragment.WeatherChartFragment;
import cn.bridera.calendar.fragment.card.CardWeatherFragment;
import cn.bridera.calendar.util.AccessTokenKeeper;
import cn.bridera.calendar.util.FeedItem;
import cn.bridera.calendar.util.FeedsLoader;
import cn.bridera.calendar.util.FeedsLoaderCallback;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.ServiceUtils;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WeatherAlertParser;
import cn.bridera.calendar.util.WeatherWebUtil;
import cn.bridera.calendar.view.MyScrollViewInformation;
import cn.bridera.calendar.view.RoundedImageView;
import cn.bridera.calendar.wxapi.Util;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvNativeAd;
import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;
import com.mediav.ads.sdk.interfaces.IMvNativeAdLoader;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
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
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so that Weibo share results, handed over in onCreate or
 * onNewIntent, arrive in onResponse.
 */
public class WeatherActivity extends SwipeToDismissBaseActivity implements
		IWeiboHandler.Response {

	/**
	 * Pattern for the trimmed last_update value that parseWeatherJson reads from the feed.
	 */
	public static final SimpleDateFormat SDF = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");

	public static final String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";

	/**
	 * Request code for CityActivity; onActivityResult matches it to apply the chosen city.
	 */
	public static final int SELECT_CITY = 1024;

	/**
	 * Speech engine created in onCreate, toggled by the play button, and stopped and destroyed in
	 * onDestroy.
	 */
	private SpeechSynthesizer mTts;

	/**
	 * Editor and preferences for the "setting" file, which holds the city, city code, weather
	 * cache and its fetch time, the voice choice and the ad flags.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences setting;

	private ImageView play;

	private TextView cityName, temp_tv, wind_tv, moisture_tv, dress_tv,
			publishtime_tv, pm25_tv, pm25_type_tv, weatheralert_tv,
			weather_tv, tempsk_tv, fluTV, uvTV, visiableTV, sunriseTV, qiyaTV,
			sunsetTV, sportTV, fishingTV, car_washingTV;

	private ImageView weatheralert_iv, pm25_img, weather_image;

	private MyScrollViewInformation mScrollView;
	private RelativeLayout layout;
	/**
	 * Snapshot PNG written when the share menu opens; QQshare, QQZoneshare, getImageObj and the
	 * more_share intent read its path, so it is null until the share button has been pressed once.
	 */
	File headerFile;

	private View parent;

	private LinearLayout domob_lin;
	private RoundedImageView domob_iv;
	private ImageView domob_iv_new;
	private TextView domob_title;

	RelativeLayout rel_juxiao_ads;
	private RoundedImageView ads_logo;
	TextView ads_title, ads_content;

	/**
	 * Latest alert lookup; each updateViews replaces it, and onDestroy cancels whichever one is
	 * current.
	 */
	private AsyncTask<Void, Void, WeatherAlert> asyncTask;

	private LinearLayout weatheralert_layout;

	private RelativeLayout progressbar_layout;

	/**
	 * Inclusive ranges for the average of the day's low and high in degrees; the index of the
	 * matching row picks the dress_suggestion entry. The rows cover every integer from -100 to 100
	 * without gaps, e.g. an average of 7 falls in {6, 10} and gives index 2.
	 */
	private int temps[][] = { { -100, 0 }, { 1, 5 }, { 6, 10 }, { 11, 15 },
			{ 16, 20 }, { 21, 25 }, { 26, 30 }, { 31, 100 } };
	/**
	 * Coarse weather category set by updateViews and passed as the weather_type extra to
	 * CityActivity, AqiActivity and WeatherAlertActivity; it stays 0 until the first update.
	 */
	private int weather_type = 0;

	private RelativeLayout pm25_layout;

	/**
	 * Icon per alert type, indexed by getAtypeIndex, so it must list the types in the same order
	 * as the atypesitems string array that atypes is loaded from.
	 */
	private int atypeImageIds[] = { R.drawable.alert_snow,
			R.drawable.alert_rain, R.drawable.alert_hail,
			R.drawable.alert_wind, R.drawable.alert_fog, R.drawable.alert_ice,
			R.drawable.alert_dry, R.drawable.alert_high_temp,
			R.drawable.alert_low_temp, R.drawable.alert_thunder,
			R.drawable.alert_haze, R.drawable.alert_frost,
			R.drawable.alert_typhoon, R.drawable.alert_sandstorm };

	/**
	 * Background per alert level, in the same order as alevels from alevelsitems.
	 */
	private int alevelImageIds[] = { R.drawable.alert_red,
			R.drawable.alert_orange, R.drawable.alert_yellow,
			R.drawable.alert_blue };

	/**
	 * Badge per air-quality band; getAqiIndex yields the index (0 to 4), and the same index
	 * selects the name in aqis.
	 */
	private int aqiImageIds[] = { R.drawable.aqi_excellent_little,
			R.drawable.aqi_fine_little, R.drawable.aqi_light_pollution_little,
			R.drawable.aqi_dangerous_little, R.drawable.aqi_poison_little };

	/**
	 * Longer explanations loaded from resources and shown in a dialog by click; each one is
	 * indexed by the same *_index field as its short label below.
	 */
	private String car_washing_arrayString[];
	private String sport_arrayString[];
	private String fishing_arrayString[];
	private String flu_arrayString[];
	private String uv_arrayString[];
	/**
	 * Raw pressure and visibility strings from the feed's now object, and sunrise and sunset from
	 * its today object.
	 */
	String qiya, visiable, sunrise, sunset;
	private String alevels[];

	public String atypes[];
	private String aqis[];

	/**
	 * Raw strings from the last parse; updateViews, the spoken summary and the copied text all
	 * read them, so they are null until a parse has succeeded.
	 */
	private String weather_name;
	private String tempsk;
	private String temp_low;
	private String temp_high;
	private String moisture;
	private String wind_direction;
	private String wind_scale;

	/**
	 * Alert matched by the latest lookup; doInBackground writes it off the main thread, and the
	 * alert row's click handler reads it.
	 */
	private WeatherAlert alert;
	/**
	 * Air-quality data from the last parse, or null when the feed's air_quality is empty or the
	 * text null; null hides the PM2.5 row and drops AQI from the spoken text.
	 */
	private Aqi mAqi = null;

	/**
	 * Short labels for the index rows. The *_index fields set in parseWeatherJson by
	 * WeatherWebUtil select entries here, so those helpers must return values within these bounds:
	 * 0–2 for UV and flu, 0–1 for the others.
	 */
	private String[] uv_array = new String[] { "弱", "中等", "强" };
	int uv_index = 0;
	private String[] flu_array = new String[] { "极易发", "易发", "不易发" };
	int flu_index = 0;
	private String[] fishing_array = new String[] { "适宜", "不适宜" };
	int fishing_index = 0;
	private String[] car_washing_array = new String[] { "宜洗车", "不宜洗车" };
	int car_index = 0;
	private String[] sport_array = new String[] { "适宜", "不适宜" };
	int sport_index = 0;

	/**
	 * Loaded from resources and indexed by dress_index from the temps bucket, so it needs at least
	 * as many entries as temps has rows (eight).
	 */
	private String[] dress_suggestion;
	private int dress_index;

	/**
	 * Bottom share menu built once in onCreate and toggled by the share button; each share action
	 * dismisses it first.
	 */
	private PopupWindow share_popup_menu_bottom;
	private View suggestion_layout;

	private View v1, v2;
	private AnimationDrawable animation;
	/**
	 * Voice name passed to the speech engine; onCreate replaces it with the voicers_value entry at
	 * the saved "voicer" index.
	 */
	private String voicer = "xiaoqi";
	private String[] voicers;

	private IMvNativeAdLoader nativeLoader;
	/**
	 * Native ads collected by the loader callback; listFeeds picks one at random into nativeAd,
	 * and the layout listener and the ad row click then report against that ad.
	 */
	private ArrayList<IMvNativeAd> mvNativeAds = new ArrayList<IMvNativeAd>();
	IMvNativeAd nativeAd;
	int scrollPostion = 0;

	/**
	 * Read only by qqShareListener.onCancel, where a value of 5 silences the cancel toast.
	 */
	private int shareType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather);

		// Mode 0 is Context.MODE_PRIVATE. The editor is kept for the activity's life and shared by
		// every method here that writes settings, except setAdsIsClicked.
		setting = getSharedPreferences("setting", 0);
		editor = setting.edit();

		// The init listener ignores its result code; a problem with the engine shows up only as
		// the code that startSpeaking returns in click.
		mTts = SpeechSynthesizer
				.createSynthesizer(this, new InitListener() {

					@Override
					public void onInit(int code) {
					}
				});

		uv_arrayString = getResources().getStringArray(
				R.array.weather_uv_arrayString);
		flu_arrayString = getResources().getStringArray(
				R.array.weather_flu_arrayString);
		fishing_arrayString = getResources().getStringArray(
				R.array.weather_fishing_arrayString);
		car_washing_arrayString = getResources().getStringArray(
				R.array.weather_car_washing_arrayString);
		sport_arrayString = getResources().getStringArray(
				R.array.weather_sport_arrayString);
		voicers = getResources().getStringArray(R.array.voicers_value);
		// The saved index must lie within voicers_value, or this throws
		// ArrayIndexOutOfBoundsException; the default index 0 picks the first voice.
		voicer = voicers[setting.getInt("voicer", 0)];

		play = (ImageView) findViewById(R.id.play);
		// Starts with the animated drawable as background; click sets it again before each start
		// because a finished or stopped speech swaps in a still image.
		play.setBackgroundResource(R.anim.voice_speak_anim);

		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v1.setAlpha(1.0f);
		v2.setAlpha(0);

		mScrollView = (MyScrollViewInformation) findViewById(R.id.scrollView);

		progressbar_layout = (RelativeLayout) findViewById(R.id.progressbar_layout);

		tempsk_tv = (TextView) findViewById(R.id.tempsk);

		weather_image = (ImageView) findViewById(R.id.weather_image);
		weather_tv = (TextView) findViewById(R.id.weather);

		cityName = (TextView) findViewById(R.id.city);
		// Shows the saved city at once, before any weather has loaded, falling back to the
		// default-city string.
		cityName.setText(setting
				.getString("city", getString(R.string.weather_default_city)));

		temp_tv = (TextView) findViewById(R.id.temp);
		wind_tv = (TextView) findViewById(R.id.wind);
		moisture_tv = (TextView) findViewById(R.id.moisture);
		dress_tv = (TextView) findViewById(R.id.dressing);
		publishtime_tv = (TextView) findViewById(R.id.updatetime);

		pm25_layout = (RelativeLayout) findViewById(R.id.weather_pm25_layout);
		pm25_img = (ImageView) findViewById(R.id.pm25_img);
		pm25_tv = (TextView) findViewById(R.id.pm25_tv);
		pm25_type_tv = (TextView) findViewById(R.id.pm25_type_tv);

		weatheralert_layout = (LinearLayout) findViewById(R.id.weatheralert_layout);
		weatheralert_tv = (TextView) findViewById(R.id.weatheralert_tv);
		weatheralert_iv = (ImageView) findViewById(R.id.weatheralert_iv);

		suggestion_layout = findViewById(R.id.weather_suggestion);

		uvTV = (TextView) findViewById(R.id.uv);
		fluTV = (TextView) findViewById(R.id.flu);
		fishingTV = (TextView) findViewById(R.id.fishing);
		car_washingTV = (TextView) findViewById(R.id.car_washing);
		sportTV = (TextView) findViewById(R.id.sport);

		qiyaTV = (TextView) findViewById(R.id.qiya);
		visiableTV = (TextView) findViewById(R.id.visiable);
		sunriseTV = (TextView) findViewById(R.id.sunrise);
		sunsetTV = (TextView) findViewById(R.id.sunset);

		dress_suggestion = getResources().getStringArray(
				R.array.dress_suggestion);

		atypes = getResources().getStringArray(R.array.atypesitems);
		alevels = getResources().getStringArray(R.array.alevelsitems);
		aqis = getResources().getStringArray(R.array.aqisitems);
		// Defers the first fetch and the chart creation by 10 ms on a main-thread handler, so they
		// run after onCreate returns; the chart fragment is added only here.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				getWeather(false);
				mChartFragment = new WeatherChartFragment();
				getSupportFragmentManager()
						.beginTransaction()
						.add(R.id.weather_content, mChartFragment).commit();
			}
		}, 10);
		if (mChartFragment != null) {
			mChartFragment.resetChart();
		}

		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Runs on every layout pass. It reports an impression only when the
						// screen is scrolled and listFeeds has picked an ad.
						scrollPostion = mScrollView.getScrollY();
						if (scrollPostion != 0) {
							if(nativeAd!=null){
							nativeAd.onAdShowed();
							Log.e("msgs", "onAdShowed");
							}
						}
					}
				});

		// layout and parent are the same view: layout is drawn into the share snapshot, and parent
		// anchors the popup.
		layout = (RelativeLayout) findViewById(R.id.share_main_parent);
		parent = findViewById(R.id.share_main_parent);
		View share_popup_view_bottom = LayoutInflater.from(this).inflate(
				R.layout.popup_menu_share_bottom, null);
		// Full width and 160 dp tall; Utils.dipToPX converts the height to pixels for this device.
		share_popup_menu_bottom = new PopupWindow(share_popup_view_bottom,
				ViewGroup.LayoutParams.MATCH_PARENT, Utils.dipToPX(this, 160));
		share_popup_menu_bottom.setAnimationStyle(R.style.popup_window_animation_style_bottom);
		// Outside touch, focus and a non-null background together let a tap outside or the back
		// key dismiss the popup; the background is a semi-transparent black.
		share_popup_menu_bottom.setOutsideTouchable(true);
		share_popup_menu_bottom.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		share_popup_menu_bottom.setBackgroundDrawable(dw);

		// Registers with the WeChat SDK so that weixing and weixinfriends can send requests
		// through api.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		// The Weibo share API is registered here; sendMessage, onNewIntent and the restore branch
		// below all use it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();

		// When the activity is recreated, the launching intent is re-read for a Weibo share
		// response so that onResponse can report it.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
	}

	/**
	 * Single click handler for the layout's buttons, dispatched on the view id; several branches
	 * depend on state set elsewhere, such as headerFile from the share branch and the weather
	 * fields from parseWeatherJson.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.share:
			// Toggles the menu; the snapshot is taken only when the menu opens.
			if (share_popup_menu_bottom.isShowing()) {
				share_popup_menu_bottom.dismiss();
			} else {
				share_popup_menu_bottom.showAtLocation(parent, Gravity.BOTTOM,
						0, 0);
				// Draws the current layout into a bitmap; convertView needs the view laid out,
				// because a zero width or height makes Bitmap.createBitmap throw.
				Bitmap bitmap = convertView(layout);
				// Creates the weather folder under FileTool.DIR_Shrink when needed. The snapshot
				// always goes to the same weather.png, so each time the menu opens it overwrites
				// the previous image.
				File dir = new File(FileTool.DIR_Shrink + File.separator
						+ "weather");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				headerFile = new File(FileTool.DIR_Shrink + File.separator
						+ "weather" + File.separator + "weather"
						+ ".png");
				if (!headerFile.exists()) {
					try {
						headerFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				String path = FileTool.DIR_Shrink + File.separator
						+ "weather" + File.separator + "weather"
						+ ".png";
				// PNG is lossless, so the quality value 100 has no effect. A failed write shows a
				// toast, and headerFile keeps pointing at whatever the file already held.
				OutputStream os = null;
				try {
					os = new FileOutputStream(path);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
				} catch (Exception e) {
					e.printStackTrace();
					Utils.toast(this, "保存分享图片失败");
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		case R.id.button_back:
			finish();
			break;
		case R.id.city:
		case R.id.addcity:
			// Opens the city picker with the current weather_type; the result comes back to
			// onActivityResult under SELECT_CITY.
			Intent intent0 = new Intent(this, CityActivity.class);
			intent0.putExtra("weather_type", weather_type);

			startActivityForResult(intent0, SELECT_CITY);

			break;
		case R.id.play:

			Utils.i("开始播放");
			// Without a network the tap does nothing, since the engine is set to cloud synthesis
			// below.
			if (!Utils.isNetConnected(WeatherActivity.this)) {
				break;
			}
			// A tap while speech is playing acts as stop: it halts the speech and swaps in the
			// still icon.
			if (mTts.isSpeaking()) {
				mTts.stopSpeaking();
				play.setBackgroundResource(R.drawable.voice_speak_1);
				animation.stop();
				break;
			}

			play.setBackgroundResource(R.anim.voice_speak_anim);
			// The AnimationDrawable is taken from the background just set; onCompleted, the
			// failed-start branch and onDestroy all stop this same instance.
			animation = (AnimationDrawable) play.getBackground();
			animation.start();

			String cityText = setting.getString("city",
					getString(R.string.weather_default_city));
			// Builds the range as low, du, dao, high, du from the string resources, e.g. low 3 and
			// high 12 give 3, du, dao, 12, du.
			String tempText = new StringBuilder()
					.append(temp_low)
					.append(getString(R.string.du))
					.append(getString(R.string.dao))
					.append(temp_high)
					.append(getString(R.string.du)).toString();
			String weatherText = weather_name;
			String windText = "";
			// The wind phrase is spoken only when wind_scale parses as an integer; a non-numeric
			// value or null leaves windText empty, and the summary keeps an empty slot between
			// commas.
			try {
				Integer.parseInt(wind_scale);
				windText = String.format(getString(R.string.wind),
						wind_direction, wind_scale);
			} catch (Exception e) {
			}
			String aqiText = "";
			// Names the AQI band with the same getAqiIndex mapping that the PM2.5 badge uses;
			// without mAqi the last slot is empty.
			if (mAqi != null)
				aqiText = getString(R.string.aqi_title)
						+ aqis[getAqiIndex(mAqi.getAqi())];

			// Final order: city, today word, temperature range, condition, wind and AQI, joined
			// with full-width commas.
			String text = cityText + getString(R.string.today) + tempText + "，"
					+ weatherText + "，" + windText + "，" + aqiText;

			mTts.setParameter("params", null);
			mTts.setParameter("engine_type", "cloud");
			// voicer is assigned only in onCreate, so a voice changed elsewhere takes effect here
			// only after this activity is created again.
			mTts.setParameter("voice_name", voicer);

			mTts.setParameter("speed", "30");
			mTts.setParameter("pitch", "50");
			mTts.setParameter("volume", "50");
			mTts.setParameter("stream_type", "3");

			// startSpeaking returns a nonzero code when it cannot start; when it does start,
			// onCompleted restores the still icon whether or not an error occurred.
			int code = mTts.startSpeaking(text, new SynthesizerListener() {

				@Override
				public void onSpeakResumed() {
					Utils.i("继续播放");
				}

				@Override
				public void onSpeakProgress(int percent, int beginPos, int endPos) {
				}

				@Override
				public void onSpeakPaused() {
					Utils.i("播放暂停");
				}

				@Override
				public void onSpeakBegin() {
					Utils.i("开始播放");
				}

				@Override
				public void onEvent(int eventType, int firstArg, int secondArg, Bundle extras) {
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onCompleted(SpeechError error) {
					// 播放完次语音后，设置图片
					if (error == null) {
						play.setBackgroundResource(R.drawable.voice_speak_1);
						animation.stop();
						Utils.i("播放完成");
					} else if (error != null) {
						play.setBackgroundResource(R.drawable.voice_speak_1);
						animation.stop();
						Utils.i(error.getPlainDescription(true));
					}
				}

				@Override
				public void onBufferProgress(int percent, int beginPos, int endPos,
						String info) {
				}
			});
			// On a nonzero start code the icon is reset here because speech never began; 21001
			// gets its own log message, and any other code is logged with its value.
			if (code != 0) {
				if (code == 21001) {
					Utils.i("未安装");
				} else {
					Utils.i("语音合成失败,错误码: " + code);
				}
				play.setBackgroundResource(R.drawable.voice_speak_1);
				animation.stop();
			}

			break;
		case R.id.update:
			// Clearing the fetch time and the cache forces getWeather to show the progress bar and
			// send a request; until it returns, the screen keeps the values already shown.
			editor.remove("weather_update_time");
			editor.remove("weather_cache");
			editor.commit();
			getWeather(true);
			break;
		case R.id.weather_uv_dialog:
			// Each dialog shows the long text for the current index; before any parse the indices
			// are 0, so the first entry is shown.
			showWeatherDialog("紫外线", uv_arrayString[uv_index]);
			break;
		case R.id.weather_flu_dialog:
			showWeatherDialog("感冒", flu_arrayString[flu_index]);

			break;
		case R.id.weather_fishing_dialog:
			showWeatherDialog("钓鱼", fishing_arrayString[fishing_index]);
			break;
		case R.id.weather_car_dialog:
			showWeatherDialog("洗车指数", car_washing_arrayString[car_index]);
			break;
		case R.id.weather_sport_dialog:
			showWeatherDialog("运动", sport_arrayString[sport_index]);
			break;
		// share
		case R.id.cal_button_weixin:
			// Each share action dismisses the menu first; every one except copy reads the snapshot
			// written when the menu opened.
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
			// Copies a text summary, e.g. low 3 and high 12 give 【city】3°~12°... followed by the
			// topic string; temp_low and temp_high print as null before the first parse.
			String shareStr = "【"
					+ setting.getString("city",
							getString(R.string.weather_default_city)) + "】"
					+ temp_low + "°~" + temp_high + "°..."
					+ getString(R.string.topic);
			ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			cbm.setText(shareStr);
			// Duration 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, "复制成功", 0).show();
			share_popup_menu_bottom.dismiss();
			break;
		case R.id.more_share:
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "天气");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"subject");
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.fromFile(headerFile));
			emailIntent.setType("image/*");
			startActivity(emailIntent);
			share_popup_menu_bottom.dismiss();
			break;
		default:
			break;

		}
	}

	/**
	 * Renders the view at its current size into a new ARGB_8888 bitmap by drawing it onto a
	 * Canvas; that takes width × height × 4 bytes, e.g. 1080 × 1920 needs about 8.3 MB.
	 */
	private Bitmap convertView(ViewGroup view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(returnedBitmap);
		view.draw(c);
		return returnedBitmap;
	}

	/**
	 * Handles three request codes: 10103 and 10104 go to Tencent.onActivityResultData with the QQ
	 * and Qzone listeners respectively, and SELECT_CITY applies a city choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10103) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qqShareListener);
		}

		if (requestCode == 10104) {
			Tencent.onActivityResultData(requestCode, resultCode, data,
					qZoneShareListener);
		}

		// Only a different city code causes work: the new code and name are saved, weather_flash
		// is set, the refresh and cache keys are cleared, and then a forced fetch and a restart of
		// the notification service follow. Choosing the same city, or backing out without data,
		// changes nothing.
		if (requestCode == SELECT_CITY) {
			if (data != null) {
				// The comparison uses the same default code as getWeather and the alert lookup.
				if (!data.getStringExtra("citycode").equals(
						setting.getString("citycode", "101010100"))) {
					editor.putString("citycode", data.getStringExtra("citycode"));

					editor.putString("city", data.getStringExtra("cityname"));
					editor.putBoolean("weather_flash", true);

					editor.remove("refresh_time");
					editor.remove("weather_update_time");
					editor.remove("weather_cache");
					editor.commit();
					getWeather(true);
					ServiceUtils.startWeatherNotificationService(this);
					Utils.i("切换城市刷新");
				}
			}
		}

	}

	/**
	 * Stores the body together with the current time; getWeather compares that time against one
	 * hour, and updateViews shows it as the update time.
	 */
	private void saveDataCache(String json) {
		editor.putLong("weather_update_time", System.currentTimeMillis());
		editor.putString("weather_cache", json);
		editor.commit();
	}

	/**
	 * Re-renders from the stored body; a null or malformed body ends in parseWeatherJson's catch,
	 * which shows the error toast.
	 */
	private void getDataCache() {
		String json = setting.getString("weather_cache", null);
		parseWeatherJson(json);

	}

	/**
	 * Shows cached weather first, then decides whether to use the network: unless the update is
	 * manual, a cache younger than an hour (60 × 60 × 1000 = 3,600,000 ms) ends the call. E.g. a
	 * cache written 40 minutes ago gives an offset of 2,400,000 ms and no request, while at 61
	 * minutes a request is sent. With no cache, or on a manual call, the progress bar shows and
	 * the request goes out.
	 */
	public void getWeather(boolean isHandUpdate) {

		cityName.setText(setting
				.getString("city", getString(R.string.weather_default_city)));

		if (!TextUtils.isEmpty(setting.getString("weather_cache", ""))) {
			getDataCache();
			long updateTimeOffset = System.currentTimeMillis()
					- setting.getLong("weather_update_time", 0);
			if (!isHandUpdate && updateTimeOffset < 60 * 60 * 1000) {
				return;
			} else {
				progressbar_layout.setVisibility(View.VISIBLE);
			}
		} else {
			progressbar_layout.setVisibility(View.VISIBLE);
		}

		HttpUtils http = new HttpUtils();
		// The request URL is the saved city code plus .txt, with the same default code as the
		// other lookups.
		Utils.i("http://calendar.example/weather/"
				+ setting.getString("citycode", "101010100") + ".txt");
		http.send(HttpRequest.HttpMethod.GET, "http://calendar.example/weather/"
				+ setting.getString("citycode", "101010100") + ".txt",

		new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Empty or non-weather bodies are ignored, so neither the cache nor the chart is touched.
				if (!TextUtils.isEmpty(result) && CardWeatherFragment.isWeatherJson(result)) {
					saveDataCache(result);
					parseWeatherJson(result);
					// A chart not yet created reads the new cache itself when its view is made.
					if (mChartFragment != null && mChartFragment.getView() != null) {
						mChartFragment.getWeather();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request hides the progress bar and keeps any cached values already on
				// screen.
				progressbar_layout.setVisibility(View.GONE);
				Utils.toast(WeatherActivity.this, "获取天气异常");
			}
		});
	}

	/**
	 * Expects weather[0] to hold today, now, future and last_update. A missing key or a bad number
	 * throws into the catch below, which shows a toast and skips updateViews, though fields
	 * assigned before the failure keep their new values.
	 */
	private void parseWeatherJson(String json) {
		// Hidden first so that the bar goes away even when parsing fails.
		progressbar_layout.setVisibility(View.GONE);
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray weather = jsonObject.getJSONArray("weather");
			JSONObject weatherObject = (JSONObject) weather.get(0);
			JSONObject todayObject = weatherObject.getJSONObject("today");
			sunrise = todayObject.getString("sunrise");
			sunset = todayObject.getString("sunset");
			JSONObject nowObject = weatherObject.getJSONObject("now");
			weather_name = nowObject.getString("text");
			String air_quality = nowObject.getString("air_quality");
			// air_quality may be JSON null, which getString returns as the text "null", or an
			// empty string; both mean no AQI.
			if (TextUtils.isEmpty(air_quality) || air_quality.equals("null")) {
				mAqi = null;
			} else {
				JSONObject aqiObject = nowObject.getJSONObject("air_quality")
						.getJSONObject("city");
				mAqi = new Aqi();
				mAqi.setAqi(aqiObject.getString("aqi"));
				mAqi.setPm25(aqiObject.getString("pm25"));
				mAqi.setPm10(aqiObject.getString("pm10"));
				mAqi.setSo2(aqiObject.getString("so2"));
				mAqi.setNo2(aqiObject.getString("no2"));
				mAqi.setCo(aqiObject.getString("co"));
				mAqi.setO3(aqiObject.getString("o3"));
				mAqi.setQuality(aqiObject.getString("quality"));
				mAqi.setLast_update(aqiObject.getString("last_update"));

			}

			wind_direction = nowObject.getString("wind_direction");
			wind_scale = nowObject.getString("wind_scale");
			tempsk = nowObject.getString("temperature");
			moisture = nowObject.getString("humidity");
			qiya = nowObject.getString("pressure");
			visiable = nowObject.getString("visibility");
			JSONArray futureArray = weatherObject.getJSONArray("future");
			// Low and high start as the current temperature and are replaced by the future entry
			// whose date equals today in yyyy-MM-dd; with no such entry, both stay equal to the
			// current reading.
			temp_low = tempsk;
			temp_high = tempsk;
			for (int j = 0; j < futureArray.length(); j++) {
				JSONObject futureObject = (JSONObject) futureArray.get(j);
				if (futureObject.getString("date").equals(
						Utils.yyyy_MM_dd.format(Calendar.getInstance()
								.getTime()))) {
					temp_low = futureObject.getString("low");
					temp_high = futureObject.getString("high");
					break;
				}
			}
			// Integer division truncates toward zero: low 3 and high 12 give 7, and low -3 and
			// high 4 give 0. An average outside -100..100 matches no row, and dress_index keeps
			// its previous value.
			int tempAvg = (Integer.parseInt(temp_low) + Integer
					.parseInt(temp_high)) / 2;
			for (int k = 0; k < temps.length; k++) {
				if (temps[k][0] <= tempAvg && temps[k][1] >= tempAvg) {
					dress_index = k;
					break;
				}

			}
			// Today's daytime condition from WeatherWebUtil feeds the UV, sport, fishing and flu
			// indices; car washing reads the whole forecast array.
			String today_day_weather = WeatherWebUtil
					.getdayWeather(futureArray);
			uv_index = WeatherWebUtil.getUvindex(today_day_weather);
			car_index = WeatherWebUtil.getCarWashingindex(futureArray);
			sport_index = WeatherWebUtil.getSportindex(today_day_weather);
			// Fishing also needs the pressure as a float; a non-numeric pressure string throws
			// into the outer catch.
			fishing_index = WeatherWebUtil.getFishingindex(
					Float.parseFloat(qiya), today_day_weather);
			// Flu uses the day's temperature spread, e.g. high 12 minus low 3 gives 9.
			flu_index = WeatherWebUtil.getFluindex(weatherObject, futureArray,
					today_day_weather, Integer.parseInt(temp_high)
							- Integer.parseInt(temp_low));
			String lastUpdate = weatherObject.getString("last_update");
			// substring(0, 19) keeps exactly the yyyy-MM-ddTHH:mm:ss part that SDF expects; a
			// shorter value throws.
			lastUpdate = lastUpdate.substring(0, 19);
			Date date = null;
			try {
				// If parsing fails, date stays null and the getTime call below throws into the
				// outer catch, so updateViews does not run.
				date = SDF.parse(lastUpdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Saved as weather_publish_time; this class shows weather_update_time, the local fetch
			// time, instead.
			editor.putLong("weather_publish_time", date.getTime());
			editor.commit();

			updateViews();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("msgs", "异常" + e.getMessage());
			Utils.toast(this, "获取天气异常");
		}

	}

	/**
	 * Writes the parsed fields to the screen, then starts the alert lookup and the ad setup.
	 */
	public void updateViews() {
		// Rewrites tempsk in place, so it depends on parseWeatherJson having just reassigned it:
		// "N/A" becomes empty, and anything else gets a degree sign, e.g. 8 becomes 8°.
		tempsk = tempsk.equals("N/A") ? "" : tempsk + "°";
		tempsk_tv.setText(tempsk);
		moisture_tv.setText(String.format(getString(R.string.shidu), moisture));
		// Made invisible rather than gone, so the row keeps its space when humidity is the unknown
		// marker.
		moisture_tv.setVisibility(moisture.equals("未知") ? View.INVISIBLE
				: View.VISIBLE);

		// The checks run in order and the first match wins, so a condition containing both a snow
		// word and a rain word maps to 0; cloud, sunny and unmatched text all give 3.
		if (weather_name.contains(getString(R.string.snow))
				|| weather_name.contains(getString(R.string.ice))
				|| weather_name.contains(getString(R.string.cream))) {
			weather_type = 0;
		} else if (weather_name.contains(getString(R.string.yin))
				|| weather_name.contains(getString(R.string.fog))
				|| weather_name.contains(getString(R.string.fog2))) {
			weather_type = 1;
		} else if (weather_name.contains(getString(R.string.rain))
				|| weather_name.contains(getString(R.string.Thunder))) {
			weather_type = 2;
		} else if (weather_name.contains(getString(R.string.cloud))
				|| weather_name.contains(getString(R.string.sunny))) {
			weather_type = 3;
		} else {
			weather_type = 3;
		}
		// The icon choice uses its own order, with thunder checked before snow; see getImageResId.
		weather_image.setImageResource(getImageResId(getdaynight(),
				weather_name));
		weather_tv.setText(weather_name);
		wind_tv.setText(String.format(getString(R.string.wind), wind_direction,
				wind_scale));
		// Hidden when the scale is the unknown marker or the direction is empty.
		wind_tv.setVisibility(wind_scale.equals("未知")
				|| TextUtils.isEmpty(wind_direction) ? View.INVISIBLE
				: View.VISIBLE);
		cityName.setText(setting
				.getString("city", getString(R.string.weather_default_city)));
		temp_tv.setText(new StringBuilder().append(temp_low).append("°")
				.append("/").append(temp_high).append("°").toString());
		dress_tv.setText(dress_suggestion[dress_index]);

		Calendar pbCal = Calendar.getInstance();
		// Shows the local fetch time from saveDataCache as HH:mm; with no stored time it falls
		// back to now.
		pbCal.setTimeInMillis(setting.getLong("weather_update_time", Calendar
				.getInstance().getTimeInMillis()));
		publishtime_tv.setText(Utils.HHmm.format(pbCal.getTime()));

		uvTV.setText(uv_array[uv_index]);
		fluTV.setText(flu_array[flu_index]);
		fishingTV.setText(fishing_array[fishing_index]);
		car_washingTV.setText(car_washing_array[car_index]);
		sportTV.setText(sport_array[sport_index]);
		qiyaTV.setText("气压 " + qiya + " hpa");
		visiableTV.setText("能见度 " + visiable + " km");

		sunriseTV.setText(sunrise);
		sunsetTV.setText(sunset);

		// The suggestion block becomes visible on the first successful update.
		suggestion_layout.setVisibility(View.VISIBLE);
		progressbar_layout.setVisibility(View.GONE);

		// The click listener is replaced on every update and reads mAqi when tapped, so it sends
		// the latest data.
		if (mAqi != null) {
			pm25_layout.setVisibility(View.VISIBLE);
			pm25_layout.setClickable(true);
			pm25_tv.setText(mAqi.getPm25());
			int index = getAqiIndex(mAqi.getAqi());
			pm25_img.setBackgroundResource(aqiImageIds[index]);
			pm25_type_tv.setText(aqis[index]);

			pm25_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(WeatherActivity.this,
							AqiActivity.class);
					intent.putExtra("weather_type", weather_type);
					intent.putExtra("aqi", mAqi);
					intent.putExtra("area", setting.getString("city",
							getString(R.string.weather_default_city)));
					startActivity(intent);
				}
			});

		} else {
			pm25_layout.setVisibility(View.GONE);
		}
		// Both calls run on every update, including a cached render and the fresh one that may
		// follow it, so alert and ad requests can go out twice per screen load.
		getWeatherAlert();

		showAds();
	}

	/**
	 * Reads the hour through Utils.HH and counts 6 through 18 inclusive as day, so 18:59 is still
	 * day and 19:00 is night.
	 */
	private boolean getdaynight() {
		boolean isDay = true;
		int hour = Integer.parseInt(Utils.HH.format(new Date()));
		if (hour >= 6 && hour <= 18) {
			isDay = true;
		} else {
			isDay = false;
		}
		return isDay;
	}

	/**
	 * Maps the condition text to an icon by first match: thunder and rain share the rain image,
	 * snow, ice and cream words give snowy, yin or fog give yin, cloud gives cloudy, sunny depends
	 * on isDay, and anything else gives the overcast icon.
	 */
	private int getImageResId(boolean isDay, String weather) {
		int znum = R.drawable.weather_image_rain;
		if (weather.contains(getString(R.string.Thunder))) {
			znum = R.drawable.weather_image_rain;
		} else if (weather.contains(getString(R.string.snow))
				|| weather.contains(getString(R.string.ice))
				|| weather.contains(getString(R.string.cream))) {
			znum = R.drawable.weather_image_snowy;
		} else if (weather.contains(getString(R.string.yin))
				|| weather.contains(getString(R.string.fog))) {
			znum = R.drawable.weather_image_yin;
		} else if (weather.contains(getString(R.string.rain))) {
			znum = R.drawable.weather_image_rain;
		} else if (weather.contains(getString(R.string.cloud))) {
			znum = R.drawable.weather_image_cloudy;
		} else if (weather.contains(getString(R.string.sunny))) {
			znum = isDay ? R.drawable.weather_image_sunny_day
					: R.drawable.weather_image_sunny_night;
		} else {
			znum = R.drawable.weather_overcast_little;
		}

		return znum;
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
	 * WeChat API handle, created and registered in onCreate.
	 */
	private IWXAPI api;

	/**
	 * Stops and destroys the speech engine, stops the speaking animation if one was started, and
	 * cancels the current alert task so that its onPostExecute does not run against this destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTts.stopSpeaking();
		mTts.destroy();
		if (null != animation) {
			animation.stop();
		}

		if (null != asyncTask && !asyncTask.isCancelled())
			asyncTask.cancel(true);
	}

	/**
	 * Looks up an alert for the saved city off the main thread, then shows or hides the alert row
	 * with the result.
	 */
	private void getWeatherAlert() {
		asyncTask = new AsyncTask<Void, Void, WeatherAlert>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The row stays hidden and unclickable until a result arrives.
				weatheralert_layout.setVisibility(View.GONE);
				weatheralert_layout.setClickable(false);
			}

			@Override
			protected WeatherAlert doInBackground(Void... params) {
				// Without a network it returns null, which just hides the row.
				if (!Utils.isNetConnected(WeatherActivity.this))
					return null;

				List<WeatherAlert> list = new ArrayList<WeatherAlert>();
				// WeatherAlertParser.parse does its fetch and parsing here on the background
				// thread.
				list.addAll(WeatherAlertParser
						.parse("http://search.weather.com.cn/static/xxfb/rss/alert.xml"));
				int count = list.size();
				String cityCode = setting.getString("citycode", "101010100");

				// Tries the full code, then its first seven characters, then its first five, so
				// the most specific match wins, e.g. 101010100 also tries 1010101 and 10101. A
				// code shorter than seven characters makes substring throw.
				String[] cityCodes = { cityCode, cityCode.substring(0, 7),
						cityCode.substring(0, 5) };
				WeatherAlert mWeatherAlert = null;
				// Stops at the first alert that matches the most specific key; the field alert
				// gets the same object for the click handler.
				for (int i = 0; i < cityCodes.length; i++) {
					for (int j = 0; j < count; j++) {
						if (cityCodes[i].equals(list.get(j).getCity())) {
							alert = list.get(j);
							mWeatherAlert = list.get(j);
							break;
						}
					}
					if (mWeatherAlert != null) {
						break;
					}
				}
				return mWeatherAlert;
			}

			protected void onPostExecute(WeatherAlert result) {
				super.onPostExecute(result);
				if (result != null) {
					// A found alert also starts the alert service through ServiceUtils.
					ServiceUtils.startWeatherAlertService(WeatherActivity.this);
					weatheralert_layout.setVisibility(View.VISIBLE);
					weatheralert_layout.setClickable(true);
					// Type or level strings that are not in the lists fall back to index 0 in
					// their helpers.
					final int atypeIndex = getAtypeIndex(result.getAtype());
					final int alevelIndex = getAlevelIndex(result.getAlevel());
					weatheralert_layout
							.setBackgroundResource(alevelImageIds[alevelIndex]);
					weatheralert_iv
							.setBackgroundResource(atypeImageIds[atypeIndex]);
					weatheralert_tv.setText(atypes[atypeIndex]
							+ alevels[alevelIndex]);
					// The click passes the alert and both indices, so WeatherAlertActivity can
					// show the same icon and level.
					weatheralert_layout
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									Intent intent = new Intent(
											WeatherActivity.this,
											WeatherAlertActivity.class);
									intent.putExtra("weather_type", weather_type);
									intent.putExtra("alert", alert);
									intent.putExtra("atype", atypeIndex);
									intent.putExtra("alevel", alevelIndex);

									startActivity(intent);
								}
							});
				} else
					weatheralert_layout.setVisibility(View.GONE);
			};

		};

		// THREAD_POOL_EXECUTOR runs the task in parallel with other AsyncTasks instead of on the
		// default serial executor.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Linear search of atypes; a type not in the list returns 0, the first type, instead of
	 * failing.
	 */
	private int getAtypeIndex(String atype) {
		for (int i = 0; i < atypes.length; i++) {
			if (atype.equals(atypes[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Same lookup over alevels; an unknown level shows with index 0, the first level's background.
	 */
	private int getAlevelIndex(String alevel) {
		for (int i = 0; i < alevels.length; i++) {
			if (alevel.equals(alevels[i])) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Sorts the AQI number into bands 0..4: 1–50 gives 0, 51–100 gives 1, 101–200 gives 2, 201–300
	 * gives 3, and above 300 gives 4. Empty input counts as 100 and gives 1, zero or a negative
	 * value matches no band and stays 4, and non-numeric text throws NumberFormatException; e.g.
	 * "75" gives 1.
	 */
	private int getAqiIndex(String aqi) {
		int _aqi = Integer.parseInt(TextUtils.isEmpty(aqi) ? "100" : aqi);
		int index = 4;
		if (_aqi > 0 && _aqi <= 50) {
			index = 0;
		} else if (_aqi > 50 && _aqi <= 100) {
			index = 1;
		} else if (_aqi > 100 && _aqi <= 200) {
			index = 2;
		} else if (_aqi > 200 && _aqi <= 300) {
			index = 3;
		} else if (_aqi > 300) {
			index = 4;
		}
		return index;
	}

	/**
	 * Uses the adsdate preference to decide whether to set up ads. Unless they are suppressed, it
	 * shows one icon ad chosen by ads_weather_type (5 or 6; any other value shows neither) plus
	 * the feed ad.
	 */
	private void showAds() {
		String dateStr = setting.getString("adsdate",
				Utils.yyyy_MM_dd.format(Calendar.getInstance().getTime()));

		Date todayDate = null;
		try {
			todayDate = Utils.yyyy_MM_dd.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		// c is now plus one day, and the parsed adsdate is midnight of its day. Ads are suppressed
		// only when that midnight is not before c, e.g. an adsdate two days ahead; an adsdate of
		// today, or no key at all, leaves them on. A parse failure leaves todayDate null, and
		// after() throws.
		boolean isPayed = c.getTime().after(todayDate) ? false : true;
		// The ad views are looked up here, on every call, rather than in onCreate.
		domob_lin = (LinearLayout) findViewById(R.id.domob_lin);
		domob_iv = (RoundedImageView) findViewById(R.id.domob_iv);
		domob_iv_new = (ImageView) findViewById(R.id.domob_iv_new);
		domob_title = (TextView) findViewById(R.id.domob_title);
		rel_juxiao_ads = (RelativeLayout) findViewById(R.id.rel_juxiao_ads);
		ads_logo = (RoundedImageView) findViewById(R.id.ads_logo);
		ads_title = (TextView) findViewById(R.id.ads_title);
		ads_content = (TextView) findViewById(R.id.ads_content);
		if (!isPayed) {
			int type = setting.getInt("ads_weather_type", 5);
			switch (type) {
			case 5:
				showBaziAds();
				break;
			case 6:
				getGDTNativeAd();
				break;
			}
			showJUxiao();

		}
	}

	/**
	 * Shows a locally configured icon ad from the ads_bazi_jsonArry preference unless an ad was
	 * clicked today. The last localAd entry with AdWei 3 supplies the image path, the jump target
	 * and the show flag. A JSON error forces Show to 0, and with no matching entry the defaults
	 * TiaoZhuan 1 and Show 1 stay.
	 */
	private void showBaziAds() {
		Utils.i("自定义八字广告");
		domob_iv.setVisibility(View.GONE);
		domob_iv_new.setVisibility(View.GONE);
		domob_title.setVisibility(View.GONE);
		if (!getAdsIsClicked()) {
			String ImageURL = null;
			JSONObject json;
			int TiaoZhuan = 1;
			int Show = 1;
			try {
				String ads_bazi = setting.getString("ads_bazi_jsonArry", "");
				JSONObject jo = new JSONObject(ads_bazi);
				JSONArray jsonarry = jo.getJSONArray("localAd");
				for (int i = 0; i < jsonarry.length(); i++) {
					json = (JSONObject) jsonarry.get(i);
					if (json.getInt("AdWei") == 3) {
						ImageURL = json.getString("ImageURL");
						TiaoZhuan = json.getInt("TiaoZhuan");
						Show = json.getInt("Show");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Show = 0;
			}

			// Picasso resizes and center-crops the image to 40 × 40 dp; the transparent
			// placeholder and error images mean a failed load shows nothing.
			if (Show == 1) {
				Picasso.with(this)
						.load("http://calendar.example/android/calendar/"
								+ ImageURL).placeholder(R.drawable.transparent)
						.error(R.drawable.transparent)
						.resize(Utils.dipToPX(this, 40), Utils.dipToPX(this, 40))
						.centerCrop().into(domob_iv);
				domob_iv.setVisibility(View.VISIBLE);
				domob_iv_new.setVisibility(View.VISIBLE);
			}
			// Copied to a final local for the listener. Targets 1 and 2 open native screens and
			// mark today's click; 4, 5 and 6 open web pages from string resources without marking;
			// any other value does nothing.
			final int out = TiaoZhuan;
			domob_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					switch (out) {
					case 1:
						Intent intent = new Intent(WeatherActivity.this,
								ShengchenbaziActivity.class);
						startActivity(intent);
						setAdsIsClicked();
						break;
					case 2:
						Intent intent2 = new Intent(WeatherActivity.this,
								ShengchenbabyNameActivity.class);
						startActivity(intent2);
						setAdsIsClicked();
						break;
					case 4:
						Intent baziintent = new Intent(WeatherActivity.this,
								ShengchenBaziWebActivity.class);
						baziintent.putExtra("url", getString(R.string.bazi_jingpi));
						startActivity(baziintent);
						break;
					case 5:
						Intent yinyuanintent = new Intent(WeatherActivity.this,
								ShengchenBaziWebActivity.class);
						yinyuanintent.putExtra("url", getString(R.string.bazi_yinyuan));
						startActivity(yinyuanintent);
						break;
					case 6:
						Intent zhanbuintent = new Intent(WeatherActivity.this,
								ShengchenBaziWebActivity.class);
						zhanbuintent.putExtra("url", getString(R.string.bazi_zhanbu));
						startActivity(zhanbuintent);
						break;
					default:
						break;

					}
				}
			});
		}
	}

	/**
	 * Creates the native ad loader and requests ads, then starts the feed load, whose callback
	 * runs listFeeds to display one ad. Loaded ads build up in mvNativeAds across calls.
	 */
	private void showJUxiao() {
		nativeLoader = Mvad.initNativeAdLoader(WeatherActivity.this,
				"YOUR_MVAD_AD_SPACE_ID", new IMvNativeAdListener() {

					@Override
					public void onNativeAdLoadSucceeded(
							ArrayList<IMvNativeAd> nativeAds) {
						mvNativeAds.addAll(nativeAds);
					}

					@Override
					public void onNativeAdLoadFailed() {

					}
				}, false);
		nativeLoader.loadAds();
		loadFeeds();
	}

	/**
	 * Uses the FeedsLoader singleton only as a trigger: the loaded items are ignored, and the
	 * callback just runs listFeeds.
	 */
	private void loadFeeds() {
		FeedsLoader.getInstance().load(new FeedsLoaderCallback() {
			@Override
			public void onLoaded(ArrayList<FeedItem> items) {
				listFeeds();
			}
		});
	}

	/**
	 * Posts to the main looper, so the view changes happen on the main thread whichever thread the
	 * callback runs on.
	 */
	private void listFeeds() {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {

				// With no ads yet it requests more, but that load finishes later; this pass then
				// shows nothing, and this method does not try again.
				if (mvNativeAds.size() < 1) {
					nativeLoader.loadAds();
				}
				Log.e("msgs", "listFeeds:" + mvNativeAds.size());
				if (mvNativeAds.size() > 0) {
					// Math.random() lies in [0, 1), so scaling by the size and truncating gives a
					// uniform index from 0 to size − 1, e.g. 0.72 × 3 = 2.16 gives 2.
					int index = (int) (Math.random() * mvNativeAds.size());

					// nativeAd is a field so that the layout listener and the click handler report
					// on the ad that is actually shown.
					nativeAd = mvNativeAds.get(index);
					if (nativeAd != null) {
						try {
							// 获取素材
							JSONObject adjson = nativeAd.getContent();
							Picasso.with(WeatherActivity.this)
									.load(adjson.getString("logo"))
									.placeholder(R.drawable.transparent)
									.error(R.drawable.transparent)
									.resize(Utils.dipToPX(WeatherActivity.this, 50),
											Utils.dipToPX(WeatherActivity.this, 50))
									.centerCrop().into(ads_logo);
							// A missing logo, title or desc key throws JSONException, which is
							// logged below; the row may then already be visible with partial text.
							rel_juxiao_ads.setVisibility(View.VISIBLE);
							ads_title.setText(adjson.getString("title"));
							ads_content.setText(adjson.getString("desc"));

							rel_juxiao_ads.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									nativeAd.onAdClicked();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
	}

	/**
	 * Requests one native ad and, when it loads, shows its icon and title in the domob views;
	 * nothing is requested when an ad was already clicked today.
	 */
	private void getGDTNativeAd() {

		domob_iv.setVisibility(View.GONE);
		domob_iv_new.setVisibility(View.GONE);
		domob_title.setVisibility(View.GONE);

		if (!getAdsIsClicked()) {
			NativeAD ad = new NativeAD(this, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {
						@Override
						public void onADStatusChanged(NativeADDataRef adData) {
						}

						@Override
						public void onNoAD(int errorCode) {
						}

						@Override
						public void onADLoaded(List<NativeADDataRef> refs) {
							// Only the first returned ad is used.
							if (refs.size() > 0) {
								final NativeADDataRef adItem = refs.get(0);

								domob_iv.setVisibility(View.VISIBLE);
								domob_iv_new.setVisibility(View.VISIBLE);
								domob_title.setVisibility(View.VISIBLE);

								// A click forwards to the SDK, records today's click so later
								// screens skip this ad, and hides the views at once.
								domob_lin.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {

										if (null != adItem) {
											adItem.onClicked(view);
										}

										setAdsIsClicked();
										domob_iv.setVisibility(View.GONE);
										domob_iv_new.setVisibility(View.GONE);
										domob_title.setVisibility(View.GONE);
									}
								});

								if (this != null) {
									int width = Utils.dipToPX(WeatherActivity.this, 40);
									int height = Utils.dipToPX(WeatherActivity.this, 40);
									Picasso.with(WeatherActivity.this)
											.load(adItem.getIconUrl())
											.placeholder(R.drawable.transparent)
											.error(R.drawable.transparent)
											.resize(width, height).centerCrop()
											.into(domob_iv);

									domob_title.setText("" + adItem.getTitle());
								}

								// Exposure is reported against the ads_layout view right after
								// binding.
								adItem.onExposured(findViewById(R.id.ads_layout));
							}
						}
					});

			// Asks for a single ad.
			ad.loadAD(1);
		}
	}

	/**
	 * Compares today's yyyyMMdd as an integer with the stored click day; an equal or later stored
	 * day means clicked, and the default 0 means never. The digits sort like dates, so a click
	 * recorded on an earlier day gives a smaller number and the ads come back today.
	 */
	private boolean getAdsIsClicked() {
		int time = setting.getInt("weather_ads_click", 0);
		Calendar c = Calendar.getInstance();
		int today = Integer.parseInt(Utils.yyyyMMdd.format(c.getTime()));
		boolean isClicked = today > time ? false : true;
		return isClicked;
	}

	/**
	 * Saves today's yyyyMMdd integer through a new editor, separate from the editor field.
	 */
	private void setAdsIsClicked() {
		SharedPreferences.Editor editor = setting.edit();
		Calendar c = Calendar.getInstance();
		editor.putInt("weather_ads_click",
				Integer.parseInt(Utils.yyyyMMdd.format(c.getTime())));
		editor.commit();
	}

	/**
	 * Builds a new cancelable dialog on each call from dialog_qiya_weather with the given title
	 * and text; a tap outside or the back key closes it.
	 */
	private void showWeatherDialog(String title, String content) {

		final Dialog dialog = new Dialog(WeatherActivity.this,
				R.style.huangli_dialog);
		dialog.setCancelable(true);

		final View view = LayoutInflater.from(WeatherActivity.this).inflate(
				R.layout.dialog_qiya_weather, null);
		final TextView dialog_weather_title = (TextView) view
				.findViewById(R.id.dialog_weather_title);
		final TextView dialog_weather_content = (TextView) view
				.findViewById(R.id.dialog_weather_content);

		dialog_weather_title.setText(title);
		dialog_weather_content.setText(content);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Reports QQ share results as toasts; it is passed to shareToQQ in doShareToQQ and to
	 * Tencent.onActivityResultData for request code 10103.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {
				Toast.makeText(WeatherActivity.this, "取消分享", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(WeatherActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(WeatherActivity.this, "分享错误", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Sent as cflag for QQ friend shares; QQZoneshare passes 1 instead.
	 */
	private int mExtarFlag = 0x00;
	private int shareZoneType = 1;

	/**
	 * Shares the snapshot as an image with req_type 5 and an app name; it needs headerFile from
	 * the share menu.
	 */
	private void QQshare() {

		final Bundle params = new Bundle();
		params.putString("imageLocalUrl",
				headerFile.getPath());
		params.putInt("req_type", 5);
		params.putString("appName", "万年历黄历");
		params.putInt("cflag", mExtarFlag);
		doShareToQQ(params);
	}

	/**
	 * Uses the Tencent instance that CalendarActivity holds statically; if that is null, the share
	 * does nothing.
	 */
	private void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != CalendarActivity.mTencent) {
					CalendarActivity.mTencent.shareToQQ(WeatherActivity.this, params,
							qqShareListener);
				}
			}
		});
	}

	/**
	 * Shows toasts for Qzone results, delivered through onActivityResult for request code 10104.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Toast.makeText(WeatherActivity.this, "取消分享", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(WeatherActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(WeatherActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Builds an image share with a title and cflag 1, and sends it through doShareToQQ, the same
	 * path that QQshare uses.
	 */
	private void QQZoneshare() {

		final Bundle params = new Bundle();
		params.putString("imageLocalUrl",
				headerFile.getPath());
		params.putInt("req_type", 5);
		params.putString("title", "去看看今日的天气");
		params.putString("appName", "万年历黄历");
		params.putInt("cflag", 1);
		doShareToQQ(params);
	}

	/**
	 * Posts a Qzone share to the Tencent main handler, with the same null check as doShareToQQ.
	 */
	private void doShareToQzone(final Bundle params) {
		// QQ空间分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != CalendarActivity.mTencent) {
					CalendarActivity.mTencent.shareToQzone(WeatherActivity.this,
							params, qZoneShareListener);
				}
			}
		});

	}

	/**
	 * Edge length in pixels of the square WeChat thumbnail.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Sends the snapshot PNG to a WeChat chat: the full image by path, plus a 150 × 150 thumbnail
	 * scaled from a decode of the same file. The full bitmap is recycled once the thumbnail
	 * exists. decodeFile returns null for a missing file, so the share menu must have been opened
	 * first.
	 */
	private void weixing() {
		File file = new File(FileTool.DIR_Shrink + File.separator + "weather"
				+ File.separator + "weather" + ".png");

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(file.getPath());

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The time-based transaction id keeps each request distinct.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Same as weixing, but adds a title and description and sends to the timeline scene instead of
	 * a chat.
	 */
	private void weixinfriends() {
		File file = new File(FileTool.DIR_Shrink + File.separator + "weather"
				+ File.separator + "weather" + ".png");

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(file.getPath());

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.title = "天气";
		msg.description = "看看今日的天气吧";
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Weibo share handle, set up in onCreate.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;

	/**
	 * Entry from the share menu to sendMessage.
	 */
	private void Weiboshare() {
		sendMessage();
	}

	/**
	 * A share result that arrives as a new intent is decoded by the SDK and passed to onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);

	}

	/**
	 * Shows toasts for error codes 0, 1 and 2 using the success, canceled and failed strings, the
	 * last with the SDK's message; any other code is ignored.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		if (baseResp != null) {
			switch (baseResp.errCode) {
			case 0:
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
						Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(this,
						R.string.weibosdk_demo_toast_share_canceled,
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(
						this,
						getString(R.string.weibosdk_demo_toast_share_failed)
								+ "Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	/**
	 * Checks the installed Weibo app: from support level 10351 up it sends text and image in one
	 * multi-message, below that a single-message request, and without support it shows a hint
	 * toast.
	 */
	private void sendMessage() {

		if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
			int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportApi >= 10351) {
				sendMultiMessage();
			} else {
				sendSingleMessage();
			}
		} else {
			Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	private void sendMultiMessage() {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// The AuthInfo lets the SDK authorize if needed; the saved token, or an empty string when
		// none is stored, goes along with the request.
		AuthInfo authInfo = new AuthInfo(WeatherActivity.this,
				"YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/app/IK3Aiu",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token,
				new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException e) {
					}

					// A new authorization is parsed from the bundle and saved through
					// AccessTokenKeeper for later shares.
					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(
								getApplicationContext(), newToken);
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Sends a single-media WeiboMessage request without auth info.
	 */
	private void sendSingleMessage() {

		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = getTextObj();
		weiboMessage.mediaObject = getImageObj();

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		mWeiboShareAPI.sendRequest(this, request);
	}

	/**
	 * Fixed share text for Weibo.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "天气";
		return textObject;
	}

	/**
	 * Decodes headerFile twice: first with inJustDecodeBounds to read only its size, then at the
	 * sample size that Util.computeSampleSize picks from those bounds and a 128 × 128 = 16,384
	 * pixel argument, so Weibo receives a downsampled copy.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(headerFile.getPath(), opts);
		opts.inSampleSize = Util.computeSampleSize(opts, -1, 128 * 128);
		opts.inJustDecodeBounds = false;
		Bitmap thumb = BitmapFactory.decodeFile(headerFile.getPath(), opts);
		imageObject.setImageObject(thumb);
		return imageObject;
	}

	/**
	 * Chart added by the delayed task in onCreate; onSuccess refreshes it once its view exists.
	 */
	private WeatherChartFragment mChartFragment;

}

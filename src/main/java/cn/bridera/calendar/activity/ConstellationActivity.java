/*
 * Shows one of twelve signs. A static profile comes from ConstellationService, and a day's fortune
 * arrives over HTTP as a JSON array whose first entry fills rating bars and text views. Three news
 * feeds follow one path: cached JSON from the "setting" preferences is parsed first, then a fresh
 * GET replaces it, an AsyncTask parses it off the main thread, and updateViews_* shows up to four
 * rows from an index that the change button moves by SIZE. The chosen sign index lives in the
 * "xingzuo" preference and the static postion field, and the wheel dialog changes it. The
 * "ads_native_type" preference picks one ad source to fill a shared ad layout that starts hidden.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ConstellationService;
import cn.bridera.calendar.domian.Constellation;
import cn.bridera.calendar.domian.LuckyXz;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.FeedItem;
import cn.bridera.calendar.util.FeedsLoader;
import cn.bridera.calendar.util.FeedsLoaderCallback;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is per instance except postion, which is static and so shared by every instance of
 * this activity in the process.
 */
public class ConstellationActivity extends SwipeToDismissBaseActivity {

	private TextView titleView;

	private TextView descView;

	private ImageView imageView;

	/**
	 * Container for whichever native ad is shown. showBaziAds, listFeeds and getGDTNativeAd each
	 * fill imageView, titleView and descView inside it and set their own click listener on it.
	 */
	private View nativeLayout;

	ImageView select_xingzuo;
	private ImageView iv_head;

	/**
	 * Index of the current sign in xingzuo, xingzuoNames and xingzuoimage, read by both tab
	 * listeners to build the fortune URL. Being static, it keeps its value when the activity is
	 * recreated; onResume and the dialog's confirm button assign it.
	 */
	private static int postion;

	private TextView xingzuo_name, xingzuo_time;

	private RadioGroup main_radioGroup_menu;
	private RadioButton main_tab_menu_luck_today, main_tab_menu_luck_tomorrow;
	/**
	 * Id of the checked tab radio button, taken in onCreate and in click. onResume re-applies it
	 * and uses it to choose between 1.txt and 2.txt.
	 */
	private int select;
	private RatingBar fortuneRatingBar, loveRatingBar, jobRatingBar,
			licaiRatingBar;
	private TextView helth_content, color_content,result_zongj_content, number_content, xz_content;
	private Constellation constellation;
	private ConstellationService cservice;
	private WheelDataInitManager wheelDataInitManger;
	/**
	 * Step by which each change button moves its feed's start index, and the rounding unit for the
	 * count_* moduli. A block shows up to four rows, so consecutive blocks share one item.
	 */
	private static final int SIZE = 3;

	/**
	 * Entries of the last fortune response. Every onSuccess in parseApp clears it first, and only
	 * its first entry is displayed.
	 */
	private List<LuckyXz> list;
	/**
	 * xingzuo holds the display names used to look up a Constellation and to map ranking titles
	 * back to an index, and xingzuoNames holds the path segment of the fortune URL. Both come from
	 * resource arrays and are indexed by the same position as xingzuoimage, so their order has to
	 * match.
	 */
	private String[] xingzuo, xingzuoNames;
	/**
	 * Twelve drawable ids, one per sign. An index outside 0 to 11 throws
	 * ArrayIndexOutOfBoundsException wherever it is used in initMain.
	 */
	private int[] xingzuoimage;
	/**
	 * Screen width in pixels at creation. showMyDialog makes the dialog half of it, so 1080 px
	 * gives a 540 px wide dialog.
	 */
	private int widthPixels;

	private ImageView iv_head_xingge;
	TextView tv_xingge_content1, tv_xingge_content2, tv_xingge_content3,
			tv_xingge_content4;
	private TextView tv_jieshi;
	private TextView first_title, tv_first,
			second_title, tv_second,
			third_title, tv_third;
	private ImageView first_image, second_image, third_image;

	/**
	 * The "setting" preferences file, which holds the saved sign, the feed caches and indexes, and
	 * the ad configuration read by getNativeAd and showBaziAds.
	 */
	private SharedPreferences setting;

	/**
	 * Setup order matters here. The arrays and views must exist before initMain runs. editor must
	 * be assigned before any parse task reaches saveDataCache_*. The three ZakerNews lists must
	 * exist before getDataCache_* starts a task that clears them. initViewsADS must run before
	 * getNativeAd fills the ad views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		xingzuo = getResources().getStringArray(R.array.constellation_items);
		xingzuoNames = getResources().getStringArray(
				R.array.constellation_filenames);
		// Position n in this array and in both string arrays must name the same sign, because one
		// index is used to read all three.
		xingzuoimage = new int[] { R.drawable.baiyang, R.drawable.jingniu,
				R.drawable.shuangzi, R.drawable.juxie, R.drawable.shizi,
				R.drawable.chunv, R.drawable.tiancheng, R.drawable.tianxie,
				R.drawable.sheshou, R.drawable.mojie, R.drawable.shuiping,
				R.drawable.shuangyu };

		cservice = new ConstellationService();
		list = new ArrayList<LuckyXz>();
		select_xingzuo = (ImageView) findViewById(R.id.select_xingzuo);
		iv_head = (ImageView) findViewById(R.id.iv_head_new);
		xingzuo_name = (TextView) findViewById(R.id.xingzuo_name);
		xingzuo_time = (TextView) findViewById(R.id.xingzuo_time);
		main_radioGroup_menu = (RadioGroup) findViewById(R.id.main_radioGroup_menu);
		main_tab_menu_luck_today = (RadioButton) findViewById(R.id.main_tab_menu_luck_today);
		main_tab_menu_luck_tomorrow = (RadioButton) findViewById(R.id.main_tab_menu_luck_tomorrow);
		fortuneRatingBar = (RatingBar) findViewById(R.id.fortune_ratingbar);
		loveRatingBar = (RatingBar) findViewById(R.id.love_ratingbar);
		jobRatingBar = (RatingBar) findViewById(R.id.job_ratingbar);
		licaiRatingBar = (RatingBar) findViewById(R.id.licai_ratingbar);
		helth_content = (TextView) findViewById(R.id.helth_content);
		color_content = (TextView) findViewById(R.id.color_content);
		xz_content = (TextView) findViewById(R.id.xz_content);
		number_content = (TextView) findViewById(R.id.number_content);
		result_zongj_content = (TextView) findViewById(R.id.result_zongj_content);
		iv_head_xingge = (ImageView) findViewById(R.id.iv_head_xingge);
		tv_xingge_content1 = (TextView) findViewById(R.id.tv_xingge_content_new1);
		tv_xingge_content2 = (TextView) findViewById(R.id.tv_xingge_content_new2);
		tv_xingge_content3 = (TextView) findViewById(R.id.tv_xingge_content_new3);
		tv_xingge_content4 = (TextView) findViewById(R.id.tv_xingge_content_new4);
		tv_jieshi = (TextView) findViewById(R.id.tv_jieshi_new);
		first_title = (TextView) findViewById(R.id.first_title);
		first_image = (ImageView) findViewById(R.id.first_image);
		tv_first = (TextView) findViewById(R.id.tv_first_jiapei);
		second_title = (TextView) findViewById(R.id.second_title);
		second_image = (ImageView) findViewById(R.id.second_image);
		tv_second = (TextView) findViewById(R.id.tv_second_jiapei);
		third_title = (TextView) findViewById(R.id.third_title);
		third_image = (ImageView) findViewById(R.id.third_image);
		tv_third = (TextView) findViewById(R.id.tv_third_jiapei);

		DisplayMetrics displaysMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		widthPixels = displaysMetrics.widthPixels;


		// Captures the tab checked in the layout, so the first onResume loads the matching file.
		select = main_radioGroup_menu.getCheckedRadioButtonId();
		main_tab_menu_luck_today
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the newly checked button acts. The other button's uncheck event
						// arrives with isChecked false and is ignored, so a switch of tabs sends
						// one request.
						if (isChecked) {
							// Without a connection no request is made and the rating bars and
							// texts keep their earlier values; a toast is shown instead.
							if (Utils.isNetConnected(ConstellationActivity.this)) {
								parseApp(
										"http://www.calendar-host.example/Constellation/"
												+ xingzuoNames[postion]
												+ "/1.txt", postion);

							} else {
								Utils.toast(
										ConstellationActivity.this,
										getString(R.string.newwork_null));
							}
						}
					}
				});
		main_tab_menu_luck_tomorrow
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (Utils.isNetConnected(ConstellationActivity.this)) {
								// Same flow as the today listener, with the second file. postion
								// already holds an index by the time the user can tap, because
								// onResume assigns it.
								parseApp(
										"http://www.calendar-host.example/Constellation/"
												+ xingzuoNames[postion]
												+ "/2.txt", postion);
							} else {
								Utils.toast(
										ConstellationActivity.this,
										getString(R.string.newwork_null));
							}
						}
					}
				});

		// 传入了星座序号时优先使用，否则用保存的星座
		int indexs = getIntent().getIntExtra("xingzuo", -1);
		// An intent extra of 0 or more selects that sign. When the extra is absent the default -1
		// falls through to the saved "xingzuo" preference, which defaults to 0, the first entry.
		// Unlike onResume, this path does not set postion.
		if (indexs > -1) {
			initMain(indexs);
		} else {
			int index = setting.getInt("xingzuo", 0);
			initMain(index);
		}

		// One editor is shared by the saveDataCache_* methods and onDestroy; each of them commits
		// after its puts.
		editor = setting.edit();

		// Restores the start index each feed had when the activity was last destroyed, so cached
		// items reopen at the same block. A later successful download sets it back to 0.
		index_pd = setting.getInt("zakerxingzuo_index_pd", 0);
		index_love = setting.getInt("zakerxingzuo_index_love", 0);
		index_first = setting.getInt("zakerxingzuo_index_first", 0);
		list_zaker_xingzuo_pd = new ArrayList<ZakerNews>();
		list_zaker_xingzuo_love = new ArrayList<ZakerNews>();
		list_zaker_xingzuo_first = new ArrayList<ZakerNews>();
		// Views and listeners come first. Then the cached JSON is parsed, so rows can appear
		// without waiting for the network, and then fresh downloads start. The cache parse and the
		// download parse run as separate tasks, and whichever onPostExecute runs last decides what
		// is shown.
		initViewzakers_pd();
		initViewzakers_love();
		initViewzakers_first();
		getDataCache_pd();
		getDataCache_love();
		getDataCache_first();
		getZaker_pd();
		getZaker_love();
		getZaker_first();

		// 初始化ads
		initViewsADS();
		getNativeAd();

	}

	/**
	 * Hides the ad container until a source fills it, so an unknown ad type or a failed load
	 * leaves nothing visible.
	 */
	private void initViewsADS() {
		nativeLayout = findViewById(R.id.native_layout);
		nativeLayout.setVisibility(View.GONE);
		imageView = (ImageView) findViewById(R.id.image);
		titleView = (TextView) findViewById(R.id.title);
		descView = (TextView) findViewById(R.id.desc);
	}

	private void getNativeAd() {
		// A missing preference counts as type 1. Types 5 and 6 pick the locally configured ad and
		// the feed-driven ad, and any other value shows no ad.
		int ads_native_type = setting.getInt("ads_native_type", 1);
		switch (ads_native_type) {
		case 1:
			getGDTNativeAd();
			break;
		case 5:
			showBaziAds();
			break;
		case 6:
			showJUxiao();
			break;
		default:
			break;
		}
	}

	/********************** 今日推荐 开始 **********************/
	private String url_pd = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=1014&for=huangli&num=8";
	/**
	 * Position of the first of up to four rows shown for this feed. The change button moves it, a
	 * successful download resets it to 0, and onDestroy saves it.
	 */
	private int index_pd = 0;
	/**
	 * Modulus for the change button, copied from the parse task's count only when the parsed list
	 * is not empty.
	 */
	private int count_pd;

	private LinearLayout zaker_layout;
	private ImageView zaker_img_0;
	private TextView zaker_title_0;

	private LinearLayout zaker_layout_1;
	private TextView zaker_title_1;

	private LinearLayout zaker_layout_2;
	private TextView zaker_title_2;

	private LinearLayout zaker_layout_3;
	private TextView zaker_title_3;

	private SharedPreferences.Editor editor;

	/**
	 * Binds the first feed's views and listeners. Row n opens item index_pd + n, the same item
	 * updateViews_pd shows in that row.
	 */
	private void initViewzakers_pd() {
		zaker_layout = (LinearLayout) findViewById(R.id.zaker_layout);
		zaker_img_0 = (ImageView) findViewById(R.id.zaker_img_0);
		zaker_title_0 = (TextView) findViewById(R.id.zaker_title_0);

		zaker_layout_1 = (LinearLayout) findViewById(R.id.zaker_layout_1);
		zaker_title_1 = (TextView) findViewById(R.id.zaker_title_1);

		zaker_layout_2 = (LinearLayout) findViewById(R.id.zaker_layout_2);
		zaker_title_2 = (TextView) findViewById(R.id.zaker_title_2);

		zaker_layout_3 = (LinearLayout) findViewById(R.id.zaker_layout_3);
		zaker_title_3 = (TextView) findViewById(R.id.zaker_title_3);

		// The more link passes the feed URL and a title to ZakerHealthyListActivity and does not
		// depend on the parsed list, so it works before any data has loaded.
		findViewById(R.id.today_news_more).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent zakerList = new Intent(ConstellationActivity.this,
								ZakerHealthyListActivity.class);
						zakerList.putExtra("url", url_pd);
						zakerList.putExtra("zaker_list_title", "星座");
						startActivity(zakerList);
					}
				});

		findViewById(R.id.change).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty list means no parse has succeeded yet, or one is running, since
				// onPreExecute clears it. A toast is shown instead of moving.
				if (list_zaker_xingzuo_pd.size() == 0) {
					Utils.toast(ConstellationActivity.this, "请检查您的网络。");
				} else {
					// With 8 items count_pd is 6: 0 becomes 3, then (3 + 3) % 6 gives 0, so the
					// screen alternates between items 0 to 3 and items 3 to 6.
					index_pd = (index_pd + SIZE) % count_pd;
					updateViews_pd();
				}
			}
		});
		findViewById(R.id.zaker_layout_0).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_pd.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_pd.get(index_pd));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_1).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_pd.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_pd.get(index_pd + 1));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_2).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_pd.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_pd.get(index_pd + 2));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_3).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_pd.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_pd.get(index_pd + 3));
							startActivity(zaker);
						}
					}
				});
	}

	/********************** 今日推荐 结束 **********************/

	/********************** 星座爱情 开始 **********************/
	private String url_love = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=12227&for=huangli&num=8";
	private int index_love = 0;
	private int count_love;

	private LinearLayout zaker_layout_love;
	private ImageView zaker_img_0_love;
	private TextView zaker_title_0_love;

	private LinearLayout zaker_layout_1_love;
	private TextView zaker_title_1_love;

	private LinearLayout zaker_layout_2_love;
	private TextView zaker_title_2_love;

	private LinearLayout zaker_layout_3_love;
	private TextView zaker_title_3_love;

	/**
	 * Same structure as initViewzakers_pd, bound to the love views, url_love,
	 * list_zaker_xingzuo_love and index_love.
	 */
	private void initViewzakers_love() {
		zaker_layout_love = (LinearLayout) findViewById(R.id.zaker_layout_love);
		zaker_img_0_love = (ImageView) findViewById(R.id.zaker_img_0_love);
		zaker_title_0_love = (TextView) findViewById(R.id.zaker_title_0_love);

		zaker_layout_1_love = (LinearLayout) findViewById(R.id.zaker_layout_1_love);
		zaker_title_1_love = (TextView) findViewById(R.id.zaker_title_1_love);

		zaker_layout_2_love = (LinearLayout) findViewById(R.id.zaker_layout_2_love);
		zaker_title_2_love = (TextView) findViewById(R.id.zaker_title_2_love);

		zaker_layout_3_love = (LinearLayout) findViewById(R.id.zaker_layout_3_love);
		zaker_title_3_love = (TextView) findViewById(R.id.zaker_title_3_love);

		findViewById(R.id.today_news_more_love).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent zakerList = new Intent(ConstellationActivity.this,
								ZakerHealthyListActivity.class);
						zakerList.putExtra("url", url_love);
						zakerList.putExtra("zaker_list_title", "星座爱情");
						startActivity(zakerList);
					}
				});

		findViewById(R.id.change_love).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_love.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							// Same wrap rule as the first feed. The list is only non-empty after
							// onPostExecute has set count_love to a positive multiple of SIZE, so
							// the modulus is never zero here.
							index_love = (index_love + SIZE) % count_love;
							updateViews_love();
						}
					}
				});
		findViewById(R.id.zaker_layout_0_love).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_love.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_love.get(index_love));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_1_love).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_love.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_love.get(index_love + 1));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_2_love).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_love.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_love.get(index_love + 2));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_3_love).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_love.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_love.get(index_love + 3));
							startActivity(zaker);
						}
					}
				});
	}

	/********************** 星座爱情 结束 **********************/

	/********************** 第一星座 开始 **********************/
	private String url_first = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=12005&for=huangli&num=8";
	private int index_first = 0;
	private int count_first;

	private LinearLayout zaker_layout_first;
	private ImageView zaker_img_0_first;
	private TextView zaker_title_0_first;

	private LinearLayout zaker_layout_1_first;
	private TextView zaker_title_1_first;

	private LinearLayout zaker_layout_2_first;
	private TextView zaker_title_2_first;

	private LinearLayout zaker_layout_3_first;
	private TextView zaker_title_3_first;

	/**
	 * Third feed, wired like the other two with its own ids, title, url_first,
	 * list_zaker_xingzuo_first and index_first.
	 */
	private void initViewzakers_first() {
		zaker_layout_first = (LinearLayout) findViewById(R.id.zaker_layout_first);
		zaker_img_0_first = (ImageView) findViewById(R.id.zaker_img_0_first);
		zaker_title_0_first = (TextView) findViewById(R.id.zaker_title_0_first);

		zaker_layout_1_first = (LinearLayout) findViewById(R.id.zaker_layout_1_first);
		zaker_title_1_first = (TextView) findViewById(R.id.zaker_title_1_first);

		zaker_layout_2_first = (LinearLayout) findViewById(R.id.zaker_layout_2_first);
		zaker_title_2_first = (TextView) findViewById(R.id.zaker_title_2_first);

		zaker_layout_3_first = (LinearLayout) findViewById(R.id.zaker_layout_3_first);
		zaker_title_3_first = (TextView) findViewById(R.id.zaker_title_3_first);

		findViewById(R.id.today_news_more_first).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent zakerList = new Intent(ConstellationActivity.this,
								ZakerHealthyListActivity.class);
						zakerList.putExtra("url", url_first);
						zakerList.putExtra("zaker_list_title", "第一星座");
						startActivity(zakerList);
					}
				});

		findViewById(R.id.change_first).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_first.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							index_first = (index_first + SIZE) % count_first;
							updateViews_first();
						}
					}
				});
		findViewById(R.id.zaker_layout_0_first).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_first.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_first.get(index_first));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_1_first).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_first.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_first.get(index_first + 1));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_2_first).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_first.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_first.get(index_first + 2));
							startActivity(zaker);
						}
					}
				});
		findViewById(R.id.zaker_layout_3_first).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list_zaker_xingzuo_first.size() == 0) {
							Utils.toast(ConstellationActivity.this, "请检查您的网络。");
						} else {
							Intent zaker = new Intent(ConstellationActivity.this,
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									list_zaker_xingzuo_first.get(index_first + 3));
							startActivity(zaker);
						}
					}
				});
	}

	/********************** 第一星座 结束 **********************/

	private void saveDataCache_pd(String json) {
		// Stores the whole raw response rather than the parsed items, so getDataCache_pd can
		// rebuild the list through the same parser. The parse task calls it on its background
		// thread once data.list is found.
		editor.putString("zakerxingzuo_cache_pd", json);
		editor.commit();
	}

	private void saveDataCache_love(String json) {
		editor.putString("zakerxingzuo_cache_love", json);
		editor.commit();
	}

	private void saveDataCache_first(String json) {
		editor.putString("zakerxingzuo_cache_first", json);
		editor.commit();
	}

	/**
	 * Parses the cached string only when one is stored; with nothing saved, no task starts and the
	 * section stays as the layout defines it.
	 */
	private void getDataCache_pd() {
		if (!TextUtils.isEmpty(setting.getString("zakerxingzuo_cache_pd", ""))) {
			parseZakerJson_pd(setting.getString("zakerxingzuo_cache_pd", ""));
		}
	}

	private void getDataCache_love() {
		if (!TextUtils.isEmpty(setting.getString("zakerxingzuo_cache_love", ""))) {
			parseZakerJson_love(setting.getString("zakerxingzuo_cache_love", ""));
		}
	}

	private void getDataCache_first() {
		if (!TextUtils.isEmpty(setting.getString("zakerxingzuo_cache_first", ""))) {
			parseZakerJson_first(setting.getString("zakerxingzuo_cache_first", ""));
		}
	}

	/**
	 * 获取zaker星座资讯
	 */
	private void getZaker_pd() {
		// xUtils GET of the feed. On success the index goes to 0 before the response is handed to
		// the same parser as the cache, so new data opens at its first block. Failures and empty
		// bodies change nothing, so cached rows stay on screen.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url_pd,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						index_pd = 0;
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							parseZakerJson_pd(result);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * 获取zaker星座爱情资讯
	 */
	private void getZaker_love() {
		// Same download flow as getZaker_pd, for url_love and index_love.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url_love,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						index_love = 0;
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							parseZakerJson_love(result);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * 获取zaker第一星座资讯
	 */
	private void getZaker_first() {
		// Same download flow as getZaker_pd, for url_first and index_first.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url_first,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						index_first = 0;
						String result = responseInfo.result;
						if (!TextUtils.isEmpty(result)) {
							parseZakerJson_first(result);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Lists used on the main thread. Each is cleared in onPreExecute and refilled in onPostExecute
	 * of its parse task, and read by the click listeners and updateViews_* methods.
	 */
	private List<ZakerNews> list_zaker_xingzuo_pd, list_zaker_xingzuo_love,
			list_zaker_xingzuo_first;

	/**
	 * Most recent parse task per feed, which onDestroy cancels. Each call to a parseZakerJson_*
	 * method replaces the reference.
	 */
	private AsyncTask<Void, Void, Void> asyncTask_pd, asyncTask_love,
			asyncTask_first;

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void parseZakerJson_pd(final String json) {
		// Parses into a task-local list and count, so the background thread never touches the
		// shared list; onPostExecute copies the results over on the main thread.
		asyncTask_pd = new AsyncTask<Void, Void, Void>() {
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int count;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the main thread before doInBackground. The list is empty while the
				// background thread parses, so a click meanwhile gets the network
				// toast, and the old rows stay on screen until onPostExecute.
				list_zaker_xingzuo_pd.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Expected shape is an object whose data.list is an array of news objects. A
					// missing data or list throws before the cache is written, so such a response
					// never replaces the stored one.
					JSONObject obj = new JSONObject(json);
					JSONObject data = obj.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					saveDataCache_pd(json);
					// The change button's wrap-around: the block start stays below the item count
					// minus 3 rows (and the modulus above 0), so 8 items give 6, 6 give 3, 2 give 3.
					count = Math.max(SIZE, (array.length() - 1) / SIZE * SIZE);
					for (int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();

						JSONObject news = (JSONObject) array.get(i);

						// Each field is optional and copied only when present. thumbnail_pic_w and
						// thumbnail_pic_h are read as ints, so a non-numeric value throws and
						// discards the whole list through the catch below.
						if (news.has("pk")) {
							String pk = news.getString("pk");
							mZakerNews.setPk(pk);
						}
						if (news.has("title")) {
							String title = news.getString("title");
							mZakerNews.setTitle(title);
						}
						if (news.has("date")) {
							String date = news.getString("date");
							mZakerNews.setDate(date);
						}
						if (news.has("category")) {
							String category = news.getString("category");
							mZakerNews.setCategory(category);
						}
						if (news.has("author_name")) {
							String author_name = news.getString("author_name");
							mZakerNews.setAuthor_name(author_name);
						}
						if (news.has("thumbnail_pic")) {
							String thumbnail_pic = news
									.getString("thumbnail_pic");
							mZakerNews.setThumbnail_pic(thumbnail_pic);
						}

						if (news.has("thumbnail_pic_m")) {
							String thumbnail_pic_m = news
									.getString("thumbnail_pic_m");
							mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
						}
						if (news.has("thumbnail_pic_s")) {
							String thumbnail_pic_s = news
									.getString("thumbnail_pic_s");
							mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
						}
						if (news.has("thumbnail_pic_w")) {
							int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
							mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
						}

						if (news.has("thumbnail_pic_h")) {
							int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
							mZakerNews.setThumbnail_pic_h(thumbnail_pic_h);
						}

						if (news.has("content")) {
							String content = news.getString("content");
							mZakerNews.setContent(content);
						}

						if (news.has("url")) {
							String url = news.getString("url");
							mZakerNews.setUrl(url);
						}

						parsed.add(mZakerNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a list element that is not an object and fails the
					// cast, empties the result, so a half-parsed list is never shown.
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				list_zaker_xingzuo_pd.clear();
				list_zaker_xingzuo_pd.addAll(parsed);
				// On an empty result the list stays cleared, count_pd keeps its old value and the
				// old rows stay visible; the click handlers then show the network toast.
				if (list_zaker_xingzuo_pd.size() != 0) {
					count_pd = count;
					updateViews_pd();
				}
			}
		};
		asyncTask_pd.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void parseZakerJson_love(final String json) {
		// Same task as parseZakerJson_pd, using list_zaker_xingzuo_love, the love cache key and
		// count_love.
		asyncTask_love = new AsyncTask<Void, Void, Void>() {
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int count;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				list_zaker_xingzuo_love.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject obj = new JSONObject(json);
					JSONObject data = obj.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					saveDataCache_love(json);
					count = Math.max(SIZE, (array.length() - 1) / SIZE * SIZE);
					for (int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();

						JSONObject news = (JSONObject) array.get(i);

						if (news.has("pk")) {
							String pk = news.getString("pk");
							mZakerNews.setPk(pk);
						}
						if (news.has("title")) {
							String title = news.getString("title");
							mZakerNews.setTitle(title);
						}
						if (news.has("date")) {
							String date = news.getString("date");
							mZakerNews.setDate(date);
						}
						if (news.has("category")) {
							String category = news.getString("category");
							mZakerNews.setCategory(category);
						}
						if (news.has("author_name")) {
							String author_name = news.getString("author_name");
							mZakerNews.setAuthor_name(author_name);
						}
						if (news.has("thumbnail_pic")) {
							String thumbnail_pic = news
									.getString("thumbnail_pic");
							mZakerNews.setThumbnail_pic(thumbnail_pic);
						}

						if (news.has("thumbnail_pic_m")) {
							String thumbnail_pic_m = news
									.getString("thumbnail_pic_m");
							mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
						}
						if (news.has("thumbnail_pic_s")) {
							String thumbnail_pic_s = news
									.getString("thumbnail_pic_s");
							mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
						}
						if (news.has("thumbnail_pic_w")) {
							int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
							mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
						}

						if (news.has("thumbnail_pic_h")) {
							int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
							mZakerNews.setThumbnail_pic_h(thumbnail_pic_h);
						}

						if (news.has("content")) {
							String content = news.getString("content");
							mZakerNews.setContent(content);
						}

						if (news.has("url")) {
							String url = news.getString("url");
							mZakerNews.setUrl(url);
						}

						parsed.add(mZakerNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				list_zaker_xingzuo_love.clear();
				list_zaker_xingzuo_love.addAll(parsed);
				if (list_zaker_xingzuo_love.size() != 0) {
					count_love = count;
					updateViews_love();
				}
			}
		};
		asyncTask_love.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 解析数据
	 * 
	 * @param json
	 */
	private void parseZakerJson_first(final String json) {
		// Same task as parseZakerJson_pd, using list_zaker_xingzuo_first, the first cache key and
		// count_first.
		asyncTask_first = new AsyncTask<Void, Void, Void>() {
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int count;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				list_zaker_xingzuo_first.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject obj = new JSONObject(json);
					JSONObject data = obj.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					saveDataCache_first(json);
					count = Math.max(SIZE, (array.length() - 1) / SIZE * SIZE);
					for (int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();

						JSONObject news = (JSONObject) array.get(i);

						if (news.has("pk")) {
							String pk = news.getString("pk");
							mZakerNews.setPk(pk);
						}
						if (news.has("title")) {
							String title = news.getString("title");
							mZakerNews.setTitle(title);
						}
						if (news.has("date")) {
							String date = news.getString("date");
							mZakerNews.setDate(date);
						}
						if (news.has("category")) {
							String category = news.getString("category");
							mZakerNews.setCategory(category);
						}
						if (news.has("author_name")) {
							String author_name = news.getString("author_name");
							mZakerNews.setAuthor_name(author_name);
						}
						if (news.has("thumbnail_pic")) {
							String thumbnail_pic = news
									.getString("thumbnail_pic");
							mZakerNews.setThumbnail_pic(thumbnail_pic);
						}

						if (news.has("thumbnail_pic_m")) {
							String thumbnail_pic_m = news
									.getString("thumbnail_pic_m");
							mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
						}
						if (news.has("thumbnail_pic_s")) {
							String thumbnail_pic_s = news
									.getString("thumbnail_pic_s");
							mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
						}
						if (news.has("thumbnail_pic_w")) {
							int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
							mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
						}

						if (news.has("thumbnail_pic_h")) {
							int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
							mZakerNews.setThumbnail_pic_h(thumbnail_pic_h);
						}

						if (news.has("content")) {
							String content = news.getString("content");
							mZakerNews.setContent(content);
						}

						if (news.has("url")) {
							String url = news.getString("url");
							mZakerNews.setUrl(url);
						}

						parsed.add(mZakerNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				list_zaker_xingzuo_first.clear();
				list_zaker_xingzuo_first.addAll(parsed);
				if (list_zaker_xingzuo_first.size() != 0) {
					count_first = count;
					updateViews_first();
				}
			}
		};
		asyncTask_first.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 更新zaker数据展示
	 */
	private void updateViews_pd() {
		// Shows item index_pd with its image and title, then fills rows 1 to 3, each only when the
		// list has more items than that row's offset. The whole section is hidden when the list is
		// empty.
		if (list_zaker_xingzuo_pd.size() == 0) {
			zaker_layout.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list_zaker_xingzuo_pd.get(index_pd);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			// An item without thumbnail_pic shows only its title. The image view is hidden rather
			// than left showing an earlier picture.
			if (TextUtils.isEmpty(imgUrl)) {
				zaker_img_0.setVisibility(View.GONE);
			} else {
				zaker_img_0.setVisibility(View.VISIBLE);
				// The image is the screen width minus four 5 dp margins, in a 21:9 shape. For
				// example, on a 1080 px screen where dipToPX gives 15, the width is 1020 and the
				// height is 1020 * 9 / 21 = 437 after integer division.
				int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5.0F)
						* 4;
				int height = width * 9 / 21;
				Picasso.with(this).load(imgUrl).resize(width, height)
						.centerCrop().into(zaker_img_0);
			}
			zaker_title_0.setText(mZakerNews0.getTitle());
			String tem = mZakerNews0.getContent();
			tem = Utils.filterHtml(tem);
			tem = tem.replace("&#13;", "").replace(" ", "").replace("　", "");
			// Visibility is set in both branches because the same row views are reused when a
			// later load brings a different number of items.
			if (list_zaker_xingzuo_pd.size() > 1) {
				zaker_layout_1.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews1 = list_zaker_xingzuo_pd.get(index_pd + 1);
				zaker_title_1.setText(mZakerNews1.getTitle());
			} else {
				zaker_layout_1.setVisibility(View.GONE);
			}
			if (list_zaker_xingzuo_pd.size() > 2) {
				zaker_layout_2.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews2 = list_zaker_xingzuo_pd.get(index_pd + 2);
				zaker_title_2.setText(mZakerNews2.getTitle());
			} else {
				zaker_layout_2.setVisibility(View.GONE);
			}
			if (list_zaker_xingzuo_pd.size() > 3) {
				zaker_layout_3.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews3 = list_zaker_xingzuo_pd.get(index_pd + 3);
				zaker_title_3.setText(mZakerNews3.getTitle());
			} else {
				zaker_layout_3.setVisibility(View.GONE);
			}
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新zaker数据展示
	 */
	private void updateViews_love() {
		// Same display logic as updateViews_pd, for the love list, index_love and its row views.
		if (list_zaker_xingzuo_love.size() == 0) {
			zaker_layout_love.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list_zaker_xingzuo_love.get(index_love);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			if (TextUtils.isEmpty(imgUrl)) {
				zaker_img_0_love.setVisibility(View.GONE);
			} else {
				zaker_img_0_love.setVisibility(View.VISIBLE);
				int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5.0F)
						* 4;
				int height = width * 9 / 21;
				Picasso.with(this).load(imgUrl).resize(width, height)
						.centerCrop().into(zaker_img_0_love);
			}
			zaker_title_0_love.setText(mZakerNews0.getTitle());
			String tem = mZakerNews0.getContent();
			tem = Utils.filterHtml(tem);
			tem = tem.replace("&#13;", "").replace(" ", "").replace("　", "");
			if (list_zaker_xingzuo_love.size() > 1) {
				zaker_layout_1_love.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews1 = list_zaker_xingzuo_love
						.get(index_love + 1);
				zaker_title_1_love.setText(mZakerNews1.getTitle());
			} else {
				zaker_layout_1_love.setVisibility(View.GONE);
			}
			if (list_zaker_xingzuo_love.size() > 2) {
				zaker_layout_2_love.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews2 = list_zaker_xingzuo_love
						.get(index_love + 2);
				zaker_title_2_love.setText(mZakerNews2.getTitle());
			} else {
				zaker_layout_2_love.setVisibility(View.GONE);
			}
			if (list_zaker_xingzuo_love.size() > 3) {
				zaker_layout_3_love.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews3 = list_zaker_xingzuo_love
						.get(index_love + 3);
				zaker_title_3_love.setText(mZakerNews3.getTitle());
			} else {
				zaker_layout_3_love.setVisibility(View.GONE);
			}
			zaker_layout_love.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新zaker数据展示
	 */
	private void updateViews_first() {
		// Same display logic as updateViews_pd, for the first list, index_first and its row views.
		if (list_zaker_xingzuo_first.size() == 0) {
			zaker_layout_first.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list_zaker_xingzuo_first.get(index_first);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			if (TextUtils.isEmpty(imgUrl)) {
				zaker_img_0_first.setVisibility(View.GONE);
			} else {
				zaker_img_0_first.setVisibility(View.VISIBLE);
				int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5.0F)
						* 4;
				int height = width * 9 / 21;
				Picasso.with(this).load(imgUrl).resize(width, height)
						.centerCrop().into(zaker_img_0_first);
			}
			zaker_title_0_first.setText(mZakerNews0.getTitle());
			String tem = mZakerNews0.getContent();
			tem = Utils.filterHtml(tem);
			tem = tem.replace("&#13;", "").replace(" ", "").replace("　", "");
			if (list_zaker_xingzuo_first.size() > 1) {
				zaker_layout_1_first.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews1 = list_zaker_xingzuo_first
						.get(index_first + 1);
				zaker_title_1_first.setText(mZakerNews1.getTitle());
			} else {
				zaker_layout_1_first.setVisibility(View.GONE);
			}
			if (list_zaker_xingzuo_first.size() > 2) {
				zaker_layout_2_first.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews2 = list_zaker_xingzuo_first
						.get(index_first + 2);
				zaker_title_2_first.setText(mZakerNews2.getTitle());
			} else {
				zaker_layout_2_first.setVisibility(View.GONE);
			}
			if (list_zaker_xingzuo_first.size() > 3) {
				zaker_layout_3_first.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews3 = list_zaker_xingzuo_first
						.get(index_first + 3);
				zaker_title_3_first.setText(mZakerNews3.getTitle());
			} else {
				zaker_layout_3_first.setVisibility(View.GONE);
			}
			zaker_layout_first.setVisibility(View.VISIBLE);
		}
	}

	// 最新广告 展示八字命理
	private void showBaziAds() {

		// If the preference is missing or does not parse, Show becomes 0. Without a matching
		// entry, Show and TiaoZhuan keep their default of 1, and ImageURL, title and content stay
		// null.
		String ImageURL = null;
		int TiaoZhuan = 1, Show = 1;
		String title = null, content = null;
		try {
			SharedPreferences setting = getSharedPreferences("setting",
					Context.MODE_PRIVATE);
			// The stored value is expected to be a JSON object holding a localAd array of entries
			// with AdWei, ImageURL, TiaoZhuan, Show, title and content.
			JSONObject obj = new JSONObject(setting.getString(
					"ads_bazi_jsonArry", ""));
			JSONArray jsonarry = obj.getJSONArray("localAd");

			for (int i = 0; i < jsonarry.length(); i++) {
				JSONObject json = (JSONObject) jsonarry.get(i);
				// Only entries with AdWei 2 are used. The loop does not stop at a match, so when
				// several match, the last one's values win.
				if (json.getInt("AdWei") == 2) {

					ImageURL = json.getString("ImageURL");
					TiaoZhuan = json.getInt("TiaoZhuan");
					Show = json.getInt("Show");
					title = json.getString("title");
					content = json.getString("content");

				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			Show = 0;
		}

		// The ad image is 16:9 at the same width as the feed images, so a width of 1020 px gives a
		// height of 1020 * 9 / 16 = 573.
		int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5.0F) * 4;
		int height = width * 9 / 16;
		// Any Show other than 1 leaves the ad layout hidden, as initViewsADS left it.
		if (Show == 1) {
			// ImageURL is a path appended to a fixed base. Placeholder and error both use the
			// transparent drawable, so a failed load leaves an empty area.
			Picasso.with(this)
					.load("http://www.calendar-host.example/android/calendar/"
							+ ImageURL).placeholder(R.drawable.transparent)
					.error(R.drawable.transparent).resize(width, height)
					.centerCrop().into(imageView);
			titleView.setText(title);
			descView.setText(content);

			// Copied to a final local so the click listener can read it. Values 1 and 2 open
			// native screens, 4 to 6 open ShengchenBaziWebActivity with a URL from string
			// resources, and 3 or any other value does nothing.
			final int out = TiaoZhuan;
			nativeLayout.setVisibility(View.VISIBLE);
			nativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					switch (out) {
					case 1:
						Intent intent = new Intent(ConstellationActivity.this,
								ShengchenbaziActivity.class);
						startActivity(intent);
						break;

					case 2:
						Intent intent2 = new Intent(ConstellationActivity.this,
								ShengchenbabyNameActivity.class);
						startActivity(intent2);
						break;

					case 4:
						Intent baziintent = new Intent(ConstellationActivity.this,
								ShengchenBaziWebActivity.class);
						baziintent.putExtra("url", getString(R.string.bazi_jingpi));
						startActivity(baziintent);
						break;

					case 5:
						Intent yinyuanintent = new Intent(ConstellationActivity.this,
								ShengchenBaziWebActivity.class);
						yinyuanintent.putExtra("url", getString(R.string.bazi_yinyuan));
						startActivity(yinyuanintent);
						break;

					case 6:
						Intent zhanbuintent = new Intent(ConstellationActivity.this,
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

	// 显示巨效广告
	private IMvNativeAdLoader nativeLoader;

	/**
	 * Ads delivered by the loader's success callback. Entries are only ever added, so every load
	 * grows the list and listFeeds picks among all of them.
	 */
	private ArrayList<IMvNativeAd> mvNativeAds = new ArrayList<IMvNativeAd>();

	/**
	 * Starts an ad load and, separately, a feed load. Display happens only in listFeeds after the
	 * feed callback, using whatever ads have arrived by then.
	 */
	private void showJUxiao() {

		nativeLoader = Mvad.initNativeAdLoader(this, "YOUR_MVAD_ADSPACE_ID",
				new IMvNativeAdListener() {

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
	 * The callback calls listFeeds when FeedsLoader reports. listFeeds reads mvNativeAds, not the
	 * items handed to the callback.
	 */
	private void loadFeeds() {
		FeedsLoader.getInstance().load(new FeedsLoaderCallback() {
			@Override
			public void onLoaded(ArrayList<FeedItem> items) {
				listFeeds();
			}
		});

	}

	private void listFeeds() {
		// 界面更新放在主线程中

		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				// 广告数据集合为空时重新调用loadAds加载广告数据
				if (mvNativeAds.size() < 1) {
					// When the list is still empty, nothing is shown on this pass. The new load
					// only adds to mvNativeAds and does not itself call listFeeds.
					nativeLoader.loadAds();
				}
				Log.e("msgs", "listFeeds:" + mvNativeAds.size());
				if (mvNativeAds.size() > 0) {
					// Math.random() is in [0, 1), so the product truncates to an index from 0 to
					// size - 1. With 3 ads and 0.7 the index is 2.
					int index = (int) (Math.random() * mvNativeAds.size());
					final IMvNativeAd nativeAd = mvNativeAds.get(index);
					if (nativeAd != null) {
						try {
							// Ad content is read as JSON with contentimg, title and desc. A
							// missing key throws JSONException, which is caught before the layout
							// becomes visible and before the show is reported.
							JSONObject adjson = nativeAd.getContent();
							int width = Utils.getScreenWidth(ConstellationActivity.this)
									- Utils.dipToPX(ConstellationActivity.this, 5.0F)
									* 4;
							int height = width * 9 / 16;
							Picasso.with(ConstellationActivity.this)
									.load(adjson.getString("contentimg"))
									.placeholder(R.drawable.transparent)
									.error(R.drawable.transparent)
									.resize(width, height).centerCrop()
									.into(imageView);
							titleView.setText(adjson.getString("title"));
							descView.setText(adjson.getString("desc"));
							nativeLayout.setVisibility(View.VISIBLE);
							// 调用IMvNativeAd的onAdClicked方法处理广告点击事件
							nativeLayout
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											nativeAd.onAdClicked();
										}
									});
							// 调用IMvNativeAd的onAdShowed方法通知广告已展示
							nativeAd.onAdShowed();
							Log.e("msgs", "onAdShowed");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	// 广点通原生
	private void getGDTNativeAd() {
		// The listener fills the shared ad views from the first ad of the batch and reports its
		// exposure. The no-ad and status callbacks do nothing, so the layout stays hidden when
		// nothing loads.
		NativeAD nad = new NativeAD(this, "YOUR_GDT_APP_ID", "YOUR_GDT_NATIVE_POS_ID",
				new NativeAD.NativeAdListener() {
					@Override
					public void onADLoaded(List<NativeADDataRef> nativeADDatas) {
						if (nativeADDatas.size() > 0) {
							final NativeADDataRef adItem = nativeADDatas.get(0);
							nativeLayout.setVisibility(View.VISIBLE);
							// Clicks on the whole ad layout are forwarded to the ad item along
							// with the tapped view.
							nativeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != adItem) {
						adItem.onClicked(v);
					}
				}
			});
							if (ConstellationActivity.this != null) {
								// 加载前按屏幕宽度调整图片的长和宽
								int width = Utils.getScreenWidth(ConstellationActivity.this) - Utils.dipToPX(ConstellationActivity.this, 5.0F)
										* 4;
								int height = width * 9 / 16;

								Picasso.with(ConstellationActivity.this)
										.load(adItem.getImgUrl())
										.placeholder(R.drawable.transparent)
										.error(R.drawable.transparent).resize(width, height).centerCrop()
										.into(imageView);
								titleView.setText(adItem.getTitle());
								descView.setText(adItem.getDesc());
							}
							// Exposure is reported only after the layout has been made visible and
							// its views filled.
							adItem.onExposured(nativeLayout);
						}
					}

					@Override
					public void onNoAD(int errCode) {

					}

					@Override
					public void onADStatusChanged(
							NativeADDataRef nativeADDataRef) {

					}
				});
		// 指定本次拉取广告条数为1
		nad.loadAD(1);
	}

	/**
	 * Dispatches taps by view id. Back finishes, the sign image opens the wheel dialog, and
	 * xingzuo_peidui opens MainspeedConstelltionActivity. The tab buttons only record the checked
	 * id in select, because their check listeners do the loading.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.select_xingzuo:
			showMyDialog();
			break;
		case R.id.main_tab_menu_luck_today:
		case R.id.main_tab_menu_luck_tomorrow:
			select = main_radioGroup_menu.getCheckedRadioButtonId();
			break;
		case R.id.xingzuo_peidui:
			Intent intent = new Intent(this,
					MainspeedConstelltionActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 星座 初始化
	 * 
	 * @param postions
	 */
	public void initMain(int postions) {
		// Fills the static profile for one sign, looked up in ConstellationService by display
		// name. It does not load the fortune, change postion or save the preference. The three
		// ranked signs arrive as titles and are mapped back to icons through
		// getConstellationPostion.
		constellation = cservice.findConstellation(xingzuo[postions]);
		iv_head.setImageResource(xingzuoimage[postions]);
		xingzuo_name.setText(constellation.getName() + "  ("
				+ constellation.getEname() + ")");
		xingzuo_time.setText(constellation.getCtime());
		iv_head_xingge.setImageResource(xingzuoimage[postions]);
		// The "" + prefix turns each getter result into text, so a null value is shown as the word
		// null.
		tv_xingge_content1.setText("" + constellation.getCtime());
		tv_xingge_content2.setText("" + constellation.getLuckycolor());
		tv_xingge_content3.setText("" + constellation.getLuckynumber());
		tv_xingge_content4.setText("" + constellation.getBestmatch());
		tv_jieshi.setText(constellation.getFeature());
		first_title.setText("第一名  " + constellation.getFirst_title());
		first_image.setImageResource(xingzuoimage[getConstellationPostion(constellation
				.getFirst_title())]);
		tv_first.setText(constellation.getFirst());
		second_title.setText("第二名  " + constellation.getSecond_title());
		second_image.setImageResource(xingzuoimage[getConstellationPostion(constellation
				.getSecond_title())]);
		tv_second.setText(constellation.getSecond());
		third_title.setText("第三名  " + constellation.getThird_title());
		third_image.setImageResource(xingzuoimage[getConstellationPostion(constellation
				.getThird_title())]);
		tv_third.setText(constellation.getThird());
	}

	/**
	 * 获取星座位置，找不到时返回0
	 * 
	 * @param xingzuon_ame
	 * @return
	 */
	private int getConstellationPostion(String xingzuon_ame) {
		// Linear search of xingzuo by exact string equality; a title equal to xingzuo[4] returns
		// 4. A title not in the array gives 0, so its icon falls back to the first drawable.
		int i = 0;
		for (i = 0; i < xingzuo.length; i++) {
			if (xingzuo[i].equals(xingzuon_ame)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 弹出框
	 */
	public void showMyDialog() {

		// Builds a new picker on every call: a titleless dialog half the screen wide, holding the
		// xingzuo_wheel layout, whose wv_year wheel supplies the chosen index.
		final Dialog dialog = new Dialog(ConstellationActivity.this,
				R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = dialog.getWindow();
		LayoutParams params = win.getAttributes();
		params.width = widthPixels / 2;
		win.setAttributes(params);
		// 得到加载view
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.xingzuo_wheel, null);

		// 设置确定 按钮
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		// 设置 取消按钮
		Button btn_cancel = (Button) view
				.findViewById(R.id.btn_datetime_cancel);

		// A new manager per dialog, so wv_year always belongs to the view inflated for this
		// dialog.
		wheelDataInitManger = new WheelDataInitManager();
		wheelDataInitManger.init(view, Calendar.getInstance(),
				9, ConstellationActivity.this);

		// 设置按钮监听
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, the wheel position becomes the new sign. The profile is refreshed,
				// the index is saved to "xingzuo" for later launches, and today's fortune is
				// loaded when online. If the today tab was not already checked, setChecked(true)
				// also runs its listener, which requests the same file using the postion set here.
				dialog.cancel();
				postion = wheelDataInitManger.wv_year.getCurrentItem();
				initMain(postion);

				// 保存设置
				SharedPreferences.Editor editor_zimi = setting.edit();
				editor_zimi.putInt("xingzuo", postion);
				editor_zimi.commit();
				if (Utils.isNetConnected(ConstellationActivity.this)) {
					main_tab_menu_luck_today.setChecked(true);
					parseApp("http://www.calendar-host.example/Constellation/"
							+ xingzuoNames[wheelDataInitManger.wv_year
									.getCurrentItem()] + "/1.txt",
							wheelDataInitManger.wv_year.getCurrentItem());
				} else {
					Utils.toast(ConstellationActivity.this,
							getString(R.string.newwork_null));
				}
			}
		});
		// Cancel only closes the dialog; postion, the profile and the saved preference stay as
		// they were.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.show();

	}

	// 请求运势数据 1为今日 2为明日
	private void parseApp(String urlStr, int index) {
		// GETs a fortune file and expects a JSON array of objects with ten string fields. Each
		// field must be present, otherwise JSONException stops the update. Only the first element
		// is displayed.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlStr,
				new RequestCallBack<String>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						list.clear();
						String result = responseInfo.result;
						JSONArray jsonArray;
						try {
							jsonArray = new JSONArray(result);
							LuckyXz luckxz;
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								luckxz = new LuckyXz();
								luckxz.setFortune(jsonObject
										.getString("fortune"));
								luckxz.setLove(jsonObject.getString("love"));
								luckxz.setWork(jsonObject.getString("work"));
								luckxz.setMoney(jsonObject.getString("money"));
								luckxz.setHelth(jsonObject.getString("helth"));
								luckxz.setDiscuss(jsonObject
										.getString("discuss"));
								luckxz.setColor(jsonObject.getString("color"));
								luckxz.setNumber(jsonObject.getString("number"));
								luckxz.setXz(jsonObject.getString("xz"));
								luckxz.setResult_zongj(jsonObject
										.getString("result_zongj"));
								list.add(luckxz);
							}
							// An empty array leaves every field as it was.
							if (list.isEmpty()) {
								return;
							}
							luckxz = list.get(0);
							// A result_zongj of "0" is treated as no data for that file. The user
							// gets a toast and the previous values stay on screen.
							if("0".equals(luckxz.getResult_zongj())){
								Utils.toast(ConstellationActivity.this, getString(R.string.no_data_update));
								return;
							}
							// Ratings are parsed from integer strings, so "4" sets four stars.
							fortuneRatingBar.setRating(Integer
									.parseInt(luckxz.getFortune()));
							loveRatingBar.setRating(Integer.parseInt(luckxz
									.getLove()));
							jobRatingBar.setRating(Integer.parseInt(luckxz
									.getWork()));
							licaiRatingBar.setRating(Integer.parseInt(luckxz
									.getMoney()));
							helth_content.setText(luckxz.getHelth());
							color_content.setText(luckxz.getColor());
							xz_content.setText(luckxz.getXz());
							number_content.setText(luckxz.getNumber());
							// Each line break is doubled so paragraphs are separated by a blank
							// line: "a\nb" becomes "a\n\nb".
							String tem = luckxz.getResult_zongj().replace("\n", "\n\n");
							result_zongj_content.setText(tem);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/**
	 * Back is handled on key release by finishing directly and consuming the event; all other keys
	 * go to the superclass.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;

		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Runs after onCreate and on every return to the screen. It restores the checked tab, sets
	 * postion from the intent extra or the saved preference, and reloads the fortune for the
	 * checked tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// RadioGroup.check on the id that is already checked changes nothing, so on a normal
		// resume no tab listener fires and the request below is the only one.
		main_radioGroup_menu.check(select);
		int indexs = getIntent().getIntExtra("xingzuo", -1);
		// A sign passed in the intent takes priority over the one saved by the dialog on every
		// resume, since nothing here clears the extra.
		if (indexs > -1) {
			postion = indexs;
			if (Utils.isNetConnected(this)) {
				parseApp(
						"http://www.calendar-host.example/Constellation/"
								+ xingzuoNames[indexs] + (select == R.id.main_tab_menu_luck_tomorrow ? "/2.txt" : "/1.txt"), indexs);
			} else {
				Utils.toast(this, getString(R.string.newwork_null));
			}
		} else {
			int index = setting.getInt("xingzuo", 0);
			postion = index;

			if (Utils.isNetConnected(this)) {
				parseApp(
						"http://www.calendar-host.example/Constellation/"
								+ xingzuoNames[index] + (select == R.id.main_tab_menu_luck_tomorrow ? "/2.txt" : "/1.txt"), index);
			} else {
				Utils.toast(this, getString(R.string.newwork_null));
			}
		}

	}

	/**
	 * Saves each feed's current start index for the next onCreate, then cancels the latest parse
	 * task per feed. AsyncTask.cancel makes a task that has not finished skip onPostExecute, so it
	 * cannot update views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		editor.putInt("zakerxingzuo_index_pd", index_pd);
		editor.putInt("zakerxingzuo_index_love", index_love);
		editor.putInt("zakerxingzuo_index_first", index_first);
		editor.commit();

		if (asyncTask_pd != null && !asyncTask_pd.isCancelled()) {
			asyncTask_pd.cancel(true);
		}

		if (asyncTask_love != null && !asyncTask_love.isCancelled()) {
			asyncTask_love.cancel(true);
		}

		if (asyncTask_first != null && !asyncTask_first.isCancelled()) {
			asyncTask_first.cancel(true);
		}
	}

}

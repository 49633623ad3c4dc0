/*
 * Shows the birth-chart details for one Shengchenbazi record passed in through the intent.
 * Everything is computed once in onCreate from a LunarManager built on the birth time: Gregorian
 * and lunar dates, constellation, eight characters, five elements, ages and the derived readings.
 * Taps arrive in click, which opens detail screens, saves the record or starts the paid reading.
 * Saving writes to SCBZService, and then uploadScbz sends every pending backup row to the server.
 * The paid flow fetches a purchase count to set the price, asks for gender when it is unset, runs
 * an Alipay payment and, on success, posts the purchase so the returned URL is stored locally.
 * userId and szImei, filled at the end of onCreate, are used by every upload.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.alipay.Alipay;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUploadUtils.OnUploadProcessListener;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Scbz_Lunar;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生辰详情页面【包括显示星座、五行、星宿、农历、八字】
 */
public class ShengchenDetailsActivity extends SwipeToDismissBaseActivity {

	/**
	 * Twelve two-hour periods, indexed in onCreate by ((hour+1)%24)/2, so the period starting at
	 * 23:00 lands on index 0.
	 */
	public static String shichen[] = { "子时", "丑时", "寅时", "卯时", "辰时", "巳时", "午时", "未时", "申时", "酉时", "戌时", "亥时" };
	
	/**
	 * 生辰八字
	 */
	private static final String SCBZ_PARAMS_KEY = "shengchenjson";
	/**
	 * Servlet that receives the JSON array of backed-up records, sent as the form field named by
	 * SCBZ_PARAMS_KEY.
	 */
	private static final String SCBZ_STRING_URL = "http://www.calendar.example:8088/CalendarSystem/ShengChenServlet";

	private TextView mingliView; // 命理
	private TextView mingzhongView;// 命中
	private TextView xingxiuView;// 星宿
	TextView near2today;
	private LunarManager lunar;
	TextView age, nlage;
	private TextView bazi, wuxing_textview;
	private TextView shisheng_textview; // 十神
	private TextView time;
	private TextView nltime;
	TextView xingzuo;
	private TextView animal;
	private TextView bazi_name;
	/**
	 * Starts from the record but can be changed by the gender dialog, and that new value is what
	 * uploadPayInfo sends and stores.
	 */
	private int gender = 0;//0表示默认值，1表示男，2表示女。
	private TextView bazi_gender;
	private Dialog repeatdialog;//性别选择
	private RelativeLayout rel_bazi_gender;
	
	private DaysDistanceManager daysDistanceManager;
	public String[] mingzhongs, xingzuos, wuxing;
	
	private Calendar scCal;//生辰阳历

	private TextView bazi_dashi_qq;
	private SharedPreferences setting;
	private String xingzuoStr, baziStr,baziStr2, wxdStr;
	private Intent intent;
	

	/**
	 * Record read from the "bazi" intent extra; onCreate dereferences it at once, so the caller
	 * must always supply it.
	 */
	private Shengchenbazi mBazi = null;
	String szImei = "";
	private String userId="";
	private SCBZService scbzService;
	private List<Shengchenbazi> scbzList;
	private String mingzhongName;
	private String taohua;
	private String neitaohua;
	private String waitaohua;
	private String guiren;
	private String tiande;
	private String yuede;
	private String is3qi;
	private String jiangxing;
	private String wenchang;
	private String tianyi;
	private String name;
	long createtime,second;
	private SharedPreferences cloudSetting;
	/**
	 * Shown in the pay dialog and charged through Alipay; getscbzCountsListener replaces it with
	 * 88, 78 or 68 depending on the purchase count.
	 */
	private int bazi_price = 88;
	
	ImageView notice_image;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchendetails);
		setting = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
		mingzhongs = getResources().getStringArray(R.array.mingzhongsItems);
		xingzuos = getResources().getStringArray(R.array.constellation_items);
		wuxing = getResources().getStringArray(R.array.wuxingitems);
		scbzList = new ArrayList<Shengchenbazi>();
		scbzService = new SCBZService(this);
		
		intent = getIntent();
		// Name, gender, device code, createtime and second are copied out of this record; the
		// later uploads use the copies.
		mBazi = (Shengchenbazi) intent.getSerializableExtra("bazi");
		name = mBazi.getName();
		gender = mBazi.getGender();
		szImei = mBazi.getPhoneMa();
		createtime = mBazi.getCreatetime();
		second = mBazi.getSecond();
		Log.e("msgs", "getSecond="+second);
		Calendar call = Calendar.getInstance();
		// Drops the milliseconds; the clone's time is replaced on the next line anyway.
		call.setTimeInMillis(call.getTimeInMillis() / 1000 * 1000);
		scCal = (Calendar)call.clone();
		// second holds epoch seconds; multiplying by 1000L keeps the product in long arithmetic.
		scCal.setTimeInMillis(mBazi.getSecond()*1000L);
		Calendar temp = (Calendar)scCal.clone();//temp赋值为生辰阳历
		// A birth at 23:00 or later is handed to the lunar calculation as the next day, so the
		// lunar date and day-based values start at 23:00 rather than at midnight.
		if(temp.get(Calendar.HOUR_OF_DAY) >= 23){
			temp.add(Calendar.DATE, 1);
		}
		
		 lunar = new LunarManager(temp.getTimeInMillis(), this); 	
		daysDistanceManager = new DaysDistanceManager();

		inintView();
		showNoticePicture();
		bazi_name.setText(name);
		showgender(gender);
		// Hour of day from 0 to 23, used to pick the named period: 23 gives (24%24)/2 = 0, 1 gives
		// 2/2 = 1, 12 gives 13/2 = 6.
		int hour_index = Integer.parseInt(DateFormatManager.getDate24Hour(scCal));

		time.setText(DateFormatManager.getDateAll(scCal));//阳历
		nltime.setText(
				lunar.getLunarYear() + getString(R.string.year)
						+ lunar.getLunarMonthString2() + getString(R.string.month)
						+ lunar.getSLunarDayString() + "  "
						+ DateFormatManager.getDate24Hour(scCal) + "时"+ "  "+shichen[((hour_index+1)%24)/2]);
		
		
		// 星座
		xingzuoStr = daysDistanceManager.getConstellation(scCal.getTimeInMillis(), this);
		// xingzuoStr is kept because click matches its first three characters against the
		// constellation list.
		xingzuo.setText(xingzuoStr);
		 // 八字
		baziStr = lunar.getBazi();
		// baziStr is only displayed and passed on, while baziStr2 is what gets split into
		// characters for the five-element line.
		baziStr2 = lunar.getBazi2();
		bazi.setText(baziStr);
		//五行
		char[] bazi = baziStr2.toCharArray();
		wxdStr = getWXString(bazi);
		wuxing_textview.setText(wxdStr);
		// 年龄
		// 是否新的一年
		if (daysDistanceManager
				.getFlag(scCal.getTimeInMillis()) > 0){
			// Both ages come from getAge: when getFlag is positive each is one lower, and the
			// lunar age is always one more than the Gregorian age; e.g. getAge 30 with flag 0
			// gives 29 and 30.
			age.setText((daysDistanceManager
					.getAge(scCal.getTimeInMillis() ) - 2)
					+ "岁");
			nlage.setText((daysDistanceManager
					.getAge(scCal.getTimeInMillis() ) - 1)
					+ "岁");
		} else {
			age.setText((daysDistanceManager
					.getAge(scCal.getTimeInMillis() ) - 1)
					+ "岁");
			nlage.setText(daysDistanceManager
					.getAge(scCal.getTimeInMillis() )
					+ "岁");

		}
		near2today.setText(daysDistanceManager
				.getNear2Today(scCal
				.getTimeInMillis())+getString(R.string.tian));
		animal.setText(lunar.getAnimalString());
		mingliView.setText(getMingli());//命理
		
		// Sums four table values and subtracts 21 to index mingzhongs; e.g. lunar year 60, month
		// 1, day 1, time 0 gives 8+6+5+16-21 = 14. From the table minima and maxima x runs from 0
		// to 50, so the resource array needs at least 51 entries.
		int x = years[lunar.getLunarYear() % 60] + months[getMonth() - 1]
				+ days[getDay() - 1] + times[getTime()] - 21;
		mingzhongName = mingzhongs[x];
		mingzhongView.setText(mingzhongName); // 命中
		xingxiuView.setText(lunar.getXiu());// 设置星宿
		
		//获取年、月、日、时干支
		String ganziyear = lunar.getCyclicaYear();
		// The hour pillar is assembled from its stem and branch strings, so every pillar here has
		// the same stem-then-branch form.
		String ganzimonth = lunar.getCyclicaMonth();
		String ganziday = lunar.getCyclicaDay();
		String ganzitime = lunar.getTimeTianganString()+lunar.getTimeDizhiString();
		Log.e("msgs", ":"+ganziyear);
		Log.e("msgs", ":"+ganzimonth);
		Log.e("msgs", ":"+ganziday);
		Log.e("msgs", ":"+ganzitime);
		//查询十神
		Calendar todaycall = Calendar.getInstance();
		// todaycall is set here but not read afterwards.
		todaycall.setTimeInMillis(todaycall.getTimeInMillis() / 1000 * 1000);
		

		// Each first character is a heavenly stem, compared with the day stem to give the year,
		// month and hour entries; the day pillar itself shows as "日元", and the entries are
		// separated by full-width spaces.
		shisheng_textview.setText(Scbz_Lunar.getShisheng(ganziyear.substring(0, 1), ganziday.substring(0,1)) +"　"+
								  Scbz_Lunar.getShisheng(ganzimonth.substring(0, 1), ganziday.substring(0,1)) +"　"+
								  "日元"+"　"+
								  Scbz_Lunar.getShisheng(ganzitime.substring(0, 1), ganziday.substring(0,1)));

		/**
		 * qq联系
		 */
		bazi_dashi_qq = (TextView) findViewById(R.id.bazi_dashi_qq);
		// Spans start at offset 5, so the string resource must be at least five characters long or
		// setSpan throws.
		String str = getResources().getString(R.string.bazi_dashi_qq);
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new UnderlineSpan(), 5, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 5, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// Clicking the styled part opens a mail app addressed through ACTION_SENDTO;
		// setMovementMethod below is what makes the span receive clicks.
		ss.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {

				Uri uri = Uri.parse("mailto:master@mail.example");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);

			}
		}, 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		bazi_dashi_qq.setText(ss);
		bazi_dashi_qq.setMovementMethod(LinkMovementMethod.getInstance());
		
		// userId comes from the "numbers" field of the stored user JSON; if that JSON fails to
		// parse, userId keeps its empty default.
		cloudSetting = CloudUtils.getCloudSetting(this);
		String message = null;
		try {
			message = cloudSetting.getString("user_information", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(message);
			userId = jsonObject.getString("numbers");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// 得到手机IMEI
		if (szImei == null || szImei.length() <= 0) {
				// The device ID is used only when the record carries no device code, so uploads
				// always send some value under "phonema".
				TelephonyManager telephonyManager = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
				szImei = telephonyManager.getDeviceId();
		}

	}

	/**
	 * Binds every view that onCreate fills; it must run before any setText call there.
	 */
	private void inintView() {
		bazi_name = (TextView) findViewById(R.id.bazi_name);
		rel_bazi_gender=(RelativeLayout) findViewById(R.id.rel_bazi_gender);
		bazi_gender = (TextView) findViewById(R.id.bazi_gender);
		time = (TextView) findViewById(R.id.time);
		nltime = (TextView) findViewById(R.id.nltime);
		xingzuo = (TextView) findViewById(R.id.xingzuo);
		age = (TextView) findViewById(R.id.age);
		near2today = (TextView) findViewById(R.id.near2today);
		nlage = (TextView) findViewById(R.id.nlage);
		animal = (TextView) findViewById(R.id.animal);
		bazi = (TextView) findViewById(R.id.bazi);
		wuxing_textview = (TextView) findViewById(R.id.wuxing_textview);
		shisheng_textview = (TextView) findViewById(R.id.shisheng_textview);

		mingzhongView = (TextView) findViewById(R.id.mingzhong);
		mingliView = (TextView) findViewById(R.id.mingli);

		xingxiuView = (TextView) findViewById(R.id.xingxiu);
		
		 notice_image = (ImageView) findViewById(R.id.notice_image);
	}
	
	/**
	 * 显示生辰八字广告通知界面，图片，跳转连接
	 */
	private void showNoticePicture() {
		// When several ads match, the last one wins because the loop keeps overwriting ImageURL.
		String ImageURL = null;
		try {
			// Ads are read from the "localAd" array of a JSON string cached in the "setting"
			// preferences; a missing or malformed entry is caught and logged, and the picture is
			// still requested.
			final JSONArray jsonarry = new JSONObject(setting.getString( "ads_bazi_jsonArry", "")).getJSONArray("localAd");
			for (int i = 0; i < jsonarry.length(); i++) {
				final JSONObject json = (JSONObject) jsonarry.get(i);
				int AdWei = json.getInt("AdWei");
				int noticeShow = json.getInt("NoticeShow");
				// Only entries with both AdWei and NoticeShow equal to 1 qualify.
				if (AdWei == 1 && noticeShow == 1) {
					ImageURL = json.getString("NoticeImageURL");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The picture fills the screen width minus four 5dp margins at a 16:9 ratio; e.g. 1080 px
		// wide at 3x density gives 1080-60 = 1020 by 573.
		int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5) * 4 ;
		int height = width * 9 / 16;
		// If the load fails, Picasso shows the bazi_jiemi_buy drawable in place of the ad.
		Picasso.with(this).load( "http://www.calendar.example/android/calendar/"+ ImageURL)
				.placeholder(R.drawable.transparent)
				.error(R.drawable.bazi_jiemi_buy)
				.resize(width, height)
				.centerCrop().into(notice_image);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Shared click handler, chosen by view id; ids without a case are ignored.
	 */
	public void click(View v){
		switch(v.getId()){
			case R.id.back:
				this.finish();
				break;
			case R.id.cesuan_list:
				Intent shengchenList = new Intent(this,ShengchenListActivity.class);
				startActivity(shengchenList);
				
				break;
			case R.id.xingzuo:  //星座档案界面
				int index = 0;
				// Takes the first three characters of the constellation text and falls back to
				// index 0 when nothing in constellation_items matches.
				String xingzuo = xingzuoStr.substring(0, 3);
				for (int i = 0; i < xingzuos.length; i++) {
					if (xingzuo.equals(xingzuos[i])) {
						index = i;
						break;
					}
					
				}
				Intent xingzuoIntent = new Intent(this,
						ConstellationActivity.class);
				xingzuoIntent.putExtra("xingzuo", index);
				startActivity(xingzuoIntent);
				break;
			case R.id.bazi:  //生辰八字页面
				Intent bazi = new Intent(this, WuxingActivity.class);
				bazi.putExtra("bazi", baziStr);
				bazi.putExtra("bazi2", baziStr2);
				startActivity(bazi);
				break;
			// Does not show the pay dialog directly; getscbzCountsListener opens it once the
			// server has returned the count.
			case R.id.bazi_btn:
				getScbzCounts();
				break;
			case R.id.scbz_dashi_introduction:  //八字大师介绍界面
				String url = "file:///android_asset/web/dashi.html";
				Intent dashi = new Intent(this,ShengchenBaziWebActivity.class);
				dashi.putExtra("url", url);
				startActivity(dashi);
				break;
			case R.id.cesuan_save:		//保存测算值
				// Records are matched by createtime, so saving twice does not insert a duplicate;
				// the backup upload runs either way.
				if(scbzService.findsIsHaveBaziByCreatetime(mBazi)){
					Utils.toast(this, "亲，数据已保存！");
				}else{
					scbzService.insertBazi(mBazi);
					Utils.toast(this, "保存成功！");
				}
				uploadScbz();//数据上传
				break;
				
			case R.id.mingzhong:
				Intent mingzhong = new Intent(this, MingzhongActivity.class);
				mingzhong.putExtra("name", mingzhongName);
				startActivity(mingzhong);
				break;
			case R.id.mingli:
				Intent mingli = new Intent(this, MingliActivity.class);
				mingli.putExtra("taohua", taohua);// 桃花
				mingli.putExtra("neitaohua", neitaohua);
				mingli.putExtra("waitaohua", waitaohua);
				mingli.putExtra("guiren", guiren);
				mingli.putExtra("tiande", tiande);
				mingli.putExtra("yuede", yuede);
				mingli.putExtra("is3qi", is3qi);
				mingli.putExtra("jiangxing", jiangxing);
				mingli.putExtra("wenchang", wenchang);
				mingli.putExtra("tianyi", tianyi);
				startActivity(mingli);
				break;
			case R.id.xingxiu:
				Intent xingxiu = new Intent(this, XingxiuExplainActivity.class);
				xingxiu.putExtra("index", lunar.getXiuIndex());
				startActivity(xingxiu);
				break;
			// An unset gender (0) sends the user to the gender dialog first, whose confirm button
			// continues into showpay.
			case R.id.pow_pay:
				if (gender==0) {
					showChoseGender();
					Paydialog.dismiss();
				} else {
					showpay();
				}
				break;
		}
		
	}
	
	/**
	 * Only code 1001 clears the local backup table; every other code leaves the backups in place
	 * for the next uploadScbz.
	 */
	private CloudUploadUtils.OnUploadProcessListener scbzListener = new CloudUploadUtils.OnUploadProcessListener() {

		@Override
		public void onPrepareUpload(long fileSize) {

		}

		@Override
		public void onProcessUpload(int uploadSize) {

		}

		@Override
		public void onFinishUpload(int index, int length, int responseCode,
				String message, File file) {

			switch (responseCode) {
			case 1001:
				Log.e("msgs", "scbzListener==success");
				scbzService.clearBaziBackup();
				break;
			}
		}

	};
	/**
	 * 数据上传
	 */
	private void uploadScbz(){
		// Reloads all backup rows each time, so the request holds every pending change and not
		// only the current record.
		scbzList.clear();
		scbzList.addAll(scbzService.findAllBaziBackup());
		Log.e("msgs", "scbzList.size()"+scbzList.size());
		// Nothing is sent when no backups exist.
		if (scbzService.findsIsHaveBaziBackup()) {
			Log.e("msgs", "scbzList.size()"+scbzList.size());
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			JSONObject childObj = null;
			try {
				// Every field goes in as a string, and userId and szImei are the same for all
				// rows; operate carries each row's sync type.
				for (int i = 0; i < scbzList.size(); i++) {
					childObj = new JSONObject();
					childObj.put("numbers", Utils.convertNullStr(userId));
					childObj.put("name", Utils.convertNullStr(scbzList.get(i).getName()));
					childObj.put("year",  ""+scbzList.get(i).getYear());
					childObj.put("month", ""+scbzList.get(i).getMonth());
					childObj.put("day", ""+scbzList.get(i).getDay());
					childObj.put("hour", ""+scbzList.get(i).getHour());
					childObj.put("second", ""+scbzList.get(i).getSecond());
					childObj.put("hourString", Utils.convertNullStr(scbzList.get(i).getHourString()));
					childObj.put("gnFlag", ""+scbzList.get(i).getGnFlag());
					childObj.put("createtime", ""+scbzList.get(i).getCreatetime());
					childObj.put("operate",""+scbzList.get(i).getSync_type());
					childObj.put("phonema",""+Utils.convertNullStr(szImei));
					childObj.put("gender", ""+scbzList.get(i).getGender());
					array.put(childObj);
				}
				obj.put(SCBZ_PARAMS_KEY, array);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The whole array is posted as one form field whose value is the JSON text.
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put(SCBZ_PARAMS_KEY, obj.toString());
			// 发起上传请求connectNetWork
			CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
			uploadUtils.upload(0,0,null,null, SCBZ_STRING_URL, paramsMap,
					scbzListener);
		}
	}
	
	/**
	 * Endpoint that returns the user's purchase count, which sets the price.
	 */
	private static final String SCBZ_GetCounts_URL ="http://www.calendar.example:8088/CalendarSystem/GetBuyCountsSCBZServlet";
	private static final String SCBZ_GetCount_PARAMS_KEY="buycountsjson";
	/**
	 * On code 1001 the "counts" value sets the price: 0 or less gives 88, 1 gives 78, 2 or more
	 * gives 68. The dialog opens even if parsing fails, and then it shows the previous price. Code
	 * 1005 only shows a failure toast.
	 */
	private CloudUploadUtils.OnUploadProcessListener getscbzCountsListener = new CloudUploadUtils.OnUploadProcessListener() {

		@Override
		public void onPrepareUpload(long fileSize) {}

		@Override
		public void onProcessUpload(int uploadSize) {}

		@Override
		public void onFinishUpload(int index, int length, int responseCode,
				String message, File file) {
			Log.e("msgs", "responseCode="+responseCode);
			switch (responseCode) {
			case 1001:
				Log.e("msgs", "getscbzCountsListener==success");
				Log.e("msgs", "message="+message);
			try {
				JSONObject object = new JSONObject(message);
				int counts = object.getInt("counts");
				
				if (counts<=0) {
					bazi_price=88;
				} else if (counts==1) {
					bazi_price=78;
				} else {
					bazi_price=68;
				}
					
			} catch (JSONException e) {
				e.printStackTrace();
			}
				showdialogPay();
				break;
			case 1005:
				Utils.toast(ShengchenDetailsActivity.this, R.string.task_fail);
				break;
			}
		}

	};
	
	/**
	 * Sends the user id and device code under "buycountsjson"; the result comes back through
	 * getscbzCountsListener.
	 */
	private void getScbzCounts() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("numbers", Utils.convertNullStr(userId));
			obj.put("phonema", ""+Utils.convertNullStr(szImei));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(SCBZ_GetCount_PARAMS_KEY, obj.toString());
		// 发起上传请求connectNetWork
		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.upload(0,0,null,null, SCBZ_GetCounts_URL, paramsMap,
				getscbzCountsListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Turns the lunar month into a 1-to-12 index for the months table: when isLeap() is true,
	 * months at or after the leap month move down by one, e.g. leap month 4 and month 6 give 5.
	 */
	public int getMonth() {
		if (lunar.isLeap()) {
			int leapMonth = lunar.getLunarLeapMonth(lunar.getLunarYear());
			int m = lunar.getLunarMonth();
			if (m >= leapMonth) {
				return m - 1;
			} else {
				return lunar.getLunarMonth();
			}
		} else {
			return lunar.getLunarMonth();
		}
	}

	public int getDay() {
		return lunar.getLunarDay();
	}

	public int getTime() {
		return lunar.getLunarTime();
	}
	
	/**
	 * Lookup tables summed in onCreate: years has 60 entries indexed by lunar year mod 60, months
	 * 12 by getMonth()-1, days 30 by getDay()-1, and times 12 by getTime().
	 */
	private int[] years = { 8, 16, 10, 6, 12, 9, 6, 7, 12, 5, 9, 8, 7, 8, 15,
			9, 16, 8, 8, 19, 12, 6, 8, 7, 5, 15, 6, 16, 15, 7, 9, 12, 10, 7, 15,
			6, 5, 14, 14, 9, 7, 7, 9, 12, 8, 7, 13, 5, 14, 5, 9, 17, 5, 7, 12,
			8, 8, 6, 19, 6 };
	private int[] months = { 6, 7, 18, 9, 5, 16, 9, 15, 18, 8, 9, 5 };
	private int[] days = { 5, 10, 8, 15, 16, 15, 8, 16, 8, 16, 9, 17, 8, 17,
			10, 8, 9, 18, 5, 15, 10, 9, 8, 9, 15, 18, 7, 8, 16, 6 };
	private int[] times = { 16, 6, 7, 10, 9, 16, 10, 8, 8, 9, 6, 6 };

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	
	/**
	 * Checking a radio button writes gender straight into the field; confirming with nothing
	 * chosen sets it to 1 and then goes on to showpay.
	 */
	public void showChoseGender() {
		repeatdialog = new Dialog(this, R.style.date_picker_dialog);
		repeatdialog.setCanceledOnTouchOutside(true);
		repeatdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflater.inflate(R.layout.view_chosegender, null);
		final RadioButton btn_nan = (RadioButton) view.findViewById(R.id.btn_nan);
		final RadioButton btn_nv = (RadioButton) view.findViewById(R.id.btn_nv);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);

		btn_nan.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					gender = 1;
				}
			}
		});
		
		btn_nv.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					gender = 2;
				}
			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(gender == 0){
					gender = 1; //默认选择男
				}
				showpay();
			}
		});
		// Cancel only closes the dialog, so gender keeps any value a radio button already set.
		btn_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	
                    repeatdialog.dismiss();
            }
       });
		
		repeatdialog.setContentView(view);
		repeatdialog.show();

	}
	
	/**
	 * Set by showdialogPay and dismissed by showpay once the payment starts.
	 */
	private Dialog Paydialog;
	/**
	 * Builds a new dialog each time it is called and shows the current bazi_price in it.
	 */
	public void showdialogPay() {
		Paydialog = new Dialog(this, R.style.date_picker_dialog);
		Paydialog.setCanceledOnTouchOutside(true);
		Paydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflater.inflate(R.layout.view_choseshenchegn_pay, null);
		TextView scbz_price=(TextView) view.findViewById(R.id.scbz_price);
		scbz_price.setText(""+bazi_price);
		
		Paydialog.setContentView(view);
		Paydialog.show();
	}
	
	 /**
	  * Makes sure the record exists locally before paying, so the later updateURLBazi has a row to
	  * update by createtime.
	  */
	 private void showpay() {
		if(!scbzService.findsIsHaveBaziByCreatetime(mBazi)){
			scbzService.insertBazi(mBazi);
		}
		// With no network only a toast is shown, and the dialog stays open.
		if (!Utils.isNetConnected(this)) {
			Utils.toast(this, R.string.network_fail);
		} else {
			uploadScbz();
			//支付宝支付
			Alipay alipay = new Alipay(this,getString(R.string.bazi_jiemi), getString(R.string.bazi_jiemi), bazi_price,3);
					// Type 3 and the reading title go to Alipay with bazi_price; only state 10001
					// leads to uploadPayInfo, and other states do nothing.
					alipay.pay(new Alipay.ResultListener() {
						@Override
						public void result(int state) {
							switch (state) {
							case 10001: // 支付成功
								uploadPayInfo();
			                    break;
							}
						}
					});	
			Paydialog.dismiss();
			}
		}
	 
	 /**
	  * Posts the purchase under "buyscbz", using the gender field as it is now, not the record's
	  * original value.
	  */
	 private void uploadPayInfo(){
		 JSONObject obj = new JSONObject();
		 try {
			 	obj.put("numbers", Utils.convertNullStr(userId));
				obj.put("phonema", Utils.convertNullStr(szImei));
				obj.put("createtime", createtime);
				obj.put("name", name);
				obj.put("gender", gender);
				obj.put("second", second);	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("buyscbz", obj.toString());
			CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
			// Expects a JSON reply with "message"; on "success" its createtime, isbuy and url
			// update the local row, and then the list screen opens.
			uploadUtils.payForSCBZ(paramsMap, new OnUploadProcessListener() {
				
				@Override
				public void onPrepareUpload(long fileSize) {}
				
				@Override
				public void onProcessUpload(int uploadSize) {}
				
				@Override
				public void onFinishUpload(int index, int length, int responseCode,
											String message, File file) {
					try {
						JSONObject obj = new JSONObject(message);
						String msg = obj.getString("message");
						Log.e("msgs", "购买成功后返回来的值："+obj.toString());
						if(msg.equals("success")){
							String createtime = obj.getString("createtime");
							int isbuy = obj.getInt("isbuy");
							String url = obj.getString("url");
							scbzService.updateURLBazi(createtime, gender, szImei, isbuy, url);
							
							Intent shengchenList = new Intent(ShengchenDetailsActivity.this,ShengchenListActivity.class);
							startActivity(shengchenList);
						}else{
							// Any other message, or a parse error below, sends the same payload
							// again by calling this method.
							uploadPayInfo();//失败继续上传
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						uploadPayInfo();
					}
			}});
	 }
	
	
	/**
	 * Fills the reading fields that the mingli click later passes to MingliActivity; taohua and
	 * guiren are stored there but left out of the joined text.
	 */
	private String getMingli() {
		StringBuffer sb = new StringBuffer();
		taohua = lunar.getTaohuaYear();
		neitaohua = lunar.isNeiTaohua();
		waitaohua = lunar.isWaiTaohua();
		guiren = lunar.getTianyi();
		tiande = lunar.isTiande();
		yuede = lunar.isYuede();
		is3qi = lunar.is3Qi();
		jiangxing = lunar.isJiangXing();
		wenchang = lunar.isWenchangXing();
		tianyi = lunar.isTianyi();
		// Each non-empty reading is appended with two leading spaces, in a fixed order.
		if (!TextUtils.isEmpty(neitaohua)) {
			sb.append("  " + neitaohua);
		}
		if (!TextUtils.isEmpty(waitaohua)) {
			sb.append("  " + waitaohua);
		}
		if (!TextUtils.isEmpty(tiande)) {
			sb.append("  " + tiande);
		}
		if (!TextUtils.isEmpty(yuede)) {
			sb.append("  " + yuede);
		}
		if (!TextUtils.isEmpty(is3qi)) {
			sb.append("  " + is3qi);
		}
		if (!TextUtils.isEmpty(jiangxing)) {
			sb.append("  " + jiangxing);
		}
		if (!TextUtils.isEmpty(wenchang)) {
			sb.append("  " + wenchang);
		}
		if (!TextUtils.isEmpty(tianyi)) {
			sb.append("  " + tianyi);
		}
		// The joined text is trimmed, and the R.string.wu text is returned when no reading is
		// present.
		return TextUtils.isEmpty(sb.toString().trim()) ? getResources()
				.getString(R.string.wu) : sb.toString().trim();
	}
	
	/**
	 * Maps each stem or branch character to one of five wuxing entries by index; characters not
	 * listed add nothing. A full-width space follows every odd position except 7, so eight
	 * characters become four pairs with three separators.
	 */
	private String getWXString(char[] c) {
		String wxStr = "";
		for (int i = 0; i < c.length; i++) {
			switch (c[i]) {
			case '亥':
			case '壬':
			case '子':
			case '癸':
				wxStr += wuxing[2];
				break;
			case '丁':
			case '午':
			case '巳':
			case '丙':
				wxStr += wuxing[3];
				break;
			case '戊':
			case '丑':
			case '未':
			case '戌':
			case '辰':
			case '己':
				wxStr += wuxing[4];
				break;
			case '申':
			case '辛':
			case '酉':
			case '庚':
				wxStr += wuxing[0];
				break;
			case '寅':
			case '卯':
			case '甲':
			case '乙':
				wxStr += wuxing[1];
				break;
			}
			// For eight characters this adds separators after positions 1, 3 and 5 only.
			if (i % 2 == 1 && i != 7) {
				wxStr += "　";
			}
		}
		return wxStr;
	}
	
	/**
	 * 0 hides the gender row but keeps its space, 1 and 2 set the label, and any other value
	 * leaves the row unchanged.
	 */
	private void showgender(int gender) {
		switch (gender) {
		case 0:
			rel_bazi_gender.setVisibility(View.INVISIBLE);
			break;
		case 1:
			bazi_gender.setText("男");
			break;
		case 2:
			bazi_gender.setText("女");
			break;
		}
		}
	
}

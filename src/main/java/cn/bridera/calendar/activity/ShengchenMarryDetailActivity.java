/*
 * Shows a two-person birth-chart match and sells a paid reading for it. onCreate reads a
 * serialized Marry from the intent and turns each stored birth second into a Calendar and a
 * LunarManager. From these it derives the pillars, the five-element strings and the day-stem
 * element, then looks up a match index in Scbz_Lunar whose entries fill the verdict, score and
 * proverb views. The bazi button asks the server how many purchases this user and device have
 * made, which sets the price and opens a pay dialog. Its pay button starts an Alipay payment whose
 * success code triggers uploadPayInfo, which on a server "success" stores the record locally and
 * opens the list screen.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.alipay.Alipay;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.dbservice.MarryService;
import cn.bridera.calendar.domian.Marry;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Scbz_Lunar;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengchenMarryDetailActivity extends SwipeToDismissBaseActivity {
	private static final String Marry_GetCounts_URL = "http://www.calendar-service.example:8088/MarrySystem/GetBuyCountsMarryServlet";
	/**
	 * Form field name under which getMarryCounts sends its JSON body of user number and device id.
	 */
	private static final String Marry_GetCount_PARAMS_KEY = "buycountsjson";
	

	private SharedPreferences cloudSetting;
	/**
	 * Account number read from the stored user_information JSON; it stays empty if that JSON
	 * cannot be read or parsed.
	 */
	private String userId = "";
	/**
	 * Device id tied to the record: taken from the Marry extra, or from TelephonyManager when that
	 * is null or empty.
	 */
	String szImei = "";
	long createtime;
	String bname, gname;
	/**
	 * Birth instants in seconds since the epoch, multiplied by 1000 before use as Calendar millis.
	 */
	long bsecond, gsecond;
	Marry mBazi;
	
	private Dialog Paydialog;
	/**
	 * Price passed to the payment; it stays 99 until a successful count reply replaces it with 88,
	 * 78 or 68.
	 */
	private int marry_price = 99;
	

	public String[] wuxing;
	private TextView nan_name, nv_name;
	private TextView nan_time, nv_time;
	private TextView nan_nltime, nv_nltime;
	private TextView nan_bazi, nv_bazi;
	private TextView nan_wuxing, nv_wuxing;
	private TextView nan_wuxing_shuxing, nv_wuxing_shuxing;
	private TextView marry_geju, marry_geju_score, marry_geju_string;
	private TextView marry_geju_yanyu;
	String btime, bnltime, bganziyear, bganzimonth, bganziday, bganzitime,
			bbaziStr, bbaziStr2, bwuxing, bwosheng, bwoke;// 命造参数
	String gtime, gnltime, gganziyear, gganzimonth, gganziday, gganzitime,
			gbaziStr, gbaziStr2, gwuxing, gwosheng, gwoke;// 局造参数
	/**
	 * Element of the day stem with 命 appended; static, so it is shared by every instance of this
	 * activity.
	 */
	static String bmingxiangName;
	static String gmingxiangName;

	private Calendar bscCal, gscCal;
	private LunarManager blunar, glunar;
	/**
	 * Indexed by (hour + 1) % 24 / 2, so 23:00 and 00:59 both map to 子时 at index 0.
	 */
	public static String[] shichen = { "子时", "丑时", "寅时", "卯时", "辰时", "巳时",
			"午时", "未时", "申时", "酉时", "戌时", "亥时" };

	private TextView bazi_dashi_qq;
	ImageView notice_image;

	MarryService marryService;

	SpannableString ss;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_marry_detail);

		wuxing = getResources().getStringArray(R.array.wuxingitems);

		marryService = new MarryService(this);

		Intent intent = this.getIntent();
		mBazi = (Marry) intent.getSerializableExtra("bazi");

		szImei = mBazi.getPhonema();
		createtime = mBazi.getCreatetime();
		bname = mBazi.getBname();
		bsecond = mBazi.getBsecond();
		gname = mBazi.getGname();
		gsecond = mBazi.getGsecond();

		// The clones take the default time zone and locale of a fresh Calendar; both are then
		// reset below to the stored birth seconds.
		Calendar call = Calendar.getInstance();
		call.setTimeInMillis((call.getTimeInMillis() / 1000 * 1000));
		bscCal = (Calendar) call.clone();
		gscCal = (Calendar) call.clone();

		bscCal.setTimeInMillis(bsecond * 1000);
		Calendar btemp = (Calendar) bscCal.clone();
		// The 子 hour starts at 23:00, so a birth at 23:xx is handed to LunarManager as the next
		// day, while bscCal keeps the true date for display.
		if (btemp.get(Calendar.HOUR_OF_DAY) >= 23) {
			btemp.add(Calendar.DAY_OF_MONTH, 1);
		}

		gscCal.setTimeInMillis(gsecond * 1000);
		Calendar gtemp = (Calendar) gscCal.clone();
		if (gtemp.get(Calendar.HOUR_OF_DAY) >= 23) {
			gtemp.add(Calendar.DAY_OF_MONTH, 1);
		}
		
		blunar = new LunarManager(btemp.getTimeInMillis(), this);
		glunar = new LunarManager(gtemp.getTimeInMillis(), this);

		inintView();
		
		showNoticePicture();

		// 获取命造
		int bhour_index = Integer.parseInt(DateFormatManager
				.getDate24Hour(bscCal));

		btime = DateFormatManager.getDateAll(bscCal);
		// The hour string must parse as an integer; for example 13 gives (13 + 1) % 24 / 2 = 7,
		// which is 未时, and 23 gives 0, which is 子时.
		bnltime = blunar.getLunarYear()
				+ getString(R.string.year)
				+ blunar.getLunarMonthString2()
				+ getString(R.string.month)
				+ blunar.getSLunarDayString()
				+ "  "
				+ DateFormatManager.getDate24Hour(bscCal)
				+ "时"
				+ "  "
				+ shichen[((bhour_index + 1) % 24 / 2)];
		bbaziStr = blunar.getBazi();
		bbaziStr2 = blunar.getBazi2();
		bganziyear = blunar.getCyclicaYear();
		bganzimonth = blunar.getCyclicaMonth();
		bganziday = blunar.getCyclicaDay();
		bganzitime = blunar.getTimeTianganString()
				+ blunar.getTimeDizhiString();

		// The first character of the day pillar goes to tianganwuxing and 命 is appended; later
		// code reads back only the first character of this name.
		bwuxing = Scbz_Lunar.getWXString2(bbaziStr2);
		bmingxiangName = Scbz_Lunar.tianganwuxing(bganziday.substring(0, 1))
				+ "命";

		// 获取局造
		int ghour_index = Integer.parseInt(DateFormatManager
				.getDate24Hour(gscCal));

		gtime = DateFormatManager.getDateAll(gscCal);
		gnltime = glunar.getLunarYear()
				+ getString(R.string.year)
				+ glunar.getLunarMonthString2()
				+ getString(R.string.month)
				+ glunar.getSLunarDayString()
				+ "  "
				+ DateFormatManager.getDate24Hour(gscCal)
				+ "时"
				+ "  "
				+ shichen[((ghour_index + 1) % 24 / 2)];
		gbaziStr = glunar.getBazi();
		gbaziStr2 = glunar.getBazi2();
		gganziyear = glunar.getCyclicaYear();
		gganzimonth = glunar.getCyclicaMonth();
		gganziday = glunar.getCyclicaDay();
		gganzitime = glunar.getTimeTianganString()
				+ glunar.getTimeDizhiString();

		gwuxing = Scbz_Lunar.getWXString2(gbaziStr2);
		gmingxiangName = Scbz_Lunar.tianganwuxing(gganziday.substring(0, 1))
				+ "命";

		// 查询旺克关系
		int geju_index = Scbz_Lunar.getWangkeString(
				bmingxiangName, gmingxiangName);
		// One index, taken from the pair of day-stem names, selects matching entries in the
		// parallel geju and gejuscore arrays, so the two arrays must keep the same length and
		// order.
		String geju = Scbz_Lunar.geju[geju_index];
		int gejuscore = Scbz_Lunar.gejuscore[geju_index];
		String gejuString = Scbz_Lunar.getgejuString(geju_index, bmingxiangName.substring(0, 1), gmingxiangName.substring(0, 1));
		String yanyu = Scbz_Lunar.getYanyuString(bmingxiangName.substring(0, 1), gmingxiangName.substring(0, 1));
		
		nan_name.setText(bname);
		nv_name.setText(gname);
		nan_time.setText(btime);;
		nv_time.setText(gtime);;
		nan_nltime.setText(bnltime);
		nv_nltime.setText(gnltime);
		nan_bazi.setText(bbaziStr);
		nv_bazi.setText(gbaziStr);
		nan_wuxing.setText(bwuxing);
		nv_wuxing.setText(gwuxing);
		nan_wuxing_shuxing.setText("五行属"+bmingxiangName.substring(0, 1));
		nv_wuxing_shuxing.setText("五行属"+gmingxiangName.substring(0, 1));
		marry_geju.setText(geju);
		marry_geju_score.setText(gejuscore+"分");
		marry_geju_string.setText(gejuString);
		marry_geju_yanyu.setText(yanyu);

		cloudSetting = CloudUtils.getCloudSetting(this);

		// If reading or parsing fails, the exception is only logged and userId keeps its empty
		// default.
		String message = null;
		try {
			message = cloudSetting.getString(
					"user_information", "");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			JSONObject jsonObject = new JSONObject(message);
			userId = jsonObject.getString("numbers");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (szImei == null || szImei.length() <= 0) {
			TelephonyManager TelephonyMgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			szImei = TelephonyMgr.getDeviceId();
		}
		
		bazi_dashi_qq = (TextView) findViewById(R.id.bazi_dashi_qq);
		String str = getResources().getString(R.string.bazi_dashi_qq);
		ss = new SpannableString(str);
		// The characters from index 5 to the end get an underline, blue colour and a click span
		// that opens a mail composer, so the string resource needs at least 5 characters.
		// LinkMovementMethod is what lets the TextView deliver the click.
		ss.setSpan(new UnderlineSpan(), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {

	        @Override
	        public void onClick(View widget) {
	        	Uri uri = Uri.parse("mailto:master@calendar-service.example");  
	            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
	            startActivity(intent); 
	        }
	    }, 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		bazi_dashi_qq.setText(ss);
		bazi_dashi_qq.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void inintView() {
		nan_name = (TextView) findViewById(R.id.nan_name_textView);
		nan_time = (TextView) findViewById(R.id.nan_time_textView);
		nan_nltime = (TextView) findViewById(R.id.nan_nltime_textView);
		nan_bazi = (TextView) findViewById(R.id.nan_bazi_textView);
		nan_wuxing = (TextView) findViewById(R.id.nan_wuxing_textview);
		nan_wuxing_shuxing = (TextView) findViewById(R.id.nan_wuxing_shuxing_textview);
		nv_name = (TextView) findViewById(R.id.nv_name_textView);
		nv_time = (TextView) findViewById(R.id.nv_time_textView);
		nv_nltime = (TextView) findViewById(R.id.nv_nltime_textView);
		nv_bazi = (TextView) findViewById(R.id.nv_bazi_textView);
		nv_wuxing = (TextView) findViewById(R.id.nv_wuxing_textview);
		nv_wuxing_shuxing = (TextView) findViewById(R.id.nv_wuxing_shuxing_textview);
		marry_geju = (TextView) findViewById(R.id.marry_geju);
		marry_geju_score = (TextView) findViewById(R.id.marry_geju_score);
		marry_geju_string = (TextView) findViewById(R.id.marry_geju_string);
		marry_geju_yanyu = (TextView) findViewById(R.id.marry_geju_yanyu);
		notice_image = (ImageView) findViewById(R.id.notice_image);
	}

	/**
	 * 显示婚配说明图片
	 */
	private void showNoticePicture() {
		// Four 5dp margins are taken from the screen width, and the height is kept at 16:9 with
		// integer division; for example, 1020 px wide gives 1020 * 9 / 16 = 573. A transparent
		// placeholder shows while loading, and bazi_marry shows if the download fails.
		int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5) * 4;
		int height = width * 9 / 16;
		Picasso.with(this)
				.load("http://www.calendar-service.example/android/calendar/marry_notice.jpg")
				.placeholder(R.drawable.transparent).error(R.drawable.bazi_marry).resize(width, height)
				.centerCrop().into(notice_image);
	}

	/**
	 * Shared click handler that dispatches on the view id; ids not listed here do nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cesuan_list:
			Intent shengchenList = new Intent(this, ShengchenMarryListActivity.class);
			startActivity(shengchenList);
			break;
		// The price is decided by the server's count reply before the pay dialog opens.
		case R.id.bazi_btn:
			getMarryCounts();
			break;
		case R.id.scbz_dashi_introduction:
			String url = "file:///android_asset/web/dashi.html";
			Intent dashi = new Intent(this, ShengchenBaziWebActivity.class);
			dashi.putExtra("url", url);
			startActivity(dashi);
			break;
		case R.id.nan_bazi_textView:
			Intent bbazi = new Intent(this, WuxingActivity.class);
			bbazi.putExtra("bazi", bbaziStr);
			bbazi.putExtra("bazi2", bbaziStr2);
			startActivity(bbazi);
			break;
		case R.id.nv_bazi_textView:
			Intent gbazi = new Intent(this, WuxingActivity.class);
			gbazi.putExtra("bazi", gbaziStr);
			gbazi.putExtra("bazi2", gbaziStr2);
			startActivity(gbazi);
			break;
		// showpay dismisses Paydialog, which only showdialogPay assigns, so this branch depends on
		// the dialog having been shown.
		case R.id.pow_pay:
			showpay();
			break;
		default:
			break;
		}
	}

	// 云端上传进度监听处理
	private CloudUploadUtils.OnUploadProcessListener getMarryCountsListener = new CloudUploadUtils.OnUploadProcessListener() {
		@Override
		public void onFinishUpload(int index, int length, int responseCode, String message, File file) {
			// 1001 is the success code, and the buy count picks the price: 0 or less gives 88, 1
			// gives 78, and 2 or more gives 68. If the reply is not valid JSON, the previous price
			// stays and the dialog still opens. 1005 shows a failure toast; other codes are
			// ignored.
			switch (responseCode) {
			case 1001:
				Log.e("msgs", "getMarryCountsListener==success");
				Log.e("msgs", "message=" + message);
				try {
					JSONObject obj = new JSONObject(message);
					int counts = obj.getInt("counts");
					if (counts <= 0) {
						marry_price= 88;
					} else if(counts == 1) {
						marry_price = 78;
					} else {
						marry_price = 68;
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				showdialogPay();
				break;
			case 1005:
				Utils.toast(ShengchenMarryDetailActivity.this, R.string.task_fail);
				break;
			}
		}

		@Override
		public void onPrepareUpload(long size) {
		}

		@Override
		public void onProcessUpload(int progress) {
		}
	};

	/**
	 * Sends numbers and phonema as one JSON string under buycountsjson; the reply arrives in
	 * getMarryCountsListener, not here.
	 */
	private void getMarryCounts() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("numbers", Utils.convertNullStr(userId));
			obj.put("phonema", "" + Utils.convertNullStr(szImei));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(Marry_GetCount_PARAMS_KEY, obj.toString());

		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.upload(0, 0, null, null, Marry_GetCounts_URL, paramsMap,
				getMarryCountsListener);
	}	
	
	/**
	 * Builds a fresh Dialog on each call and stores it in Paydialog for showpay to dismiss.
	 */
	public void showdialogPay() {
		Paydialog = new Dialog(this, R.style.date_picker_dialog);
		Paydialog.setCanceledOnTouchOutside(true);
		Paydialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater mInflater = (LayoutInflater) this
				.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_choseshenchegn_pay, null);
		TextView scbz_price = (TextView) view.findViewById(R.id.scbz_price);
		TextView pay_title = (TextView) view.findViewById(R.id.pay_title);
		scbz_price.setText("" + marry_price);
		pay_title.setText("八字婚配");
		Paydialog.setContentView(view);
		Paydialog.show();
	}	

	/**
	 * With no network only a toast shows and the dialog stays open. Otherwise the payment starts
	 * with the current marry_price and the dialog is dismissed at once, without waiting for the
	 * result. Only result code 10001 leads to uploadPayInfo.
	 */
	private void showpay() {
		if (!Utils.isNetConnected(this))
			Utils.toast(this, R.string.network_fail);
		else {
			Alipay alipay = new Alipay(this,getString(R.string.bazi_marry_Android),
					getString(R.string.shengchenmarry), marry_price,
					5);
			alipay.pay(new Alipay.ResultListener() {

				@Override
				public void result(int resultCode) {
					if (resultCode == 10001) {
						uploadPayInfo();
					}
				}
			});
			Paydialog.dismiss();
		}
	}

	/**
	 * Counts uploadPayInfo attempts on this instance. A failed reply retries while the count is at
	 * most 2, so a first purchase gets up to three tries, at counts 1, 2 and 3.
	 */
	int uploadPayInfoCount = 0;
	private void uploadPayInfo() {
		uploadPayInfoCount++;
		JSONObject obj = new JSONObject();
		try {
			obj.put("numbers", Utils.convertNullStr(userId));
			obj.put("phonema", Utils.convertNullStr(szImei));
			// Sends the fields the server needs to store the purchase; bsecond and gsecond stay in
			// seconds.
			obj.put("createtime", createtime);
			obj.put("bname", bname);
			obj.put("bsecond", bsecond);
			obj.put("gname", gname);
			obj.put("gsecond", gsecond);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("buymarry", obj.toString());

		CloudUploadUtils uploadUtils = CloudUploadUtils.getInstance();
		uploadUtils.payForMarry(paramsMap,
				new CloudUploadUtils.OnUploadProcessListener() {

					@Override
					public void onProcessUpload(int progress) {
					}

					@Override
					public void onPrepareUpload(long size) {
					}

					@Override
					public void onFinishUpload(int index, int length, int responseCode, String message,
							File file) {
						Log.e("msgs", "购买成功后返回来的值message："
								+ message);
						try {
							JSONObject obj = new JSONObject(message);
							String msg = obj.getString("message");
							Log.e("msgs", "购买成功后返回来的值："
									+ obj.toString());
							// On success, the server's createtime and url are stored locally with
							// the names and birth seconds, and the list screen opens. A
							// non-success message or an unparseable reply triggers another attempt
							// within the retry budget.
							if (msg.equals("success")) {
								String createtime = obj.getString("createtime");
								String url = obj.getString("url");
								marryService.insertMarry(createtime, szImei,
										bname, bsecond, gname, gsecond, url);
								Intent shengchenList = new Intent(
										ShengchenMarryDetailActivity.this,
										ShengchenMarryListActivity.class);
								startActivity(shengchenList);
							} else {
								if (uploadPayInfoCount <= 2)
									uploadPayInfo();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
							if (uploadPayInfoCount <= 2)
								uploadPayInfo();
						}

					}
				});

	}

}

/*
 * Collects a one-character surname, gender, a single-or-double choice and a birth date with a
 * two-hour period, then packs them into a ShengchenbabyName and opens the details screen. onCreate
 * fills the date and hour labels from the current time and seeds years, months, days and hours.
 * The date dialog and the hour dialog overwrite those fields, and isGl records whether the chosen
 * date is solar or lunar. On submit, click checks the input, looks the surname up through
 * BabyNameXingService, and turns the stored fields into a Calendar, either directly or through
 * WheelDataInitManager for lunar dates.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BabyNameXingService;
import cn.bridera.calendar.domian.BabyNameXingClass;
import cn.bridera.calendar.domian.ShengchenbabyName;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShengchenbabyNameActivity extends SwipeToDismissBaseActivity {

	EditText bazi_name;

	TextView bazi_datetime;
	TextView bazi_hourtime;
	InputMethodManager imm;
	private WheelDataInitManager wheelDataInitManger;
	private Calendar calendar;
	String[] selecthourse;
	/**
	 * Hour of day (0 to 23) that becomes the hour field of the Calendar built on submit.
	 */
	int hours = 0;
	/**
	 * Maps a list index in the hour dialog to an hour of day: index 0 and index 2 both give 0,
	 * index 1 gives 23, and each index n from 3 on gives n-2. The 25 entries are indexed with
	 * positions from the bazi_hours string array, so both must keep the same length.
	 */
	int[] bazi_hours = new int[] { 0, 23, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
			11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22 };

	String datetime;
	boolean isGl = true;// true为公历；false为农历
	private LunarManager lunar;

	int years, months, days;// 年、月、日

	public BabyNameXingService xingService;

	private List<BabyNameXingClass> babyxingList;

	private TextView bazi_dashi_qq;// 大师QQ
	SpannableString ss;

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	String szImei = "";// 手机串号
	private ShengchenbabyName mBazi = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchenbaby_name);

		// The device id is written to the "setting" preferences under "PhoneMa" and also kept in
		// szImei, which goes into each submitted record.
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		editor.putString("PhoneMa", szImei);
		editor.commit();

		selecthourse = getResources().getStringArray(R.array.bazi_hours);
		inintView();
		calendar = Calendar.getInstance();
		wheelDataInitManger = new WheelDataInitManager();
		// getHourindex also sets hours and postion as a side effect, so the hour dialog later
		// opens with the current period already selected.
		bazi_hourtime.setText(selecthourse[getHourindex(DateFormatManager
				.getDate24Hour(calendar))]);
		lunar = new LunarManager(calendar.getTimeInMillis(), this);// 用当前的时间初始化，避免lunar为null
		bazi_datetime.setText("公历  "
				+ DateFormatManager.getgonglDateAll(calendar));
		// Calendar months are zero-based, so one is subtracted here to keep months ready for
		// calendar.set on submit.
		years = Integer.parseInt(Utils.yy.format(calendar.getTime()));
		months = Integer.parseInt(Utils.mm.format(calendar.getTime())) - 1;
		days = Integer.parseInt(Utils.dd.format(calendar.getTime()));

		bazi_dashi_qq = (TextView) findViewById(R.id.bazi_dashi_qq);
		String temp = getResources().getString(R.string.bazi_dashi_qq);
		ss = new SpannableString(temp);
		// All three spans cover character 5 to the end, so the first five characters stay plain
		// while the rest is underlined, opaque blue and clickable like a link.
		ss.setSpan(new UnderlineSpan(), 5, temp.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(0xff0000ff), 5, temp.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Uri uri = Uri.parse("mailto:dashi@mail.example");
				// ACTION_SENDTO with a mailto URI opens a mail composer addressed to that
				// recipient.
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				ShengchenbabyNameActivity.this.startActivity(intent);
			}
		}, 5, temp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		bazi_dashi_qq.setText(ss);
		// Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
		bazi_dashi_qq.setMovementMethod(LinkMovementMethod.getInstance());
	}

	RadioButton bazi_gender_nan;
	RadioButton bazi_gender_nv;
	RadioButton bazi_dan;
	RadioButton bazi_shuang;

	private void inintView() {
		bazi_name = (EditText) findViewById(R.id.bazi_name);
		bazi_datetime = (TextView) findViewById(R.id.bazi_datetime);
		bazi_hourtime = (TextView) findViewById(R.id.bazi_hourtime);
		bazi_gender_nan = (RadioButton) findViewById(R.id.bazi_gender_nan);
		bazi_gender_nv = (RadioButton) findViewById(R.id.bazi_gender_nv);
		bazi_dan = (RadioButton) findViewById(R.id.bazi_dan);
		bazi_shuang = (RadioButton) findViewById(R.id.bazi_shuang);
	}

	String name;// 姓名

	/**
	 * Handles clicks for the back, list, submit, introduction, date and hour views, chosen by view
	 * id.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cesuan_list:// 测算列表
			Intent shengchenList = new Intent(this,
					ShengchenBabyNameListActivity.class);
			startActivity(shengchenList);
			break;

		case R.id.bazi_btn:
			// 取出用户的信息
			name = bazi_name.getText().toString().trim();
			datetime = bazi_datetime.getText().toString();
			if (name == null || "".equals(name)) {
				Utils.toast(this, "姓氏不能为空！");
				return;
			}
			if (datetime == null || "".equals(datetime)) {
				Utils.toast(this, "日期不能为空！");
				return;
			}
			// The name is already trimmed, so surrounding spaces do not count; any surname of two
			// or more characters is rejected here.
			if (name.length() > 1) {
				Utils.toast(this, "请输入单姓！");
				return;
			}
			xingService = new BabyNameXingService();
			babyxingList = new ArrayList<BabyNameXingClass>();
			babyxingList.clear();
			// The empty list made above is replaced by the service result; an empty result ends
			// the submit with a message.
			babyxingList = xingService.findXingBiHua(name);
			if (babyxingList.size() <= 0) {
				Utils.toast(this, "亲，暂时不支持“" + name + "”氏姓！");
				return;
			}
			// For a solar date, set replaces year, month, day, hour and minute, while seconds and
			// milliseconds keep the values of the present moment. For a lunar date, the manager
			// builds the Calendar from the lunar fields and lunar.
			calendar = Calendar.getInstance();
			if (isGl)
				calendar.set(years, months, days, hours, 0);
			else {
				calendar = wheelDataInitManger.getTimeByNlTime_3(lunar, years,
						months, days, hours, 0);
			}
			Log.e("msgs", "years=" + years);
			Log.e("msgs", "months=" + months);
			Log.e("msgs", "days=" + days);
			Log.e("msgs", "hours=" + hours);
			mBazi = new ShengchenbabyName();
			mBazi.setName(name);
			// The male button gives 1 and anything else gives 2; the single/double choice at the
			// next fields follows the same 1/2 rule.
			mBazi.setGender(bazi_gender_nan.isChecked() ? 1 : 2);
			// Stored as whole seconds since the epoch, so milliseconds are dropped.
			mBazi.setSecond(calendar.getTimeInMillis() / 1000);
			// num is an integer from 1 to 10, so createtime is the current time plus 1 to 10
			// milliseconds.
			int num = (int) (Math.random() * 10 + 1);
			mBazi.setCreatetime(System.currentTimeMillis() + num);
			mBazi.setPhonema(Utils.convertNullStr(szImei));
			mBazi.setDanorshuang(bazi_dan.isChecked() ? 1 : 2);
			Intent intent = new Intent(this,
					ShengchenBabyNameDetailsActivity.class);
			intent.putExtra("bazi", mBazi);
			startActivity(intent);
			break;
		case R.id.scbz_dashi_introduction:
			// 大师介绍
			String url = "file:///android_asset/web/dashi.html";
			Intent dashi = new Intent(this, ShengchenBaziWebActivity.class);
			dashi.putExtra("url", url);
			startActivity(dashi);
			break;
		case R.id.bazi_datetime:
			showDateTimePicker();
			break;
		case R.id.bazi_hourtime:
			showHours();
			break;
		default:
			break;
		}

	}

	/**
	 * Tapping an item changes postion at once, but hours and the label change only on confirm. A
	 * cancelled dialog therefore reopens at the last tapped item while hours keeps its earlier
	 * value.
	 */
	private void showHours() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("选择出生时辰");
		builder.setSingleChoiceItems(selecthourse, postion,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						postion = which;

					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Log.e("msgs", "which=" + which);
				hours = bazi_hours[postion];
				// Index 0 shows a fixed text instead of the array item and sets hours to 0.
				if (postion == 0) {
					bazi_hourtime.setText("时辰不清楚");
				} else {
					bazi_hourtime.setText(selecthourse[postion]);
				}

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Selected hour index, shared by getHourindex and showHours.
	 */
	int postion = 0;

	private Dialog dialog;

	/**
	 * 选择日期时间dialog
	 */
	private void showDateTimePicker() {
		// Builds a titleless, cancellable dialog around the wheel layout, with solar and lunar
		// modes.
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		final View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.view_time_scbz, null);
		// The wheels start from the activity calendar, which holds the last confirmed date or
		// today.
		wheelDataInitManger.init(view, calendar, WheelDataInitManager.DATE,
				this);
		// Saved so the cancel listener can restore the mode that was in force before the dialog
		// opened.
		final boolean wasGl = isGl;
		isGl = true; // the dialog opens in 公历 (its radio checked), whatever was picked last
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view
				.findViewById(R.id.btn_datetime_cancel);

		RadioButton glRadioButton = (RadioButton) view
				.findViewById(R.id.glRadioButton);
		RadioButton nlRadioButton = (RadioButton) view
				.findViewById(R.id.nlRadioButton);
		glRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isGl = true;
							// Switching mode rebuilds the wheels on the same view at today's date,
							// so the previous wheel positions are lost.
							Calendar calendar = Calendar.getInstance();
							WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
							wheelDataInitManger.init(view, calendar,
									WheelDataInitManager.DATE,
									ShengchenbabyNameActivity.this);

						}
					}
				});
		nlRadioButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isGl = false;
							Calendar calendar = Calendar.getInstance(); // 当前日期
							WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
							LunarManager lunar = new LunarManager(
									calendar.getTimeInMillis(),
									ShengchenbabyNameActivity.this);
							// init_nl_2 fills the wheels with lunar values for today.
							wheelDataInitManger.init_nl_2(view, calendar,
									lunar, ShengchenbabyNameActivity.this);
						}
					}
				});
		// 确定按钮
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Solar branch: the month wheel index is used as the zero-based month, and the day
				// index plus one is the day of month.
				if (isGl) {
					years = wheelDataInitManger.wv_year.getCurrentItem()
							+ WheelDataInitManager.START_YEAR;
					months = wheelDataInitManger.wv_month.getCurrentItem();
					days = wheelDataInitManger.wv_day.getCurrentItem() + 1;
					calendar.set(wheelDataInitManger.wv_year.getCurrentItem()
							+ WheelDataInitManager.START_YEAR,
							wheelDataInitManger.wv_month.getCurrentItem(),
							wheelDataInitManger.wv_day.getCurrentItem() + 1);
					bazi_datetime
							.setText("公历  "
									+ DateFormatManager
											.getgonglDateAll(calendar));
					lunar = new LunarManager(calendar.getTimeInMillis(),
							ShengchenbabyNameActivity.this);
				} else {
					// Lunar branch: the year wheel is offset by 1901, the month index gets one
					// added, and the day index is used as it is. getTimeByNlTime_scbz converts
					// these to a Calendar, and lunar is rebuilt from that result for the label
					// helpers below.
					years = wheelDataInitManger.wv_year.getCurrentItem() + 1901;
					months = wheelDataInitManger.wv_month.getCurrentItem() + 1;
					days = wheelDataInitManger.wv_day.getCurrentItem();
					calendar = wheelDataInitManger
							.getTimeByNlTime_scbz(lunar,
									wheelDataInitManger.wv_year
											.getCurrentItem() + 1901,
									wheelDataInitManger.wv_month
											.getCurrentItem() + 1,
									wheelDataInitManger.wv_day
											.getCurrentItem());
					lunar = new LunarManager(calendar.getTimeInMillis(),
							ShengchenbabyNameActivity.this);
					// The label year is taken from START_YEAR plus the wheel index.
					int str_year = wheelDataInitManger.wv_year
							.getCurrentItem() + WheelDataInitManager.START_YEAR;
					String str_month = wheelDataInitManger.getItem_Month(
							wheelDataInitManger.wv_month.getCurrentItem(),
							str_year, lunar);
					String str_day = wheelDataInitManger.getItem_Day(
							wheelDataInitManger.wv_day.getCurrentItem(), lunar);
					bazi_datetime.setText("农历  " + str_year + getString(R.string.year)
							+ str_month + getString(R.string.month) + str_day);
				}

				// dismiss does not fire the cancel listener, so isGl keeps the mode just
				// confirmed.
				dialog.dismiss();
			}
		});

		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		// Runs for the cancel button and the back key, undoing the forced solar mode set when the
		// dialog opened.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				isGl = wasGl;
			}
		});

		// 设置布局
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Linear search that stops at the first match. Hour 14 gives index 16, 23 gives index 1, and 0
	 * gives index 0 rather than 2 because of the break. If nothing matches, it returns 0 and
	 * leaves hours and postion unchanged.
	 */
	private int getHourindex(String hour) {
		int index = 0;
		int h = Integer.parseInt(hour);
		for (int i = 0; i < bazi_hours.length; i++) {
			if (h == bazi_hours[i]) {
				index = i;
				hours = bazi_hours[index];
				postion = index;
				break;
			}
		}
		return index;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

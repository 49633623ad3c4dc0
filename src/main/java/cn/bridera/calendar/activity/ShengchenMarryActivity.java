/*
 * Collects two names and two birth moments, one for the nan side and one for the nv side, and
 * opens ShengchenMarryDetailActivity with them packed into a Marry record. onCreate seeds both
 * sides from the current time. The date dialogs (公历 or 农历 wheels) and the hour dialogs then
 * overwrite the per-side year, month, day, hour and isGl fields. Only marry_btn turns those fields
 * back into calendars. Both date dialogs share the one dialog field and the one
 * wheelDataInitManger field, and their 确定 handlers read the wheels through that manager. The
 * device id read in onCreate is stored in preferences and copied into every record.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.Marry;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

public class ShengchenMarryActivity extends SwipeToDismissBaseActivity {

	/**
	 * Per-side calendars. They hold the date shown in the date text, and marry_btn replaces both
	 * with freshly built instances.
	 */
	private Calendar nan_calendar, nv_calendar;
	private WheelDataInitManager wheelDataInitManger;
	private LunarManager nan_lunar, nv_lunar;
	private Dialog dialog;
	String bname, gname;
	TextView nan_datetime, nv_datetime, nan_hourtime, nv_hourtime;
	/**
	 * Per-side date parts. After a 公历 pick or at startup the month is 0-based, as Calendar
	 * expects. After a 农历 pick they hold wheel index + 1901, wheel index + 1 and the raw day wheel
	 * index, which is the form getTimeByNlTime_3 receives in marry_btn.
	 */
	int nan_years, nan_months, nan_days, nv_years, nv_months, nv_days;
	String[] selecthourse;
	/**
	 * postion is the row index shared by selecthourse and bazi_hours. hours is the clock hour
	 * taken from bazi_hours at that row.
	 */
	int nan_postion = 0, nan_hours = 0;
	int nv_postion = 0, nv_hours = 0;
	/**
	 * Maps a list row to a clock hour. Row 0 (shown as 时辰不清楚) and row 2 both give hour 0, row 1
	 * gives 23, and row n for n ≥ 2 gives n − 2, so row 7 is 5 o'clock.
	 */
	int[] bazi_hours = { 0, 23, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			13, 14, 15, 16, 17, 18, 19, 20, 21, 22 };
	/**
	 * True while that side's stored date parts are 公历. False after a 农历 date has been confirmed,
	 * which sends marry_btn through the lunar conversion.
	 */
	boolean nan_isGl = true, nv_isGl = true;
	EditText nan_name, nv_name;
	private TextView bazi_dashi_qq;
	SpannableString ss;

	ImageView notice_image;

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	String szImei = "";// 获取本机识别码

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shengchen_marry);
		// Writes the device id into the private "setting" preferences under PhoneMa. The same
		// value goes into each Marry record through setPhonema.
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		TelephonyManager TelephonyMgr = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		szImei = TelephonyMgr.getDeviceId();
		editor.putString("PhoneMa", szImei);
		editor.commit();
		// Row labels for the hour dialogs. They are indexed with the same positions as bazi_hours,
		// so both must keep the same order.
		selecthourse = getResources().getStringArray(R.array.bazi_hours);

		// The views must be bound here, before the hour and date texts below are written to them.
		inintView();
		showNoticePicture();

		nan_calendar = Calendar.getInstance();// 获取当前时间
		nv_calendar = Calendar.getInstance();
		wheelDataInitManger = new WheelDataInitManager();
		// Preselects the hour row matching the current clock hour. At 14:xx the row is 16
		// (bazi_hours[16] is 14), and getHourindex also copies that row and hour into both sides'
		// fields.
		nan_hourtime.setText(selecthourse[getHourindex(DateFormatManager
				.getDate24Hour(nan_calendar))]);
		nv_hourtime.setText(selecthourse[getHourindex(DateFormatManager
				.getDate24Hour(nv_calendar))]);

		// Lunar helpers seeded with the current time. Each is replaced whenever its side confirms
		// a date, and the current one is passed into the lunar-to-Gregorian conversions.
		nan_lunar = new LunarManager(nan_calendar.getTimeInMillis(), this);

		nan_lunar = new LunarManager(nan_calendar.getTimeInMillis(), this);
		nv_lunar = new LunarManager(nv_calendar.getTimeInMillis(), this);

		nan_datetime.setText("公历  "
				+ DateFormatManager.getgonglDateAll(nan_calendar));
		nv_datetime.setText("公历  "
				+ DateFormatManager.getgonglDateAll(nv_calendar));

		// 获取当前时间

		nan_years = Integer.parseInt(Utils.yy.format(nan_calendar.getTime()));
		// SimpleDateFormat-style months are 1-based, so 1 is subtracted to match Calendar's
		// 0-based months used by set() in marry_btn.
		nan_months = Integer.parseInt(Utils.mm.format(nan_calendar.getTime())) - 1;
		nan_days = Integer.parseInt(Utils.dd.format(nan_calendar.getTime()));

		nv_years = Integer.parseInt(Utils.yy.format(nv_calendar.getTime()));
		nv_months = Integer.parseInt(Utils.mm.format(nv_calendar.getTime())) - 1;
		nv_days = Integer.parseInt(Utils.dd.format(nv_calendar.getTime()));

		bazi_dashi_qq = (TextView) findViewById(R.id.bazi_dashi_qq);
		String str = getResources().getString(R.string.bazi_dashi_qq);
		// From offset 5 to the end, the text gets an underline, blue colour and a click handler.
		// The first five characters stay plain.
		ss = new SpannableString(str);
		ss.setSpan(new UnderlineSpan(), 5, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLUE), 5, str.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				// Tapping the linked part opens an email composer through ACTION_SENDTO for the
				// mailto address.
				Uri uri = Uri.parse("mailto:master@mail.example");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(intent);
			}
		}, 5, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		bazi_dashi_qq.setText(ss);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps at all.
		bazi_dashi_qq.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Dispatches clicks by view id: navigation, the asset web page, the four pickers and the
	 * submit button. Other ids are ignored.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cesuan_list:
			Intent shengchenList = new Intent(ShengchenMarryActivity.this,
					ShengchenMarryListActivity.class);
			startActivity(shengchenList);
			break;
		case R.id.scbz_dashi_introduction:
			String url = "file:///android_asset/" + "web/" + "dashi.html";
			Intent dashi = new Intent(ShengchenMarryActivity.this,
					ShengchenBaziWebActivity.class);
			dashi.putExtra("url", url);
			startActivity(dashi);
			break;
		case R.id.marry_datetime_nan:
			showDateTimePicker_nan();
			break;
		case R.id.marry_hourtime_nan:
			showHours_nan();
			break;
		case R.id.marry_datetime_nv:
			showDateTimePicker_nv();
			break;
		case R.id.marry_hourtime_nv:
			showHours_nv();
			break;
		case R.id.marry_btn:
			// Both trimmed names must be non-empty. Otherwise only the toast is shown and nothing
			// is sent.
			bname = nan_name.getText().toString().trim();
			gname = nv_name.getText().toString().trim();
			if (bname != null && !"".equals(bname) && gname != null
					&& !"".equals(gname)) {
				// Fresh instances, so fields like seconds come from now. set() below replaces
				// year, month, day, hour and minute only.
				nan_calendar = Calendar.getInstance();
				nv_calendar = Calendar.getInstance();
				if (nan_isGl) {
					nan_calendar.set(nan_years, nan_months, nan_days,
							nan_hours, 0);
				} else {
					// For a 农历 side, the stored parts are converted to a Gregorian calendar using
					// that side's current lunar helper.
					nan_calendar = wheelDataInitManger.getTimeByNlTime_3(
							nan_lunar, nan_years, nan_months, nan_days,
							nan_hours, 0);
				}
				if (nv_isGl) {
					nv_calendar.set(nv_years, nv_months, nv_days, nv_hours, 0);
				} else {
					nv_calendar = wheelDataInitManger.getTimeByNlTime_3(
							nv_lunar, nv_years, nv_months, nv_days, nv_hours, 0);
				}

				Marry mBazi = new Marry();
				mBazi.setPhonema(Utils.convertNullStr(szImei));

				// Math.random() is below 1, so this is an int from 1 to 10 (0.37 → 3.7 + 1 → 4).
				// The random amount is added to the current millis as createtime.
				int random = (int) (Math.random() * Math.pow(10, 1) + 1);
				mBazi.setCreatetime(System.currentTimeMillis() + random);

				mBazi.setBname(bname);
				// Birth moments are stored as whole epoch seconds. Dividing by 1000 drops the
				// milliseconds.
				mBazi.setBsecond(nan_calendar.getTimeInMillis() / 1000);
				mBazi.setGname(gname);
				mBazi.setGsecond(nv_calendar.getTimeInMillis() / 1000);

				Intent intent = new Intent(ShengchenMarryActivity.this,
						ShengchenMarryDetailActivity.class);
				// Marry travels as a single intent extra under "bazi", so it must be a type
				// putExtra accepts.
				intent.putExtra("bazi", mBazi);
				startActivity(intent);
			} else {
				Utils.toast(this, "姓氏不能为空！");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Hour picker for the nan side. A tap in the list updates nan_postion at once, but nan_hours
	 * and the label change only on 确定. 取消 does nothing.
	 */
	private void showHours_nan() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择出生时辰");
		builder.setSingleChoiceItems(selecthourse, nan_postion,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						nan_postion = which;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("msgs", "which=" + which);
				// Example: row 3 gives bazi_hours[3] = 1. Row 0 gives hour 0 with the label 时辰不清楚
				// rather than the list text.
				nan_hours = bazi_hours[nan_postion];
				if (nan_postion == 0) {
					nan_hourtime.setText("时辰不清楚");
				} else {
					nan_hourtime.setText(selecthourse[nan_postion]);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.show();
	}

	private void showDateTimePicker_nan() {
		// Each opening replaces the shared dialog field, which the 确定 and 取消 handlers close.
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_time_scbz, null);
		// The wheels start from this side's current calendar, in 公历 form.
		wheelDataInitManger.init(view, nan_calendar,
				WheelDataInitManager.DATE, this);
		// Keeps the mode in force before opening, so a cancelled dialog can put it back.
		final boolean nan_wasGl = nan_isGl;
		nan_isGl = true; // the dialog opens in 公历 (its radio checked), whatever was picked last
		// Runs on the 取消 button, back press or outside tap, but not on dismiss(). So only 确定 keeps
		// the mode chosen in the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				nan_isGl = nan_wasGl;
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		RadioButton glRadioButton = (RadioButton) view
				.findViewById(R.id.glRadioButton);
		RadioButton nlRadioButton = (RadioButton) view
				.findViewById(R.id.nlRadioButton);
		// Switching the radio re-fills the same inflated view from today's date through a local
		// manager, not from the side's stored date.
		glRadioButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {

							nan_isGl = true;
							Calendar calendar = Calendar.getInstance();
							WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
							wheelDataInitManger.init(view, calendar,
									WheelDataInitManager.DATE,
									ShengchenMarryActivity.this);
						}
					}
				});
		nlRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					nan_isGl = false;
					Calendar calendar = Calendar.getInstance();
					WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
					LunarManager lunar = new LunarManager(
							calendar.getTimeInMillis(),
							ShengchenMarryActivity.this);
					wheelDataInitManger.init_nl_2(view, calendar, lunar,
							ShengchenMarryActivity.this);
				}
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 公历 branch: the wheel indices map to year START_YEAR + index, a 0-based month and
				// day index + 1.
				if (nan_isGl) {
					nan_years = wheelDataInitManger.wv_year.getCurrentItem()
							+ WheelDataInitManager.START_YEAR;

					nan_months = wheelDataInitManger.wv_month.getCurrentItem();
					nan_days = wheelDataInitManger.wv_day.getCurrentItem() + 1;
					// The three-argument set() leaves hour and minute as they were. Only the date
					// part matters here, because marry_btn rebuilds the time.
					nan_calendar.set(wheelDataInitManger.wv_year
							.getCurrentItem() + WheelDataInitManager.START_YEAR,
							wheelDataInitManger.wv_month.getCurrentItem(),
							wheelDataInitManger.wv_day.getCurrentItem() + 1);
					nan_datetime.setText("公历  "
							+ DateFormatManager.getgonglDateAll(nan_calendar));
					// Refreshes the lunar helper to the confirmed date. The 农历 branch and
					// marry_btn use it.
					nan_lunar = new LunarManager(nan_calendar.getTimeInMillis(),
							ShengchenMarryActivity.this);

				} else {
					// 农历 branch: the year wheel is offset by 1901, the month is index + 1 and the
					// day is the raw index. getTimeByNlTime_scbz turns these into a Gregorian
					// calendar.
					nan_years = wheelDataInitManger.wv_year.getCurrentItem() + 1901;
					nan_months = wheelDataInitManger.wv_month.getCurrentItem() + 1;
					nan_days = wheelDataInitManger.wv_day.getCurrentItem();
					nan_calendar = wheelDataInitManger.getTimeByNlTime_scbz(
							nan_lunar, wheelDataInitManger.wv_year
									.getCurrentItem() + 1901,
							wheelDataInitManger.wv_month.getCurrentItem() + 1,
							wheelDataInitManger.wv_day.getCurrentItem());
					nan_lunar = new LunarManager(nan_calendar.getTimeInMillis(),
							ShengchenMarryActivity.this);
					// The displayed 农历 text is built from the wheel labels through getItem_Month
					// and getItem_Day, with the year from START_YEAR.
					int str_year = wheelDataInitManger.wv_year.getCurrentItem()
							+ WheelDataInitManager.START_YEAR;
					String str_month = wheelDataInitManger.getItem_Month(
							wheelDataInitManger.wv_month.getCurrentItem(),
							str_year, nan_lunar);
					String str_day = wheelDataInitManger.getItem_Day(
							wheelDataInitManger.wv_day.getCurrentItem(),
							nan_lunar);
					nan_datetime.setText("农历  " + str_year
							+ getString(R.string.year) + str_month
							+ getString(R.string.month) + str_day);

				}
				// dismiss() skips the cancel listener, so the isGl value set by the radios is
				// kept.
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cancel() fires the OnCancelListener, which restores the mode saved at opening.
				dialog.cancel();

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Same flow as showHours_nan, applied to nv_postion, nv_hours and nv_hourtime.
	 */
	private void showHours_nv() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择出生时辰");
		builder.setSingleChoiceItems(selecthourse, nv_postion,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						nv_postion = which;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.e("msgs", "which=" + which);
				nv_hours = bazi_hours[nv_postion];
				if (nv_postion == 0) {
					nv_hourtime.setText("时辰不清楚");
				} else {
					nv_hourtime.setText(selecthourse[nv_postion]);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 取消按钮的事件处理
			}
		});
		builder.show();
	}

	/**
	 * Same flow as showDateTimePicker_nan, applied to the nv fields. It reuses the shared dialog
	 * and wheelDataInitManger fields, so only one date dialog should be open at a time.
	 */
	private void showDateTimePicker_nv() {
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.view_time_scbz, null);
		wheelDataInitManger.init(view, nv_calendar,
				WheelDataInitManager.DATE, this);
		final boolean nv_wasGl = nv_isGl;
		nv_isGl = true; // the dialog opens in 公历 (its radio checked), whatever was picked last
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface d) {
				nv_isGl = nv_wasGl;
			}
		});
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		RadioButton glRadioButton = (RadioButton) view
				.findViewById(R.id.glRadioButton);
		RadioButton nlRadioButton = (RadioButton) view
				.findViewById(R.id.nlRadioButton);
		glRadioButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if (isChecked) {

							nv_isGl = true;
							Calendar calendar = Calendar.getInstance();
							WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
							wheelDataInitManger.init(view, calendar,
									WheelDataInitManager.DATE,
									ShengchenMarryActivity.this);
						}
					}
				});
		nlRadioButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {

					nv_isGl = false;
					Calendar calendar = Calendar.getInstance();
					WheelDataInitManager wheelDataInitManger = new WheelDataInitManager();
					LunarManager lunar = new LunarManager(
							calendar.getTimeInMillis(),
							ShengchenMarryActivity.this);
					wheelDataInitManger.init_nl_2(view, calendar, lunar,
							ShengchenMarryActivity.this);
				}
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (nv_isGl) {
					nv_years = wheelDataInitManger.wv_year.getCurrentItem()
							+ WheelDataInitManager.START_YEAR;

					nv_months = wheelDataInitManger.wv_month.getCurrentItem();
					nv_days = wheelDataInitManger.wv_day.getCurrentItem() + 1;
					nv_calendar.set(wheelDataInitManger.wv_year
							.getCurrentItem() + WheelDataInitManager.START_YEAR,
							wheelDataInitManger.wv_month.getCurrentItem(),
							wheelDataInitManger.wv_day.getCurrentItem() + 1);
					nv_datetime.setText("公历  "
							+ DateFormatManager.getgonglDateAll(nv_calendar));
					nv_lunar = new LunarManager(nv_calendar.getTimeInMillis(),
							ShengchenMarryActivity.this);

				} else {
					nv_years = wheelDataInitManger.wv_year.getCurrentItem() + 1901;
					nv_months = wheelDataInitManger.wv_month.getCurrentItem() + 1;
					nv_days = wheelDataInitManger.wv_day.getCurrentItem();
					nv_calendar = wheelDataInitManger.getTimeByNlTime_scbz(
							nv_lunar, wheelDataInitManger.wv_year
									.getCurrentItem() + 1901,
							wheelDataInitManger.wv_month.getCurrentItem() + 1,
							wheelDataInitManger.wv_day.getCurrentItem());
					nv_lunar = new LunarManager(nv_calendar.getTimeInMillis(),
							ShengchenMarryActivity.this);
					int str_year = wheelDataInitManger.wv_year.getCurrentItem()
							+ WheelDataInitManager.START_YEAR;
					String str_month = wheelDataInitManger.getItem_Month(
							wheelDataInitManger.wv_month.getCurrentItem(),
							str_year, nv_lunar);
					String str_day = wheelDataInitManger.getItem_Day(
							wheelDataInitManger.wv_day.getCurrentItem(),
							nv_lunar);
					nv_datetime.setText("农历  " + str_year
							+ getString(R.string.year) + str_month
							+ getString(R.string.month) + str_day);

				}
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();

			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Binds the per-side name, date and hour views plus the notice image. It must run before any
	 * of them are read or written.
	 */
	private void inintView() {
		nan_name = (EditText) findViewById(R.id.marry_name_nan);
		nan_datetime = (TextView) findViewById(R.id.marry_datetime_nan);
		nan_hourtime = (TextView) findViewById(R.id.marry_hourtime_nan);

		nv_name = (EditText) findViewById(R.id.marry_name_nv);
		nv_datetime = (TextView) findViewById(R.id.marry_datetime_nv);
		nv_hourtime = (TextView) findViewById(R.id.marry_hourtime_nv);

		notice_image = (ImageView) this.findViewById(R.id.notice_image);
	}

	private void showNoticePicture() {
		// The image width is the screen width minus four 5dp gaps, and the height keeps 16:9. At
		// 1080px wide and density 3, 5dp is 15px, so width = 1080 − 60 = 1020 and height =
		// 1020·9/16 = 573.
		int width = Utils.getScreenWidth(this) - Utils.dipToPX(this, 5) * 4;
		int height = width * 9 / 16;

		// Loads the remote notice image into notice_image, resized and center-cropped. It shows a
		// transparent placeholder while loading and bazi_marry if the load fails.
		Picasso.with(this)
				.load("http://www.calendar-app.example/android/calendar/marry_notice.jpg")
				.placeholder(R.drawable.transparent)
				.error(R.drawable.bazi_marry).resize(width, height)
				.centerCrop().into(notice_image);
	}

	/**
	 * Parses an hour string such as "14" and returns the first row of bazi_hours holding that
	 * hour, or 0 if none matches. As a side effect it writes that row and hour into both sides'
	 * postion and hours fields.
	 */
	private int getHourindex(String hour) {
		int index = 0;
		int h = Integer.parseInt(hour);
		for (int i = 0; i < bazi_hours.length; i++) {
			// The first match wins. Hour 0 therefore lands on row 0 (时辰不清楚) rather than row 2, and
			// hour 23 lands on row 1.
			if (h == bazi_hours[i]) {
				index = i;
				nan_hours = bazi_hours[index];
				nan_postion = index;

				nv_hours = bazi_hours[index];
				nv_postion = index;

				break;
			}
		}
		return index;
	}

}

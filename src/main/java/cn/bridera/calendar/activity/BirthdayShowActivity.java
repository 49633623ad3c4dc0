/*
 * Shows one saved memo read from the launching intent and offers edit, delete, dial and message
 * actions on it. onCreate fills every view once: the memo type picks which rows appear and how the
 * title, age and count texts are built, the cycle picks a Gregorian or lunar date line, and the
 * remind type picks the alarm prefix. The memo, its derived lunar and calendar values and the
 * database service are kept in fields so that click, dispatched by view id, acts on the same memo.
 * Nothing is refreshed after onCreate.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.CircleImageView;

import java.io.File;
import java.util.Calendar;

/**
 * 生日、周年展示界面
 */
public class BirthdayShowActivity extends SwipeToDismissBaseActivity {

	/**
	 * View references, looked up once in onCreate and written only there.
	 */
	private TextView headTitle;
	private TextView titleTipView;
	private TextView titleView;
	private TextView ageTipView;
	private TextView ageView;
	private TextView near2todayView;
	private LinearLayout nlLayout;
	private TextView animalView;
	private TextView nlageView;
	private TextView timeTipView;
	private TextView timeView;
	private TextView alarmTimeView;
	private TextView contextView;
	private LinearLayout constellationLayout;
	private TextView constellationView;
	private RelativeLayout headerLayout;
	private CircleImageView headerImageView;

	/**
	 * Memo passed in under the "creatememo" extra; lunar and calendar are both built from its time
	 * and are read when the animal and date lines are formatted.
	 */
	private BMemo memo;
	private LunarManager lunar;
	private Calendar calendar;
	private BMemoService bmemoService;
	private DaysDistanceManager daysDistanceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets the window's flag field to FLAG_SHOW_WHEN_LOCKED alone, letting this screen appear
		// over the lock screen; it is set before the content view is attached.
		getWindow().getAttributes().flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		setContentView(R.layout.activity_birthdayshow);
		// The launcher must put a BMemo under "creatememo", as BirthdaysActivity does; with no
		// extras at all, getExtras returns null and this line throws.
		memo = (BMemo) getIntent().getExtras().getSerializable("creatememo");
		lunar = new LunarManager(memo.getTime(), this);
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(memo.getTime());
		bmemoService = new BMemoService(this);
		daysDistanceManager = new DaysDistanceManager();
		headTitle = (TextView) findViewById(R.id.headtitle);
		titleTipView = (TextView) findViewById(R.id.title_tip);
		titleView = (TextView) findViewById(R.id.title);
		ageTipView = (TextView) findViewById(R.id.age_tip);
		ageView = (TextView) findViewById(R.id.age);
		near2todayView = (TextView) findViewById(R.id.near2today);
		timeTipView = (TextView) findViewById(R.id.time_tip);
		timeView = (TextView) findViewById(R.id.time);
		alarmTimeView = (TextView) findViewById(R.id.alarm_set);
		contextView = (TextView) findViewById(R.id.context);
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		headerImageView = (CircleImageView) findViewById(R.id.header);
		nlLayout = (LinearLayout) findViewById(R.id.nl_layout);
		animalView = (TextView) findViewById(R.id.animal);
		nlageView = (TextView) findViewById(R.id.nlage);
		constellationLayout = (LinearLayout) findViewById(R.id.constellation_layout);
		constellationView = (TextView) findViewById(R.id.constellation);
		// The icon is loaded for every memo, but types 3 and 4 then hide the header layout, so the
		// image only shows for type 2.
		showHeader(memo.getIcon());
		// Memo types other than 2, 3 and 4 match no case and leave the head title, tip, age and
		// count views as the layout defines them.
		switch (memo.getMemo_type()) {
		case 4:
			headTitle.setText(memo.getTitle());
			headerLayout.setVisibility(View.GONE);
			nlLayout.setVisibility(View.GONE);
			constellationLayout.setVisibility(View.GONE);
			titleTipView.setText(R.string.festivals_name);
			ageTipView.setText(getString(R.string.zhounian));
			// Type 4 shows getAge minus one as the count and never consults getFlag, unlike types
			// 2 and 3.
			ageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime()) - 1)
					.append(getString(R.string.zhounian)).toString());
			near2todayView.setText(new StringBuilder().append(daysDistanceManager.getNear2Today(memo.getTime()))
					.append(getString(R.string.tian)).toString());
			timeTipView.setText(R.string.festivals_time);
			break;
		case 2:
			headTitle.setText(new StringBuilder().append(memo.getTitle()).append(getString(R.string.birthday))
					.toString());
			headerLayout.setVisibility(View.VISIBLE);
			nlLayout.setVisibility(View.VISIBLE);
			constellationLayout.setVisibility(View.VISIBLE);
			titleTipView.setText(R.string.name);
			ageTipView.setText(R.string.age);
			animalView.setText(lunar.getAnimalString());
			near2todayView.setText(new StringBuilder().append(daysDistanceManager.getNear2Today(memo.getTime()))
					.append(getString(R.string.tian)).toString());
			// When getFlag is positive, both values come out one lower: with getAge returning 30,
			// the age reads 28 and the lunar age 29 instead of 29 and 30. The lunar age is always
			// one more than the age.
			if (daysDistanceManager.getFlag(memo.getTime()) > 0) {
				ageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime()) - 2).append(getString(R.string.sui))
						.toString());
				nlageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime()) - 1).append(getString(R.string.sui))
						.toString());
			} else {
				ageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime()) - 1).append(getString(R.string.sui))
						.toString());
				nlageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime())).append(getString(R.string.sui))
						.toString());
			}
			constellationView.setText(daysDistanceManager.getConstellation(memo.getTime(), this));
			timeTipView.setText(R.string.birthday_time);
			break;
		case 3:
			headTitle
					.setText(new StringBuilder().append(memo.getTitle()).append(getString(R.string.anniversary)).toString());
			headerLayout.setVisibility(View.GONE);
			nlLayout.setVisibility(View.GONE);
			constellationLayout.setVisibility(View.GONE);
			titleTipView.setText(R.string.anniversary);
			ageTipView.setText(getString(R.string.zhounian));
			// Same getFlag rule as type 2, without a lunar age: getAge returning 10 shows 8 with a
			// positive flag and 9 otherwise.
			if (daysDistanceManager.getFlag(memo.getTime()) > 0) {
				ageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime()) - 2)
						.append(getString(R.string.zhounian)).toString());
			} else {
				ageView.setText(new StringBuilder().append(daysDistanceManager.getAge(memo.getTime()) - 1)
						.append(getString(R.string.zhounian)).toString());
			}

			near2todayView.setText(new StringBuilder().append(daysDistanceManager.getNear2Today(memo.getTime()))
					.append(getString(R.string.tian)).toString());
			timeTipView.setText(R.string.creat_time);
			break;
		}
		// Set after the switch, so these two lines are filled for every memo type.
		titleView.setText(memo.getTitle());
		contextView.setText(memo.getContent());
		// Cycle 4 shows the Gregorian date formatted from calendar; any other cycle shows lunar
		// year, month and day from lunar, each followed by its unit string.
		if (memo.getCycle() == 4) {
			timeView.setText(new StringBuilder().append(getString(R.string.gl)).append("  ")
					.append(DateFormatManager.getTime(true, calendar)).toString());
		} else {
			timeView.setText(new StringBuilder().append(getString(R.string.nl)).append("  ").append(lunar.getLunarYear())
					.append(getString(R.string.year)).append(lunar.getLunarMonthString())
					.append(getString(R.string.month)).append(lunar.getSLunarDayString()).toString());
		}
		// Pads hour and minute to two digits: hour 7 and minute 5 give "07:05", while 12 and 30
		// stay "12:30".
		String alarmTimeStr = new StringBuilder().append(memo.getHour() / 10 < 1 ? ("0" + memo.getHour()) : memo.getHour())
				.append(":").append(memo.getMinute() / 10 < 1 ? ("0" + memo.getMinute()) : memo.getMinute()).toString();
		// Remind types 1 to 4 choose the prefixes alarm_day_0 to alarm_day_3 around the same time
		// and suffix; any other value leaves alarmTimeView as the layout defines it.
		switch (memo.getRemind_type()) {
		case 3:
			alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_2)).append(alarmTimeStr)
					.append(getString(R.string.bigalarm)).toString());
			break;
		case 2:
			alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_1)).append(alarmTimeStr)
					.append(getString(R.string.bigalarm)).toString());
			break;
		case 1:
			alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_0)).append(alarmTimeStr)
					.append(getString(R.string.bigalarm)).toString());
			break;
		case 4:
			alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_3)).append(alarmTimeStr)
					.append(getString(R.string.bigalarm)).toString());
			break;
		}
	}

	/**
	 * Joins the stored file name onto FileTool.DIR_ICON and decodes it; a null or empty name keeps
	 * the layout's image. BitmapFactory.decodeFile returns null when the file is missing or cannot
	 * be decoded.
	 */
	private void showHeader(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(FileTool.DIR_ICON, path);
			headerImageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed do nothing.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			// The editor receives the same memo under the "birthday" key, and this screen finishes
			// because its views were filled only once in onCreate and would not show the edits.
			Intent createbirthday = new Intent(this, CreateBirthdayActivity.class);
			Bundle createbirthdayData = new Bundle();
			createbirthdayData.putSerializable("birthday", memo);
			createbirthday.putExtras(createbirthdayData);
			startActivity(createbirthday);
			finish();
			break;
		case R.id.delete:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.delete_confirm));
			// Deletion runs only from the confirm button: it removes the memo, sets the
			// application's changed flag and closes this screen, whose memo no longer exists in
			// storage.
			builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bmemoService.deleteMemo(memo);
					((MyApplication)getApplication()).setIsChanged(true);
					finish();
				}
			});
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.create().show();
			break;
		case R.id.call:
			if (!TextUtils.isEmpty(memo.getPhone_num())) {
				// ACTION_DIAL opens the dialer with the number filled in and does not place the
				// call itself; a null or empty number shows a toast instead.
				Uri uri = Uri.parse("tel:" + memo.getPhone_num());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			} else {
				Utils.toast(this, R.string.birthday_no_phonenum);
			}
			break;
		case R.id.sendmsg:
			if (!TextUtils.isEmpty(memo.getPhone_num())) {
				// Passes the birthday string as "type" and the number as "phone" to
				// MessageActivity, with the same empty-number check as the call action.
				Intent intent = new Intent(this, MessageActivity.class);
				intent.putExtra("type", getString(R.string.birthday));
				intent.putExtra("phone", memo.getPhone_num());
				startActivity(intent);
			} else {
				Utils.toast(this, R.string.birthday_no_phonenum);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only delegates to the superclass, as onPause does, so returning to this screen does not
	 * refresh its views.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

/*
 * Edits one auto time-announcement alarm. The hour, minute, repeat string and spoken note live in
 * fields, show() puts them on screen, and the pickers and dialogs change them. When arguments are
 * present the fields start from the stored row with that "ID"; otherwise they start at the current
 * time, "只响一次" and "无". The host calls complete() to write the row, reschedule alarms and finish,
 * and it must forward the remark page's result to onActivityResult. A repeat string is either one
 * of the fixed words "只响一次" or "工作日", or day characters each followed by a space, such as "一 三 ".
 */
package cn.bridera.calendar.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ClockRemarkActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.util.Contants;
import cn.bridera.calendar.util.CustomMultiChoiceDialog;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.adapter.ClockBaoshiAdapter;

import java.util.Calendar;

/**
 * 自动报时的表单: 时间、重复和播报的备注。保存为 ringshen "自动报时" 的闹钟行;
 * 参数 "ID" 给出时编辑那一行, 否则新建。
 */
public class BaoshiFragment extends Fragment {

	/**
	 * This must match exactly what the custom-day dialog builds when all seven days are ticked,
	 * including the trailing space, so show() displays "每天" whichever path produced it.
	 */
	private static final String EVERYDAY = "一 二 三 四 五 六 日 ";
	/**
	 * Position i here matches ARRS[i], checkbox position i and day number i+1 from
	 * Contants.getDayOfNum, so repeated[day - 1] and DAYS[i] refer to the same weekday.
	 */
	private static final String[] DAYS = { "一", "二", "三", "四", "五", "六", "日" };
	private static final String[] ARRS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	/**
	 * ID stays 0 for a new alarm, and complete() uses 0 to choose insert over update; hours holds
	 * 0..23 and mintues holds 0..59.
	 */
	private int ID, hours, mintues;
	private String repeatString = "只响一次", ring_bemo = "无";
	private TextView add_clock_time, add_clock_repeter, add_clock_bemo;
	private Dialog dialog;

	public static BaoshiFragment create() {
		return new BaoshiFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_baoshi, container, false);
		add_clock_time = (TextView) view.findViewById(R.id.add_clock_time);
		add_clock_repeter = (TextView) view.findViewById(R.id.add_clock_repeter);
		add_clock_bemo = (TextView) view.findViewById(R.id.add_clock_bemo);
		Calendar now = Calendar.getInstance();
		hours = now.get(Calendar.HOUR_OF_DAY);
		mintues = now.get(Calendar.MINUTE);
		if (getArguments() != null) {
			ID = getArguments().getInt("ID");
			// The first matching row is used, and its values replace the current-time defaults set
			// just above.
			AlarmClock alarm = new ClockAlarmDBService(getActivity()).findAlarmByID(ID).get(0);
			hours = alarm.getHourse();
			mintues = alarm.getMinuets();
			repeatString = alarm.getRepeate();
			ring_bemo = alarm.getBemo();
		}
		// Fills the three labels before any listener can change the fields.
		show();
		view.findViewById(R.id.rel_add_clock_timer).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePicker();
			}
		});
		view.findViewById(R.id.rel_add_clock_repeter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showChoseRepeat();
			}
		});
		view.findViewById(R.id.rel_add_clock_remarks).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ClockRemarkActivity.class);
				// Passes the current note so the remark page can start from it; the new note comes
				// back through onActivityResult under "ring_bemo".
				intent.putExtra("remarks", ring_bemo);
				// 与 ClockFragment 一样经由宿主页面请求, 宿主把结果转给本页
				getActivity().startActivityForResult(intent, 5);
			}
		});
		return view;
	}

	private void show() {
		// Pads both fields to two digits, e.g. 7 and 5 display as "07:05".
		add_clock_time.setText(String.format("%02d:%02d", hours, mintues));
		// Only the exact everyday string becomes "每天"; any other value, such as "一 三 " or "工作日",
		// is shown as stored.
		add_clock_repeter.setText(EVERYDAY.equals(repeatString) ? "每天" : repeatString);
		add_clock_bemo.setText(ring_bemo);
	}

	/** 保存并重新安排闹钟, 然后关闭宿主页面 */
	public void complete() {
		ClockAlarmDBService alarmService = new ClockAlarmDBService(getActivity());
		// 报时不用铃声的各项设置: 响一遍、1次、间隔5分钟、不震动、不自动关闭、小睡5分钟、中国大陆
		if (ID == 0) {
			// Insert and update pass the same values, and update adds ID as its last argument to
			// pick the row.
			alarmService.insertNotice(1, hours, mintues, repeatString, ring_bemo, "自动报时", 0, 0, 2, 0, 0, 0, 1);
		} else {
			alarmService.updateNoticeByID(1, hours, mintues, repeatString, ring_bemo, "自动报时", 0, 0, 2, 0, 0, 0, 1, ID);
		}
		// Runs after the write so the scheduler reads the saved row.
		ClockAlarmUtils.startAlarm(getActivity());
		// ClockBaoshiAdapter 的选中表是静态的并按位置取值, 新的一行也要有一项
		new ClockBaoshiAdapter(getActivity(), new ClockAlarmDBService(getActivity()).findAllbaoshiAlarm());
		Utils.i("自动报时已保存 " + hours + ":" + mintues + " " + repeatString);
		// Finishing comes last because every earlier step needs getActivity().
		getActivity().finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes must both be 5; any other result leaves the note unchanged.
		if (requestCode == 5 && resultCode == 5) {
			ring_bemo = data.getStringExtra("ring_bemo");
			show();
		}
	}

	private void showTimePicker() {
		// The shared dialog field holds whichever picker is open, and the button listeners dismiss
		// through it.
		dialog = new Dialog(getActivity(), R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_date, null);
		final WheelDataInitManager wheels = new WheelDataInitManager();
		Calendar time = Calendar.getInstance();
		// Seeds the wheels with the hour and minute currently held in the fields.
		time.set(Calendar.HOUR_OF_DAY, hours);
		time.set(Calendar.MINUTE, mintues);
		wheels.init(view, time, WheelDataInitManager.TIME, getActivity());
		view.findViewById(R.id.btn_datetime_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected wheel positions are taken as the values, so position 0 means hour 0
				// or minute 0.
				hours = wheels.wv_hours.getCurrentItem();
				mintues = wheels.wv_mins.getCurrentItem();
				show();
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void showChoseRepeat() {
		dialog = new Dialog(getActivity(), R.style.date_picker_dialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_choserepeat, null);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before any branch runs, so the custom-day dialog opened by the default
				// branch replaces this sheet instead of stacking on top of it.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.pow_one:
					repeatString = "只响一次";
					break;
				case R.id.pow_everyday:
					repeatString = EVERYDAY;
					break;
				case R.id.pow_onetofive:
					// Weekdays use the day-with-space format so the custom dialog can later
					// pre-tick Monday to Friday from this string.
					repeatString = "一 二 三 四 五 ";
					break;
				case R.id.pow_workday:
					repeatString = "工作日";
					break;
				default:
					showRepeterDialog();
					// Returns without show(); the custom dialog's confirm button calls show()
					// itself once a choice is made.
					return;
				}
				show();
			}
		};
		// pow_byself has no case of its own and reaches the default branch, which opens the
		// custom-day dialog.
		for (int id : new int[] { R.id.pow_one, R.id.pow_everyday, R.id.pow_onetofive, R.id.pow_workday, R.id.pow_byself }) {
			view.findViewById(id).setOnClickListener(listener);
		}
		dialog.setContentView(view);
		dialog.show();
	}

	/** 自定义星期: 先勾上已选的几天 (工作日、只响一次不是星期串, 不勾), 确定后拼成 "一 三 " 这样的串, 一天都没选就只响一次 */
	private void showRepeterDialog() {
		boolean[] repeated = new boolean[7];
		// The fixed words contain no day names, so they tick nothing. Other strings are split on
		// spaces and mapped to day numbers, e.g. "一 三 " gives 1 and 3, which ticks positions 0 and
		// 2.
		for (int day : "工作日".equals(repeatString) || "只响一次".equals(repeatString) ? new int[0]
				: Contants.getDayOfNum(repeatString.split(" "))) {
			repeated[day - 1] = true;
		}
		final CustomMultiChoiceDialog.Builder builder = new CustomMultiChoiceDialog.Builder(getActivity());
		builder.setTitle(R.string.pow_byself).setMultiChoiceItems(ARRS, repeated, null)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// This is the same repeated array passed to setMultiChoiceItems, which the
						// dialog updated on each click. Cancel has no listener and leaves
						// repeatString as it was.
						boolean[] checked = builder.getCheckedItems();
						repeatString = "";
						// Builds the string in Monday-to-Sunday order, e.g. Monday and Wednesday
						// ticked give "一 三 ".
						for (int i = 0; i < 7; i++) {
							if (checked[i]) {
								repeatString += DAYS[i] + " ";
							}
						}
						// An empty string would match no label, so ticking no day falls back to
						// the one-shot value.
						if ("".equals(repeatString)) {
							repeatString = "只响一次";
						}
						show();
					}
				}).setNegativeButton("取消", null).create().show();
	}
}

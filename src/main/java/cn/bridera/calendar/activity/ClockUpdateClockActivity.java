/*
 * Edits one stored alarm. onCreate loads the record whose ID arrives in the intent extra "ID",
 * copies its fields into the activity's fields, and shows them as labels looked up in resource
 * string arrays by those fields. click either toggles a flag in place, opens a dialog (time wheel,
 * repeat presets, weekday multi-choice), or starts a picker activity whose request code
 * onActivityResult matches against an equal result code to take back the new value. The ring
 * choice passes through the "setting" SharedPreferences: the plain keys "alarmbellstyle" and
 * "alarmbell" hold the working selection, and an ID-suffixed key keeps each alarm's style between
 * visits. Tapping complete writes every field back with updateNoticeByID, calls
 * ClockAlarmUtils.startAlarm, saves the style under the alarm's key and finishes.
 */
package cn.bridera.calendar.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.util.Contants;
import cn.bridera.calendar.util.CustomMultiChoiceDialog;
import cn.bridera.calendar.util.WheelDataInitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ClockUpdateClockActivity extends SwipeToDismissBaseActivity {

	/**
	 * Recreated on every showTimePicker call; the confirm listener reads its wv_hours and wv_mins
	 * wheels.
	 */
	private WheelDataInitManager wheelDataInitManger;
	TextView add_clock_xiaoshui,add_clock_ringshen,add_clock_time,add_clock_repeter,add_clock_bemo,add_clock_ring_time,add_clock_ring_number,add_clock_ring_space,add_jiaqi_setting;
	/**
	 * Label tables loaded in onCreate; ringtimes, ring_number, ring_space and ring_xiaoshui are
	 * zero-based indexes into them, while arr_jiaqi is read at country_id - 1.
	 */
	String[] arr_times,arr_space,arr_number,arr_xiaoshui,arr_jiaqi;
	RelativeLayout rel_add_clock_timer,rel_add_clock_repeter,rel_add_clock_remarks,rel_add_clock_ring,
			rel_add_clock_ringtimes,rel_add_clock_ringnumber,rel_add_clock_space;
	LinearLayout rel_add_clock_xiaoshui,lin_view,line_rel_add_clock_space,line_rel_add_clock_selfclose;
	ImageView img_add_clock_shock,img_add_clock_self_close;
	/**
	 * dialog is the time picker; repeatdialog is the preset repeat chooser, which the pow_* cases
	 * in click dismiss, so those cases assume showChoseRepeat has already run.
	 */
	private Dialog dialog, repeatdialog;
	public ClockAlarmDBService alarmService;
	public int hours, mintues, ringtimes,ring_number,ring_xiaoshui;
	public String music_name, ring_music,ring_bemo;
	/**
	 * Filled from findAlarmByID; onCreate reads element 0 throughout, so an ID that matches no row
	 * leaves the list empty and the first get(0) throws IndexOutOfBoundsException.
	 */
	public List<AlarmClock> alarm_list;
	private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;
	/** 选中的选项，标志为true，用于存放 **/
	private boolean[] checked = new boolean[7];
	/**
	 * Initial check states handed to the weekday dialog, rebuilt from repeatString each time it
	 * opens.
	 */
	private boolean[] repeated = new boolean[7];
	/** 重复类型 **/
	private String repeatString;
	/** 日期放在数组中 */
	private String[] arrs = new String[] { "星期一", "星期二", "星期三", "星期四", "星期五",
			"星期六", "星期日" };

	boolean repeat_1_1 = false;
	boolean repeat_1_2 = false;
	boolean repeat_1_3 = false;
	boolean repeat_1_4 = false;
	boolean repeat_1_5 = false;
	boolean repeat_1_6 = false;
	boolean repeat_1_7 = false;
	/**
	 * Defaults only; onCreate overwrites all four from the record. For isShock and isSelfClose, 0
	 * means off and any other value on.
	 */
	public int ring_space=2;
	public int isShock=1;
	public int isSelfClose=1;
	/**
	 * One-based, unlike the other indexes, so it is shifted by one whenever it meets arr_jiaqi or
	 * the picker.
	 */
	public int country_id=1;
	
	// sharedPreferences存储的数据
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	
	/**
	 * Fields written by the two music lookups; the arrays survive from one call to the next.
	 */
	private Cursor localCursor, systemCursor;
	private String[] localArray, systemArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_clock);
		alarmService = new ClockAlarmDBService(this);
		alarm_list = new ArrayList<AlarmClock>();
		// A missing extra gives 0, which is then passed to findAlarmByID like any other ID.
		int ID = getIntent().getIntExtra("ID", 0);
		alarm_list.clear();
		alarm_list.addAll(alarmService.findAlarmByID(ID));
		arr_times = getResources().getStringArray(R.array.ring_times);
		arr_space = getResources().getStringArray(R.array.ring_space);
		arr_number = getResources().getStringArray(R.array.ring_number);
		arr_xiaoshui = getResources().getStringArray(R.array.ring_xiaoshui);
		arr_jiaqi = getResources().getStringArray(R.array.ring_jiaqi);
		rel_add_clock_timer = (RelativeLayout) findViewById(R.id.rel_add_clock_timer);
		add_clock_time = (TextView) findViewById(R.id.add_clock_time);
		rel_add_clock_repeter = (RelativeLayout) findViewById(R.id.rel_add_clock_repeter);
		add_clock_repeter = (TextView) findViewById(R.id.add_clock_repeter);
		rel_add_clock_remarks = (RelativeLayout) findViewById(R.id.rel_add_clock_remarks);
		add_clock_bemo = (TextView) findViewById(R.id.add_clock_bemo);
		rel_add_clock_ring = (RelativeLayout) findViewById(R.id.rel_add_clock_ring);
		add_clock_ringshen = (TextView) findViewById(R.id.add_clock_ringshen);
		img_add_clock_shock = (ImageView) findViewById(R.id.img_add_clock_shock);
		line_rel_add_clock_selfclose = (LinearLayout) findViewById(R.id.line_rel_add_clock_selfclose);
		img_add_clock_self_close = (ImageView) findViewById(R.id.img_add_clock_self_close);
		rel_add_clock_ringtimes = (RelativeLayout) findViewById(R.id.rel_add_clock_ringtimes);
		add_clock_ring_time = (TextView) findViewById(R.id.add_clock_ring_time);
		rel_add_clock_ringnumber = (RelativeLayout) findViewById(R.id.rel_add_clock_ringnumber);
		add_clock_ring_number = (TextView) findViewById(R.id.add_clock_ring_number);
		line_rel_add_clock_space = (LinearLayout) findViewById(R.id.line_rel_add_clock_space);
		rel_add_clock_space = (RelativeLayout) findViewById(R.id.rel_add_clock_space);
		add_clock_ring_space = (TextView) findViewById(R.id.add_clock_ring_space);
		add_jiaqi_setting = (TextView) findViewById(R.id.add_jiaqi_setting);
		add_clock_xiaoshui = (TextView) findViewById(R.id.add_clock_xiaoshui);
		rel_add_clock_xiaoshui = (LinearLayout) findViewById(R.id.rel_add_clock_xiaoshui);
		lin_view = (LinearLayout) findViewById(R.id.lin_view);
		
		isShock=alarm_list.get(0).getIsshock();
		isSelfClose=alarm_list.get(0).getSelf_close();
		country_id=alarm_list.get(0).getCountry_id();
		
		// Same image and visibility rules that the toggles in click apply, so the screen opens in
		// the stored state.
		if (isShock==0) {
			img_add_clock_shock.setImageResource(R.drawable.clock_close);
		}else {
			img_add_clock_shock.setImageResource(R.drawable.clock_open);
		}
		// With self-close off, the xiaoshui row shows and lin_view hides; with it on, the reverse.
		if (isSelfClose==0) {
			img_add_clock_self_close.setImageResource(R.drawable.clock_close);
			lin_view.setVisibility(View.GONE);
			rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
		}else {
			img_add_clock_self_close.setImageResource(R.drawable.clock_open);
			lin_view.setVisibility(View.VISIBLE);
			rel_add_clock_xiaoshui.setVisibility(View.GONE);
		}

		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		// 得到当前闹钟铃声的类型
		int alarmbellstyle = setting.getInt("alarmbellstyle"
				+ alarm_list.get(0).getID(), 1);
		editor.putInt("alarmbellstyle", alarmbellstyle);
		editor.putString("alarmbell", alarm_list.get(0).getRingshen());
		editor.commit();
		ring_music = alarm_list.get(0).getRingshen();
		// The style decides how the stored ring string becomes a label: 1 shows it as is, 2 and 3
		// look its path up in external and internal media, and 4 uses a fixed label, replaces
		// ring_music with it and hides the self-close row.
		switch (alarmbellstyle) {
		case 1:
			music_name = ring_music;
			line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
			break;
		case 2:
			music_name = showLocalMusicName(ring_music);
			line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
			break;
		case 3:
			music_name = showSystemMusicName(ring_music);
			line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
			break;
		case 4:
			music_name = "自动报时";
			ring_music=music_name;
			line_rel_add_clock_selfclose.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		
		repeatString = alarm_list.get(0).getRepeate();
		ring_bemo = alarm_list.get(0).getBemo();
		ringtimes = alarm_list.get(0).getRing_time();
		ring_number = alarm_list.get(0).getRing_number();
		ring_space = alarm_list.get(0).getRing_space();
		ring_xiaoshui = alarm_list.get(0).getRing_xiaoshui();
		hours = alarm_list.get(0).getHourse();
		mintues = alarm_list.get(0).getMinuets();
		// Zero-padded, so hours 7 and minutes 5 show as "07:05".
		add_clock_time.setText(format(hours) + ":" + format(mintues)); // 赋值
		// Matches exactly the string the pow_everyday case writes; the weekday dialog ends its
		// string with "日" and no trailing space, so a full week picked there is shown as the day
		// list itself.
		if (repeatString.equals("一 二 三 四 五 六 日 ")) {
			add_clock_repeter.setText("每天");
		} else {
			add_clock_repeter.setText(repeatString);
		}
		add_clock_bemo.setText(ring_bemo);
		// Stored indexes go straight into the arrays; a value outside an array's range throws
		// ArrayIndexOutOfBoundsException here.
		add_clock_ring_time.setText(arr_times[ringtimes]);
		add_clock_ring_number.setText(arr_number[ring_number]);
		add_clock_ring_space.setText(arr_space[ring_space]);
		add_clock_ringshen.setText(music_name);
		add_clock_xiaoshui.setText(arr_xiaoshui[ring_xiaoshui]);
		add_jiaqi_setting.setText(arr_jiaqi[country_id-1]);
		
		// The interval row only makes sense when more than the first entry of ring_number is
		// chosen, i.e. index 1 or more.
		if (ring_number>=1) {
			line_rel_add_clock_space.setVisibility(View.VISIBLE);
		}else {
			line_rel_add_clock_space.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Dispatches on the tapped view's id; the pow_* ids belong to the preset dialog's layout, the
	 * rest to this screen.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.rel_add_clock_timer:
			showTimePicker();
			break;
		case R.id.rel_add_clock_repeter:
			showChoseRepeat();
			break;
		case R.id.rel_add_clock_remarks:
			Intent intent_remark = new Intent(this, ClockRemarkActivity.class);
			intent_remark.putExtra("remarks", ring_bemo);
			// Request codes 1 to 7 each pair with an equal result code in onActivityResult.
			startActivityForResult(intent_remark, 5);
			break;
		case R.id.rel_add_clock_ring:
			Intent intent_ring = new Intent(this, ClockRingShenActivity.class);
			startActivityForResult(intent_ring, 1);
			break;
		case R.id.rel_add_clock_shock:
			if (isShock==0) {
				isShock=1;
				img_add_clock_shock.setImageResource(R.drawable.clock_open);
			}else {
				isShock=0;
				img_add_clock_shock.setImageResource(R.drawable.clock_close);
			}
			break;
		case R.id.rel_add_clock_self_close:
			if (isSelfClose==0) {
				isSelfClose=1;
				img_add_clock_self_close.setImageResource(R.drawable.clock_open);
				lin_view.setVisibility(View.VISIBLE);
				rel_add_clock_xiaoshui.setVisibility(View.GONE);
			}else {
				isSelfClose=0;
				img_add_clock_self_close.setImageResource(R.drawable.clock_close);
				lin_view.setVisibility(View.GONE);
				rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rel_add_clock_ringtimes:
			// One picker activity serves several lists: "orders" selects the list (equal to the
			// request code) and "ring_s" passes the current zero-based index.
			Intent intent_times = new Intent(this, ClockRingSpaceActivity.class);
			intent_times.putExtra("ring_s", ringtimes);
			intent_times.putExtra("orders", 2);
			startActivityForResult(intent_times, 2);
			break;
		case R.id.rel_add_clock_ringnumber:
			Intent intent_numbers = new Intent(this,ClockRingSpaceActivity.class);
			intent_numbers.putExtra("ring_s", ring_number);
			intent_numbers.putExtra("orders", 3);
			startActivityForResult(intent_numbers, 3);
			break;
		case R.id.rel_add_clock_space:
			Intent intent_space = new Intent(this, ClockRingSpaceActivity.class);
			intent_space.putExtra("ring_s", ring_space);
			intent_space.putExtra("orders", 4);
			startActivityForResult(intent_space, 4);
			break;
		case R.id.rel_add_clock_xiaoshui:
			Intent intent_xiaoshui = new Intent(this, ClockRingSpaceActivity.class);
			intent_xiaoshui.putExtra("ring_s", ring_xiaoshui);
			intent_xiaoshui.putExtra("orders", 6);
			startActivityForResult(intent_xiaoshui, 6);
			break;
		case R.id.rel_add_jiaqi_setting:
			Intent intent_jiqqi = new Intent(this,ClockRingSpaceActivity.class);
			// Converted to a zero-based index here; case 7 of onActivityResult adds the 1 back.
			intent_jiqqi.putExtra("ring_s", country_id-1);
			intent_jiqqi.putExtra("orders", 7);
			startActivityForResult(intent_jiqqi, 7);
			break;
		case R.id.set_button_back:
			finish();
			break;
		case R.id.add_complete:
			alarmService = new ClockAlarmDBService(this);
			alarmService.updateNoticeByID(1, hours, mintues, repeatString,ring_bemo,ring_music,ringtimes,
					ring_number,ring_space,isShock,isSelfClose,ring_xiaoshui,country_id,alarm_list.get(0).getID());
			ClockAlarmUtils.startAlarm(this);
			setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
			editor = setting.edit();
			// Takes the working style, which the ring picker may have changed, and stores it under
			// this alarm's ID so the next onCreate restores it.
			int alarmbellstyle = setting.getInt("alarmbellstyle", 1);
			editor.putInt("alarmbellstyle" + alarm_list.get(0).getID(), alarmbellstyle);
			// Keyed by the last list element's ID; with the single row findAlarmByID returns for
			// one ID this is the same alarm.
			editor.putInt("ring_number_"+alarm_list.get(alarm_list.size()-1).getID(), ring_number);
			editor.commit();
			finish();
			break;
		case R.id.pow_one:
			// Each preset sets repeatString, updates the label and closes the preset chooser.
			repeatString = "只响一次";
			add_clock_repeter.setText(repeatString);
			repeatdialog.dismiss();
			break;
		case R.id.pow_everyday:
			repeatString = "一 二 三 四 五 六 日 ";
			add_clock_repeter.setText("每天");
			repeatdialog.dismiss();
			break;
		case R.id.pow_onetofive:
			repeatString = "一 二 三 四 五 ";
			add_clock_repeter.setText(repeatString);
			repeatdialog.dismiss();
			break;
		case R.id.pow_workday:
			repeatString = "工作日";
			add_clock_repeter.setText(repeatString);
			repeatdialog.dismiss();
			break;
		case R.id.pow_byself:
			// Opens the weekday dialog, then closes the preset chooser behind it.
			showRepeterDialog();
			repeatdialog.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result only counts when its code equals the request code; any other result, such as a
		// cancelled picker, leaves the fields and labels unchanged.
		switch (requestCode) {
		case 1:// 返回闹铃信息
			if (resultCode == 1) {
					// 获取铃声类型
				editor = setting.edit();
				// Style as the ring picker left it in the working key, default 1.
				int alarmbellstyle = setting.getInt("alarmbellstyle", 1);
				// 读取用户当前选择的铃声地址
				editor = setting.edit();
				ring_music = setting.getString("alarmbell", "");
				// Mirrors onCreate's style switch, but also restores the self-close and xiaoshui
				// rows, since a previous style 4 selection may have hidden them.
				switch (alarmbellstyle) {
				case 1:
					music_name = ring_music;
					line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
					if (isSelfClose==0) {
						lin_view.setVisibility(View.GONE);
						rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
					}else {
						lin_view.setVisibility(View.VISIBLE);
						rel_add_clock_xiaoshui.setVisibility(View.GONE);
					}
					break;
				case 2:
					music_name = showLocalMusicName(ring_music);
					line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
					if (isSelfClose==0) {
						lin_view.setVisibility(View.GONE);
						rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
					}else {
						lin_view.setVisibility(View.VISIBLE);
						rel_add_clock_xiaoshui.setVisibility(View.GONE);
					}
					break;
				case 3:
					music_name = showSystemMusicName(ring_music);
					line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
					if (isSelfClose==0) {
						lin_view.setVisibility(View.GONE);
						rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
					}else {
						lin_view.setVisibility(View.VISIBLE);
						rel_add_clock_xiaoshui.setVisibility(View.GONE);
					}
					break;
				case 4:
					// For style 4 the label comes from the result intent rather than preferences,
					// so data must be non-null here.
					music_name = data.getStringExtra("ring_music");
					ring_music=music_name;
					line_rel_add_clock_selfclose.setVisibility(View.GONE);
					lin_view.setVisibility(View.GONE);
					rel_add_clock_xiaoshui.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				add_clock_ringshen.setText(music_name);
				}
			break;
		case 2:
			if (resultCode == 2) {
				ringtimes = data.getIntExtra("ring_s", 0);
				add_clock_ring_time.setText(arr_times[ringtimes]);
			}
			break;
		case 3:
			if (resultCode == 3) {
				ring_number = data.getIntExtra("ring_s", 0);
				add_clock_ring_number.setText(arr_number[ring_number]);
				if (ring_number>=1) {
					line_rel_add_clock_space.setVisibility(View.VISIBLE);
				}else {
					line_rel_add_clock_space.setVisibility(View.GONE);
				}
			}
			break;
		case 4:
			if (resultCode == 4) {
				ring_space = data.getIntExtra("ring_s", 0);
				add_clock_ring_space.setText(arr_space[ring_space]);
			}
			break;
		case 5:
			if (resultCode == 5) {
				ring_bemo = data.getStringExtra("ring_bemo");
				add_clock_bemo.setText(ring_bemo);
			}
			break;
		case 6:
			if (resultCode==6) {
				ring_xiaoshui=data.getIntExtra("ring_s", 0);
				add_clock_xiaoshui.setText(arr_xiaoshui[ring_xiaoshui]);
			}
			break;
		case 7:
			if (resultCode==7) {
				// Back to one-based; a missing extra gives 1, so country_id becomes 2.
				country_id=data.getIntExtra("ring_s", 1)+1;
				add_jiaqi_setting.setText(arr_jiaqi[country_id-1]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 弹出时间选择器
	 */
	private void showTimePicker() {
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_date, null);
		wheelDataInitManger = new WheelDataInitManager();
		// The wheels start at the current time, not at the alarm's stored time.
		wheelDataInitManger.init(view, Calendar.getInstance(), WheelDataInitManager.TIME, this);
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The wheel item index is used directly as the hour and minute, so both wheels
				// count from 0.
				hours = wheelDataInitManger.wv_hours.getCurrentItem();
				mintues = wheelDataInitManger.wv_mins.getCurrentItem();
				Log.e("msgs", "选择的时间为：" +hours+"   "+mintues);
				add_clock_time.setText(format(hours) + ":"
						+ format(mintues));
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	//选择重复
	public void showChoseRepeat(){
		// Tapping outside closes it with repeatString unchanged; its buttons are handled by the
		// pow_* cases in click.
		repeatdialog=new Dialog(this, R.style.date_picker_dialog);
		repeatdialog.setCanceledOnTouchOutside(true);
		repeatdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_choserepeat, null);
		repeatdialog.setContentView(view);
		repeatdialog.show();
	}
	
	/**
	 * Builds a Monday-first check list from repeatString, shows the multi-choice dialog, and on
	 * confirm rebuilds repeatString from the ticked days.
	 */
	private void showRepeterDialog() {
		repeated = new boolean[7];
		// The two labels that are not day lists leave every box unchecked.
		if (!"只响一次".equals(repeatString)&&!"工作日".equals(repeatString)) {
			String[] setStr = repeatString.split(" ");
			// Values returned by Contants.getDayOfNum are treated as 1-based positions in arrs, so
			// a returned 1 checks arrs[0].
			int[] dayOfNum = Contants.getDayOfNum(setStr);
			for (int i = 0; i < dayOfNum.length; i++) {
				repeated[dayOfNum[i] - 1] = true;
			}
		}
		// 重复日期的dialog
		multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(this);
		CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder
				.setTitle(R.string.chongfu)
				// 自定义组组件
				.setMultiChoiceItems(arrs, repeated, null)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Rebuilt from scratch in arrs order; ticking the first and third
								// boxes gives "一 三 ", and the last day is appended without a
								// trailing space.
								repeatString = "";
								repeat_1_1 = false;
								checked = multiChoiceDialogBuilder
										.getCheckedItems();
								if (checked[0] == true) {
									repeatString = repeatString + "一 ";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								if (checked[1] == true) {
									repeatString = repeatString + "二 ";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								if (checked[2] == true) {
									repeatString = repeatString + "三 ";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								if (checked[3] == true) {
									repeatString = repeatString + "四 ";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								if (checked[4] == true) {
									repeatString = repeatString + "五 ";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								if (checked[5] == true) {
									repeatString = repeatString + "六 ";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								if (checked[6] == true) {
									repeatString = repeatString + "日";
									repeat_1_1 = true;
								} else
									repeat_1_2 = false;
								// With no box ticked, repeat_1_1 keeps the false it was reset to,
								// and none of the other flags is ever set true in this code, so an
								// empty selection falls back to the one-shot label.
								if (repeat_1_1 == false && repeat_1_2 == false
										&& repeat_1_3 == false
										&& repeat_1_4 == false
										&& repeat_1_5 == false
										&& repeat_1_6 == false
										&& repeat_1_7 == false) {
									repeatString = "只响一次";
								}
								add_clock_repeter.setText(repeatString);
							}
						}).setNegativeButton("取消", null).create();
		multiChoiceDialog.show();
	}

	/**
	 * 个位数前面加零
	 * 
	 * @param x
	 */
	private String format(int x) {
		// Pads only single characters: 7 becomes "07", 12 stays "12", and -5 stays "-5".
		String s = "" + x;
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}
	
	/** 获取本地存储音乐标题 **/
	public String showLocalMusicName(String music_url) {
		// Returns the media title whose file path equals music_url; with no match position stays 0
		// and the first title is returned.
		int position = 0;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Sorted by title_key, so the array index equals the cursor row for that title.
			localCursor = this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, "title_key");
			if (localCursor != null) {
				localArray = new String[localCursor.getCount()];
				localCursor.moveToFirst();
				for (int i = 0; i < localCursor.getCount(); i++) {
					localArray[i] = localCursor
							.getString(localCursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					Log.e("msgs", "localArray[i]===" + i + localArray[i]);
					String str = localCursor
							.getString(localCursor
									.getColumnIndex(MediaStore.Audio.Media.DATA));
					// Compares file paths; if several rows match, the last one wins.
					if (str.equals(music_url)) {
						position = i;
						Log.e("msgs", "position==" + position);
					}
					localCursor.moveToNext();
				}
				localCursor.close();
			}
		}
		// If storage is not mounted or the query gives null, localArray keeps whatever an earlier
		// call left, and with no array the stored path itself is shown. An empty result makes it
		// zero-length, so reading index 0 throws ArrayIndexOutOfBoundsException.
		if (localArray == null) {
			return music_url;
		}
		return localArray[position];
	}

	/** 获取系统存储音乐标题 **/
	public String showSystemMusicName(String music_url) {
		int position = 0;
		// Queries internal media without the mount check the external lookup needs.
		systemCursor = this.getContentResolver().query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null,
				"title_key");
		if (systemCursor != null) {
			systemArray = new String[systemCursor.getCount()];
			// moveToNext starts from before the first row, and getPosition gives the array slot
			// for each title.
			while (systemCursor.moveToNext()) {
				systemArray[systemCursor.getPosition()] = systemCursor
						.getString(systemCursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String str = systemCursor
						.getString(systemCursor
								.getColumnIndex(MediaStore.Audio.Media.DATA));
				if (str.equals(music_url)) {
					position = systemCursor.getPosition();
				}
			}
			systemCursor.close();
		}
		// Null only when no query here has ever returned a cursor; an empty cursor gives a
		// zero-length array, and then reading index 0 throws.
		if (systemArray == null) {
			return music_url;
		}
		return systemArray[position];
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}

/*
 * Backs an add-alarm screen. It fills the form with defaults and the current time, lets the user
 * change each setting through in-place dialogs or by starting picker activities, and writes the
 * finished alarm to the database in complete(). The settings live in public fields: the time, the
 * repeat text, the note, the ring music, indexes into resource string arrays, and 0/1 flags.
 * onActivityResult updates these fields from each picker's result. onCreate must run before
 * onCreateView, because the view code indexes the string arrays that onCreate loads. The ring
 * choice is passed through the "setting" SharedPreferences, where "alarmbellstyle" decides how the
 * ring's display name is worked out.
 */
package cn.bridera.calendar.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ClockRemarkActivity;
import cn.bridera.calendar.activity.ClockRingShenActivity;
import cn.bridera.calendar.activity.ClockRingSpaceActivity;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.util.Contants;
import cn.bridera.calendar.util.CustomMultiChoiceDialog;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.adapter.ClockAlarmAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClockFragment extends Fragment {

	/**
	 * complete() replaces this with a new instance before the insert and again before the query.
	 */
	public  ClockAlarmDBService alarmService ;
	/**
	 * complete() refills this after the insert, and the ID of its last element keys the per-alarm
	 * preference entries.
	 */
	public List<AlarmClock> alarm_list ;
	 /**
	  * Built in complete() over alarm_list, only so the last row can be marked unselected before
	  * the activity finishes.
	  */
	 public ClockAlarmAdapter alarmAdapter;

    /**
     * These start at the current clock time in onCreateView and change only when the time picker's
     * confirm button is pressed.
     */
    public int hours,mintues;                                                                        //选定的小时、分钟
    /**
     * Both are indexes and not raw values: ring_number indexes arr_number and ring_xiaoshui
     * indexes arr_xiaoshui.
     */
    public int ring_number,ring_xiaoshui;                                                            //响铃次数、小睡时间
    Context context ;
    /**
     * ring_bemo starts as 闹钟. For local or system rings, ring_music holds the stored preference
     * value, which is matched against the media DATA path; the name shown is kept apart in
     * music_name.
     */
    public String ring_bemo,ring_music;                                                              //备注、铃声音乐
    RelativeLayout rel_add_clock_timer,rel_add_clock_repeter,rel_add_clock_remarks,rel_add_clock_ring,rel_add_clock_ringtimes,rel_add_clock_ringnumber,rel_add_clock_space;
    LinearLayout rel_add_clock_xiaoshui,line_rel_add_clock_selfclose,line_rel_add_clock_space,lin_view;
    ImageView img_add_clock_self_close ,img_add_clock_shock;
    TextView add_clock_time,add_clock_repeter,add_clock_bemo,add_clock_ringshen,add_clock_ring_time,add_clock_ring_number,add_clock_ring_space,add_clock_xiaoshui,add_jiaqi_setting;
    private Dialog dialog;
    /**
     * An index into arr_times that starts at 0; it goes to the picker and comes back under the
     * "ring_s" extra.
     */
    public int ringtimes;
    /**
     * These two formats only read the current hour (00 to 23) and minute as two-digit text, which
     * is then parsed to ints for the starting time.
     */
    SimpleDateFormat formatHour = new SimpleDateFormat("HH");
    SimpleDateFormat formatMinte = new SimpleDateFormat("mm");
    /**
     * Loaded in onCreate. Every int setting is shown by indexing one of these arrays, so any index
     * a picker returns must fall inside the matching array.
     */
    String[] arr_times,arr_space,arr_number,arr_xiaoshui,arr_jiaqi;
    /**
     * Monday-to-Sunday labels for the custom repeat dialog; index i here matches index i in
     * checked and repeated.
     */
    private String[] arrs = {"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
    private boolean[] checked = new boolean[7];
    /**
     * repeated is the pre-check state handed to the dialog, and checked receives what the user
     * confirmed.
     */
    private boolean[] repeated = new boolean[7];
    boolean repeat_1_1=false,repeat_1_2=false,repeat_1_3=false,repeat_1_4=false,repeat_1_5=false,repeat_1_6=false,repeat_1_7=false;
    /**
     * Holds either a label (只响一次 or 工作日) or day characters each followed by a space, such as 一 二 三
     * 四 五 followed by a space; this text is stored as the alarm's repeat value.
     */
    private String repeatString;
    private Dialog repeatdialog;
    private WheelDataInitManager wheelDataInitManger;
    /**
     * ring_space starts at index 2 of arr_space. isShock and isSelfClose use 0 for off and 1 for
     * on. country_id is 1-based, while its picker and arr_jiaqi are 0-based.
     */
    public int ring_space = 2, isShock = 0, isSelfClose = 0 , country_id = 1;
	private SharedPreferences setting;
	private Editor editor;
	public String music_name;
    /**
     * The Context argument is not used; the new fragment starts with the default field values.
     */
    public static ClockFragment create(Context mContext) {
    	ClockFragment clockFragment = new ClockFragment();
        return clockFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Created here so the service and list exist before any view or result callback runs.
    	alarmService = new ClockAlarmDBService(getActivity());
    	alarm_list = new ArrayList<AlarmClock>();
    	// 初始化响铃时间、间隔、次数、小睡时间、国家节假日控件的数据
		arr_times = getResources().getStringArray(R.array.ring_times);
		arr_space = getResources().getStringArray(R.array.ring_space);
		arr_number = getResources().getStringArray(R.array.ring_number);
		arr_xiaoshui = getResources().getStringArray(R.array.ring_xiaoshui);
		arr_jiaqi = getResources().getStringArray(R.array.ring_jiaqi);
    }

    @Override
    public void onResume() {
    	super.onResume();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflates the same form layout an activity would use; the lookups below bind its rows and
		// value labels.
		View view = inflater.inflate(R.layout.activity_add_clock, container, false);
        rel_add_clock_timer = (RelativeLayout) view.findViewById(R.id.rel_add_clock_timer);// 闹钟时间控件
        add_clock_time = (TextView) view.findViewById(R.id.add_clock_time);// 闹钟时间控件的值
        rel_add_clock_repeter = (RelativeLayout) view.findViewById(R.id.rel_add_clock_repeter);// 闹钟重复控件
        add_clock_repeter = (TextView) view.findViewById(R.id.add_clock_repeter);// 闹钟重复控件的值
        rel_add_clock_remarks = (RelativeLayout) view.findViewById(R.id.rel_add_clock_remarks);// 闹钟备注控件
        add_clock_bemo = (TextView) view.findViewById(R.id.add_clock_bemo);// 闹钟备注控件的值
        add_clock_ringshen = (TextView) view.findViewById(R.id.add_clock_ringshen);// 铃声控件
        img_add_clock_shock = (ImageView) view.findViewById(R.id.img_add_clock_shock);// 震动控件
        line_rel_add_clock_selfclose = (LinearLayout) view.findViewById(R.id.line_rel_add_clock_selfclose);// 自动关闭布局
        img_add_clock_self_close = (ImageView) view.findViewById(R.id.img_add_clock_self_close);// 自动关闭控件
        rel_add_clock_ringtimes = (RelativeLayout) view.findViewById(R.id.rel_add_clock_ringtimes);// 响铃时间控件
        add_clock_ring_time = (TextView) view.findViewById(R.id.add_clock_ring_time);// 响铃时间控件的值
        rel_add_clock_ringnumber = (RelativeLayout) view.findViewById(R.id.rel_add_clock_ringnumber);// 响铃次数控件
        add_clock_ring_number = (TextView) view.findViewById(R.id.add_clock_ring_number);// 响铃次数控件的值
        line_rel_add_clock_space = (LinearLayout) view.findViewById(R.id.line_rel_add_clock_space);// 响铃间隔布局
        rel_add_clock_space = (RelativeLayout) view.findViewById(R.id.rel_add_clock_space);// 间隔控件
        add_clock_ring_space = (TextView) view.findViewById(R.id.add_clock_ring_space);// 间隔的值
        add_jiaqi_setting = (TextView) view.findViewById(R.id.add_jiaqi_setting);// 国家节假日设置的值
        add_clock_xiaoshui = (TextView) view.findViewById(R.id.add_clock_xiaoshui);// 小睡的值
        rel_add_clock_xiaoshui = (LinearLayout) view.findViewById(R.id.rel_add_clock_xiaoshui);// 小睡布局
		lin_view = (LinearLayout) view.findViewById(R.id.lin_view);// 小睡+间隔下面的布局
		// 初始化震动控件
		if (isShock == 0) {
			img_add_clock_shock.setImageResource(R.drawable.clock_close);
		} else {
			img_add_clock_shock.setImageResource(R.drawable.clock_open);
		}
		// 初始化自动关闭控件
		if (isSelfClose == 0) {
			img_add_clock_self_close.setImageResource(R.drawable.clock_close);
			// With auto-close off, the snooze row shows and the row below snooze and interval is
			// hidden; turning auto-close on swaps the two.
			rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
			lin_view.setVisibility(View.GONE);
		} else {
			img_add_clock_self_close.setImageResource(R.drawable.clock_open);
			rel_add_clock_xiaoshui.setVisibility(View.GONE);
			lin_view.setVisibility(View.VISIBLE);
		}
		// Resets the shared ring choice to style 1 with the default name. Both onActivityResult
		// and complete() read these keys, so they see this default until the ring picker writes
		// new values.
		setting = getActivity().getSharedPreferences("setting", 0);
		editor = setting.edit();
		editor.putInt("alarmbellstyle", 1);
		editor.putString("alarmbell", "下一站");
		editor.commit();
		// These defaults match the values just written to preferences, so the label and the stored
		// alarm agree before any change.
		ring_music = "下一站";
        repeatString = "只响一次";
        ring_bemo = "闹钟";
        add_clock_bemo.setText(ring_bemo);
        // Indexes into the arrays loaded in onCreate: ringtimes 0, ring_number 0 and ring_space 2.
        add_clock_ring_time.setText(arr_times[ringtimes]);
        add_clock_ring_number.setText(arr_number[ring_number]);
        add_clock_ring_space.setText(arr_space[ring_space]);
        add_clock_ringshen.setText(ring_music);
		// Example: at 7:05, formatHour gives 07 and formatMinte gives 05, so hours becomes 7,
		// mintues becomes 5 and the label reads 07:05.
		Date curDate = new Date(System.currentTimeMillis());
		hours = Integer.parseInt(formatHour.format(curDate));
		mintues = Integer.parseInt(formatMinte.format(curDate));
		add_clock_time.setText(format(hours) + ":" + format(mintues));
        // Each row below either opens a dialog in place or starts a picker with a request code;
        // onActivityResult matches the code and handles the result only when it returns the same
        // number as resultCode.
        view.findViewById(R.id.rel_add_clock_timer).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showTimePicker();
			}
		});
        view.findViewById(R.id.rel_add_clock_repeter).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showChoseRepeat();
			}
		});
        view.findViewById(R.id.rel_add_clock_remarks).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_remark = new Intent(getActivity(), ClockRemarkActivity.class);
				intent_remark.putExtra("remarks", ring_bemo);
				// Request code 5; the edited note comes back under the ring_bemo extra.
				getActivity().startActivityForResult(intent_remark, 5);
			}
		});
        view.findViewById(R.id.rel_add_clock_ring).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_ring = new Intent(getActivity(),ClockRingShenActivity.class);
				// Request code 1. The ring picker returns its choice through the "setting"
				// preferences, not only through the intent.
				getActivity().startActivityForResult(intent_ring,1);
			}
		});
        view.findViewById(R.id.rel_add_clock_ringtimes).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ClockRingSpaceActivity serves several settings. "ring_s" carries the current
				// index and "orders" picks which list it shows; here both the order and the
				// request code are 2.
				Intent intent_times = new Intent(getActivity(),ClockRingSpaceActivity.class);
				intent_times.putExtra("ring_s", ringtimes);
				intent_times.putExtra("orders", 2);
				getActivity().startActivityForResult(intent_times,2);
			}
		});
        view.findViewById(R.id.rel_add_clock_ringnumber).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_numbers = new Intent(getActivity(),ClockRingSpaceActivity.class);
				intent_numbers.putExtra("ring_s", ring_number);
				intent_numbers.putExtra("orders", 3);
				getActivity().startActivityForResult(intent_numbers,3);
			}
		});
        view.findViewById(R.id.rel_add_clock_space).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_space = new Intent(getActivity(),ClockRingSpaceActivity.class);
				intent_space.putExtra("ring_s", ring_space);
				intent_space.putExtra("orders", 4);
				getActivity().startActivityForResult(intent_space,4);
			}
		});
        view.findViewById(R.id.rel_add_jiaqi_setting).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_jiqqi = new Intent(getActivity(),ClockRingSpaceActivity.class);
				// country_id is 1-based, so it is lowered by one for the picker; onActivityResult
				// adds the one back.
				intent_jiqqi.putExtra("ring_s", country_id - 1);
				intent_jiqqi.putExtra("orders", 7);
				getActivity().startActivityForResult(intent_jiqqi,7);
			}
		});
        view.findViewById(R.id.rel_add_clock_xiaoshui).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent_xiaoshui = new Intent(getActivity(),ClockRingSpaceActivity.class);
				intent_xiaoshui.putExtra("ring_s", ring_xiaoshui);
				intent_xiaoshui.putExtra("orders", 6);
				getActivity().startActivityForResult(intent_xiaoshui,6);
			}
		});
        
        // Flips isShock between 0 and 1 and swaps the icon; the value is written only when
        // complete() runs.
        view.findViewById(R.id.rel_add_clock_shock).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isShock == 0) {
							isShock = 1;
							img_add_clock_shock.setImageResource(R.drawable.clock_open);
						} else {
							isShock = 0;
							img_add_clock_shock.setImageResource(R.drawable.clock_close);
						}
					}
				});
        // The same kind of toggle for auto-close. It also swaps which of the snooze row and the
        // row below it is visible, matching the first layout pass.
        view.findViewById(R.id.rel_add_clock_self_close).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (isSelfClose == 0) {
							isSelfClose = 1;
							img_add_clock_self_close.setImageResource(R.drawable.clock_open);
							lin_view.setVisibility(View.VISIBLE);
							rel_add_clock_xiaoshui.setVisibility(View.GONE);
						} else {
							isSelfClose = 0;
							img_add_clock_self_close.setImageResource(R.drawable.clock_close);
							lin_view.setVisibility(View.GONE);
							rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
						}
					}
				});
		return view;
	}
    
    /**完成添加闹钟操作
	 * */
	public void complete() {
		// 往数据库中插入数据
		alarmService = new ClockAlarmDBService(getActivity());
		// Inserts one row built from the current field values, with the literal 1 as the first
		// argument, in the order this service method's parameters expect.
		alarmService.insertNotice(1,hours,mintues,repeatString,ring_bemo,ring_music,ringtimes,ring_number,ring_space,isShock,isSelfClose,ring_xiaoshui,country_id);
		// 启动闹钟服务
		ClockAlarmUtils.startAlarm(getActivity());
		// 更新闹钟管理页面的数据
		alarmService = new ClockAlarmDBService(getActivity());
		// Reloads every alarm and treats the last element as the row just inserted. The code
		// relies on findAllAlarm returning at least that row, because size()-1 would be -1 on an
		// empty list.
		alarm_list = alarmService.findAllAlarm();
		setting = getActivity().getSharedPreferences("setting", 0);
		editor = setting.edit();
		int alarmbellstyle = setting.getInt("alarmbellstyle", 1);
		// Copies the current bell style and ring count into keys suffixed with the new alarm's ID;
		// for ID 12 these are alarmbellstyle12 and ring_number_12.
		editor.putInt("alarmbellstyle"+alarm_list.get(alarm_list.size()-1).getID(), alarmbellstyle);
		editor.putInt("ring_number_" + alarm_list.get(alarm_list.size()-1).getID(), ring_number);
		editor.commit();
		alarmAdapter = new ClockAlarmAdapter(getActivity(), alarm_list);
		// Marks the new last row as not selected in the adapter's selection map.
		alarmAdapter.getIsSelected().put(alarm_list.size()-1, false);
		// Closes the host activity, so this step must stay last.
		getActivity().finish();
	}
	/**跳转到各选择界面后的数据回传
	 * */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("msg","onActivityResult"+requestCode);
		 // Each case acts only when resultCode equals its request code; any other result leaves
		 // the fields and views unchanged.
		 switch (requestCode) {
         //调用闹钟铃声设置
	         case 1:
		            // Reads the picker's choice from the "setting" preferences that onCreateView
		            // opened. alarmbellstyle decides how alarmbell becomes a display name, and an
		            // empty string is used if the key is missing.
		            if (resultCode == 1) {
						editor = setting.edit();
						int alarmbellstyle = setting.getInt("alarmbellstyle", 1);
						editor = setting.edit();
						ring_music = setting.getString("alarmbell", "");
						// Styles 1 to 3 show the auto-close row and set the snooze and interval
						// rows from isSelfClose. Style 4 hides all three rows. Any other style
						// leaves music_name as it was before the label update.
						switch (alarmbellstyle) {
						case 1:
							// Style 1 stores a plain name, which is shown unchanged.
							music_name = ring_music;
							line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
							if (isSelfClose == 0) {
								lin_view.setVisibility(View.GONE);
								rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
							} else {
								lin_view.setVisibility(View.VISIBLE);
								rel_add_clock_xiaoshui.setVisibility(View.GONE);
							}
							break;
						case 2:
							// Style 2 keeps a path in ring_music and shows the title of the
							// external audio file whose path matches it.
							music_name = showLocalMusicName(ring_music);
							line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
							if (isSelfClose == 0) {
								lin_view.setVisibility(View.GONE);
								rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
							} else {
								lin_view.setVisibility(View.VISIBLE);
								rel_add_clock_xiaoshui.setVisibility(View.GONE);
							}
							break;
						case 3:
							// Style 3 does the same lookup against internal, system audio.
							music_name = showSystemMusicName(ring_music);
							line_rel_add_clock_selfclose.setVisibility(View.VISIBLE);
							if (isSelfClose == 0) {
								lin_view.setVisibility(View.GONE);
								rel_add_clock_xiaoshui.setVisibility(View.VISIBLE);
							} else {
								lin_view.setVisibility(View.VISIBLE);
								rel_add_clock_xiaoshui.setVisibility(View.GONE);
							}
							break;
						case 4:
							// Style 4 takes the name from the intent extra, so ring_music is
							// overwritten with it and the saved alarm stores this name.
							music_name = data.getStringExtra("ring_music");
							ring_music = music_name;
							line_rel_add_clock_selfclose.setVisibility(View.GONE);
							lin_view.setVisibility(View.GONE);
							rel_add_clock_xiaoshui.setVisibility(View.GONE);
							break;						
		         	}
					add_clock_ringshen.setText(music_name);
		            }
	            break;
         case 2:
	       //调用响铃时间设置
	        if (resultCode == 2) {
	    	    // The index falls back to 0 when the extra is missing.
	    	    ringtimes = data.getIntExtra("ring_s", 0);
	    	    add_clock_ring_time.setText(arr_times[ringtimes]);
	        }
            break;
         case 3:
		     //调用响铃次数设置
             if (resultCode == 3) {
	             ring_number = data.getIntExtra("ring_s", 0);
	             add_clock_ring_number.setText(arr_number[ring_number]);
	             // The interval row shows only when ring_number is 1 or more; for example, index 0
	             // hides it and index 2 shows it.
	             if (ring_number >= 1) {
		             line_rel_add_clock_space.setVisibility(View.VISIBLE);
	             }else {
				     line_rel_add_clock_space.setVisibility(View.GONE);
				 }
             }
             break;
         case 4:
		     //调用响铃间隔设置
	         if (resultCode == 4) {
		         ring_space = data.getIntExtra("ring_s", 0);
		         add_clock_ring_space.setText(arr_space[ring_space]);			
	         } 
              break;
         case 5:
		     //调用备注设置
		     if (resultCode == 5) {
		     	ring_bemo = data.getStringExtra("ring_bemo");
		     	add_clock_bemo.setText(ring_bemo);
		     } 
	          break;
         case 6:
	           //调用小睡设置
	           if (resultCode == 6) {
	            	ring_xiaoshui = data.getIntExtra("ring_s", 0);
	            	add_clock_xiaoshui.setText(arr_xiaoshui[ring_xiaoshui]);
	           }
	           break;
         case 7:
        	 //调用国家节假日设置
	           if (resultCode == 7) {
	            	// The picker returns a 0-based index, so 0 becomes country_id 1 and shows
	            	// arr_jiaqi[0]. If the extra is missing, the default of 1 gives country_id 2.
	            	country_id = data.getIntExtra("ring_s", 1) + 1;
	            	add_jiaqi_setting.setText(arr_jiaqi[country_id - 1]);
	           }
	           break;
         default:
	           break;
		 }
	}
	
	/**显示时间选择器
	 * */
	private void showTimePicker() {
		// A titleless dialog in the date_picker_dialog style, kept in a field so the button
		// handlers can dismiss it.
		dialog = new Dialog(getActivity(), R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_date, null);
		wheelDataInitManger = new WheelDataInitManager();
		// The wheels are set up in TIME mode from the current calendar, not from the hours and
		// mintues already chosen.
		wheelDataInitManger.init(view, Calendar.getInstance(),WheelDataInitManager.TIME,getActivity());
		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Wheel positions are used directly as the hour and minute, so position 0 means
				// hour 0 and minute 0.
				hours = wheelDataInitManger.wv_hours.getCurrentItem();
				mintues = wheelDataInitManger.wv_mins.getCurrentItem();
				Log.e("msgs", "选择的时间为："+hours+"   "+mintues);
				add_clock_time.setText(format(hours) + ":" + format(mintues));
				dialog.dismiss();         
		}
	});

	btn_cancel.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			dialog.dismiss();
		}
	});
	// Cancel only dismisses the dialog, so the fields keep their previous time.
	dialog.setContentView(view);
	dialog.show();
}
	 public void showChoseRepeat( ){
		 // Each preset sets repeatString and the label, then closes the dialog. The label differs
		 // from the stored text only for every day, which is shown as 每天.
		 repeatdialog = new Dialog(getActivity(), R.style.date_picker_dialog);
		 repeatdialog.setCanceledOnTouchOutside(true);
		 repeatdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_choserepeat, null);
		 view.findViewById(R.id.pow_one).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repeatString ="只响一次";
				add_clock_repeter.setText(repeatString);
				repeatdialog.dismiss();
			}
		});
		 view.findViewById(R.id.pow_everyday).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Every day is stored as all seven day characters, so showRepeterDialog can parse
				// them back and pre-check all seven boxes.
				repeatString = "一 二 三 四 五 六 日 ";
				add_clock_repeter.setText("每天");
				repeatdialog.dismiss();
			}
		});
		 view.findViewById(R.id.pow_onetofive).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   repeatString = "一 二 三 四 五 ";
				   add_clock_repeter.setText(repeatString);
				   repeatdialog.dismiss();
			}
		});
		 view.findViewById(R.id.pow_workday).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				   repeatString = "工作日";
				   add_clock_repeter.setText(repeatString);
				   repeatdialog.dismiss();
			}
		});
		 view.findViewById(R.id.pow_byself).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// showRepeterDialog reads repeatString, so a preset chosen earlier decides which
				// boxes start checked.
				showRepeterDialog();
				repeatdialog.dismiss();
			}
		});
		 repeatdialog.setContentView(view);
		 repeatdialog.show();
	}

	 /**
	  * Kept in a field so the confirm handler can read the checked items back from the same
	  * builder.
	  */
	 private CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder;
	 
	 /**显示自定义重复频率的选择
	 * */
	private void showRepeterDialog() {
		 // "只响一次" and "工作日" are labels, not day lists, so they are not parsed. The dialog then
		 // opens with no day checked.
		 repeated = new boolean[7];
		 // For any other text, repeatString is split on spaces and Contants.getDayOfNum turns the
		 // parts into day numbers. Each number must be 1 to 7, because it is shifted to a 0-based
		 // index into repeated.
		 if(!("只响一次".equals(repeatString)||"工作日".equals(repeatString))){
			 String[] setStr = repeatString.split(" ");
			 int[] dayOfNum =  Contants.getDayOfNum(setStr);
			 for (int i = 0; i < dayOfNum.length; i++) {
				 repeated[dayOfNum[i]-1] = true;
			 }
		 }
		multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(getActivity());
		CustomMultiChoiceDialog multiChoiceDialog = multiChoiceDialogBuilder.setTitle(R.string.pow_byself).setMultiChoiceItems(arrs, repeated, null)
				.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int whichButton) {
						// Rebuilds repeatString from scratch in Monday-to-Sunday order, and every
						// day except Sunday gets a trailing space; for example, checking Monday
						// and Wednesday gives 一 三 followed by a space.
						repeatString = "";
						repeat_1_1 = false;
						checked = multiChoiceDialogBuilder.getCheckedItems();
						if (checked[0]){
							repeatString+="一 ";
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}
						if (checked[1]){
							repeatString+="二 ";
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}
						if (checked[2]){
							repeatString+="三 ";
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}
						if (checked[3]){
							repeatString+="四 ";
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}
						if (checked[4]){
							repeatString+="五 ";
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}
						if (checked[5]){
							repeatString+="六 ";
							
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}
						if (checked[6]){
							repeatString+="日";
							repeat_1_1 = true;
						}else {
							repeat_1_2 =false;
						}

						
						// repeat_1_2 is only ever set to false here, and repeat_1_3 to repeat_1_7
						// are never changed. So this test is true exactly when no day was checked,
						// and the text then falls back to 只响一次.
						if(repeat_1_1 == false&&repeat_1_2 ==false&&repeat_1_3== false&&repeat_1_4 == false&&repeat_1_5== false&&repeat_1_6 == false&&repeat_1_7 == false){
							repeatString="只响一次";
						}
						add_clock_repeter.setText(repeatString);
					}
				}).setNegativeButton("取消", null).create();
		// Cancel passes a null listener, so repeatString keeps its previous value.
		multiChoiceDialog.show();
	}
	 
	 
	 /**补0算法
	 * */
	private String format(int x) {
		// Pads single digits with a leading zero, so 7 becomes 07 and 12 stays 12.
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
	
	// 本地铃声
		private String[] localArray;
		private Cursor localCursor;
		/**
		 * Queries external audio sorted by title_key, records every title, and returns the title
		 * of the row whose DATA path equals music_url. If no row matches, position stays 0 and the
		 * first title is returned.
		 */
		public String showLocalMusicName(String music_url) {
			int position = 0;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				localCursor = getActivity().getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, null, null, null, "title_key");
				if (localCursor != null) {
					localArray = new String[localCursor.getCount()];
					localCursor.moveToFirst();
					for (int i = 0; i < localCursor.getCount(); i++) {

						localArray[i] = localCursor.getString(localCursor
								.getColumnIndexOrThrow(Media.TITLE));
						Log.e("msgs", "localArray[i]===" + i + localArray[i]);
						String str = localCursor.getString(localCursor
								.getColumnIndex(Media.DATA));
						if (str.equals(music_url)) {
							position = i;
							Log.e("msgs", "position==" + position);
						}
						localCursor.moveToNext();
					}
					localCursor.close();
				}
			}
			// localArray is a field, so it stays null until a query in this fragment returns a
			// cursor. In that case the path itself is returned as the name.
			if (localArray == null) {
				return music_url;
			}
			return localArray[position];

		}
		// 系统铃声
		private String[] systemArray;
		private Cursor systemCursor;
		/**
		 * Does the same matching against internal audio. It walks the cursor from before its first
		 * row with moveToNext and uses getPosition as the array index, so the titles and the match
		 * position stay in step.
		 */
		public String showSystemMusicName(String music_url) {
			int position = 0;
			systemCursor = getActivity().getContentResolver().query(
					Media.INTERNAL_CONTENT_URI, null, null, null, "title_key");
			if (systemCursor != null) {
				systemArray = new String[systemCursor.getCount()];
				while (systemCursor.moveToNext()) {
					systemArray[systemCursor.getPosition()] = systemCursor
							.getString(systemCursor.getColumnIndexOrThrow(Media.TITLE));
					String str = systemCursor.getString(systemCursor.getColumnIndex(Media.DATA));
					if (str.equals(music_url)) {
						position = systemCursor.getPosition();
					}
				}
				systemCursor.close();
			}
			return systemArray[position];
		}

      @Override
      public void onDestroy() {
      	super.onDestroy();
      }


}

/*
 * Lets the user create or edit a dated memo of one of three kinds (birthday, anniversary or
 * festival) and store it through BMemoService. onCreate seeds memoCalendar either with today at
 * 08:30 or, when the launching intent carries extras, with the stored memo. The solar, lunar and
 * reminder pickers then edit memoCalendar, lunarManger, cycle and remind_type in place. A chosen
 * photo travels through one temporary file at FileTool.PATH_TEMP_ICON: the album, camera and crop
 * activities write into it, onActivityResult previews it, and saving copies it into
 * FileTool.DIR_ICON. The ensure button derives the reminder date from memoCalendar and
 * remind_type, fills the memo, creates or updates the record and closes the screen.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Contacts;
import cn.bridera.calendar.util.DateFormatManager;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.util.WheelDataInitManager;
import cn.bridera.calendar.view.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

/**
 * The fields below are the screen's working state. click, the picker listeners and
 * onActivityResult all read and write the same memoCalendar and lunarManger, and every place that
 * changes the date rebuilds lunarManger from it.
 */
public class CreateBirthdayActivity extends SwipeToDismissBaseActivity {
	/**
	 * Holds whichever picker dialog was opened last; each picker replaces it, and its confirm and
	 * cancel listeners dismiss through this field.
	 */
	private Dialog dialog;
	private RelativeLayout addLayout;
	private TextView timeView;
	private TextView nltimeView;
	private TextView alarmTimeView;
	private TextView contextView;
	private TextView nameView;
	private EditText titleView;
	private TextView saveTimeView;
	private EditText phone;
	/*** 类型 **/
	private int tempInt = 2;

	private RadioButton birthRadioBtn;
	private RadioButton anniRadioBtn;
	private RadioButton fesRadioBtn;
	private ImageView check_NView;
	private ImageView check_YView;
	/**
	 * Editor on the private "setting" preferences, used after a save to set birthday_flash to
	 * true.
	 */
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	private WheelDataInitManager wheelDataInitManger;

	/**
	 * Date and time of the memo itself; everything shown and saved is derived from it, while
	 * remindCalendar is only a scratch copy filled at save time.
	 */
	private Calendar memoCalendar;
	private Calendar remindCalendar;

	private LinearLayout phoneLayout;
	private RelativeLayout headerLayout;

	/** 农历日期 **/
	private String nlYear;
	/**
	 * nlYear, nlMonth and nlDay cache the lunar label text written by getLunarString and are read
	 * only in onCreate; the pickers build their labels directly.
	 */
	private String nlMonth;
	private String nlDay;
	private LunarManager lunarManger;
	private BMemoService bmemoService;
	private BMemo memo;


	private Bundle data;

	/**
	 * Bare file name inside FileTool.DIR_ICON, not a full path; onCreate joins it with that
	 * directory to show the photo, and saveHeaderImage replaces it when a new photo is copied in.
	 */
	private String iconPath;
	private CircleImageView headerImageView;

	// 拍照得到的图片的保存地址
	private File tempIconFile;

	// 拍照得到的图片【原始图片】
	private Uri iconImageUri;

	/**
	 * Request codes for the photo flow; onActivityResult also handles 0 for the note editor and 1
	 * for the contact picker, so these must stay distinct from both.
	 */
	private static final int ALBUM_WITH_DATA = 1001; // 从相册获取
	private static final int CAMERA_WITH_DATA = 1002; // 拍摄照片
	private static final int CROP = 1003; // 裁剪图片

	private static final int ICON_SIDE_LENGTH = 300; // 头像的尺寸(边长)

	/**
	 * 0 when the date was last set on the solar row, 1 when set on the lunar row; saved as cycle 6
	 * for 1 and 4 otherwise, and a loaded cycle of 6 restores 1.
	 */
	private int cycle = 0;
	/**
	 * Reminder offset from 1 to 4; the reminder falls remind_type - 1 days before the memo date,
	 * so 1 is the same day and 4 is three days before.
	 */
	private int remind_type = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createbirthday);

		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();


		memoCalendar = Calendar.getInstance();
		remindCalendar = Calendar.getInstance();
		// Drops milliseconds, then zeroes seconds and sets 08:30, so a new memo defaults to today
		// at 08:30:00.000; the five-argument set leaves the cleared second and millisecond fields
		// alone.
		memoCalendar.setTimeInMillis(memoCalendar.getTimeInMillis() / 1000 * 1000);
		memoCalendar.set(Calendar.SECOND, 0);
		memoCalendar.set(memoCalendar.get(Calendar.YEAR), memoCalendar.get(Calendar.MONTH), memoCalendar.get(Calendar.DATE), 8, 30);
		wheelDataInitManger = new WheelDataInitManager();
		bmemoService = new BMemoService(this);

		// Initial lunar converter for the default date; getLunarString replaces it, and the lunar
		// picker reads whatever lunarManger holds when it opens.
		lunarManger = new LunarManager(memoCalendar.getTimeInMillis(), this);

		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		headerImageView = (CircleImageView) findViewById(R.id.header);
		titleView = (EditText) findViewById(R.id.title);
		phoneLayout = (LinearLayout) findViewById(R.id.phone_layout);
		phone = (EditText) findViewById(R.id.phone);
		addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		timeView = (TextView) findViewById(R.id.time);
		nltimeView = (TextView) findViewById(R.id.nltime);
		alarmTimeView = (TextView) findViewById(R.id.alarmtime);
		contextView = (TextView) findViewById(R.id.context);
		nameView = (TextView) findViewById(R.id.name);
		saveTimeView = (TextView) findViewById(R.id.savetime);
		birthRadioBtn = (RadioButton) findViewById(R.id.birthRadioBtn);

		birthRadioBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setBirthdayType();
                }
            }
        });

        anniRadioBtn = (RadioButton) findViewById(R.id.anniRadioBtn);

        anniRadioBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setAnniversaryType();
                }
            }
        });
        fesRadioBtn = (RadioButton) findViewById(R.id.fesRadioBtn);

        fesRadioBtn.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setFestivalType();
                }
            }
        });

		check_NView = (ImageView) findViewById(R.id.check_N);
		check_YView = (ImageView) findViewById(R.id.check_Y);
		
		titleView.setMaxWidth(titleView.getWidth());
		contextView.setMaxWidth(titleView.getWidth());
		contextView.setMaxHeight(titleView.getHeight());

			
		// Any extras at all switch the screen to edit mode: the memo is read from key "birthday",
		// and the field data stays non-null so the save path later updates instead of creating.
		data = getIntent().getExtras(); // 获得备忘录
		if (data != null) {
			memo = (BMemo) data.getSerializable("birthday");
			titleView.setText(memo.getTitle());
			// memoCalendar must take the stored time before getLunarString runs, or the lunar
			// label would show the default date.
			memoCalendar.setTimeInMillis(memo.getTime());
			remind_type = memo.getRemind_type();
			iconPath = memo.getIcon(); // keep the stored photo unless a new one is chosen
			getLunarString();
			phone.setText(memo.getPhone_num());
			timeView.setText(DateFormatManager.getTime(true, memoCalendar));
			nltimeView
					.setText(new StringBuilder().append(nlYear).append(getString(R.string.year)).append(nlMonth).append(getString(R.string.month)).append(nlDay).toString());

			// Picks the reminder label by offset; a remind_type outside 1 to 4 leaves the label as
			// laid out.
			switch (remind_type) {
			case 1:
				alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_0)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
		
				break;

			case 2:
				alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_1)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
	
				break;
			case 3:
				alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_2)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
			
				break;

			case 4:
				alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_3)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
			
				break;

			}

			contextView.setText(memo.getContent());

			// Switches the layout and tempInt to the stored kind; any other memo_type keeps the
			// default tempInt of 2.
			if (memo.getMemo_type() == 2) {
				setBirthdayType();
			} else if (memo.getMemo_type() == 3) {
				setAnniversaryType();
			} else if (memo.getMemo_type() == 4) {
				setFestivalType();
			}
			
			// A stored cycle of 6 marks a lunar-based memo: it restores cycle 1 and swaps the
			// check marks as a tap on the lunar row does, while other values keep cycle 0.
			if (memo.getCycle() == 6) {
				cycle = 1;
				check_YView.setVisibility(View.INVISIBLE);
				check_NView.setVisibility(View.VISIBLE);
			}

		} else {
			// New memo: the blank BMemo is filled only at save time, and data stays null, which
			// selects create.
			memo = new BMemo();
			getLunarString();
			timeView.setText(DateFormatManager.getTime(true, memoCalendar));
			nltimeView
					.setText(new StringBuilder().append(nlYear).append(getString(R.string.year)).append(nlMonth).append(getString(R.string.month)).append(nlDay).toString());

		}
		// An empty icon name skips this and leaves the layout's header image in place.
		if (!TextUtils.isEmpty(memo.getIcon())) {
			showHeader(new File(FileTool.DIR_ICON, memo.getIcon()).getPath());

		}
	}

	/**
	 * Birthday kind (memo type 2): shows the phone, contact import and photo rows and sets the
	 * birthday labels; called from the radio listener and from onCreate for stored type 2.
	 */
	private void setBirthdayType() {
		phoneLayout.setVisibility(View.VISIBLE);
		addLayout.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);
		nameView.setText(getString(R.string.name));
		saveTimeView.setText(getString(R.string.birthday_time));
		tempInt = 2;
	}

	/**
	 * Anniversary kind (type 3) hides those three rows, though their phone and photo values are
	 * still written on save.
	 */
	private void setAnniversaryType() {
		phoneLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
		nameView.setText(getString(R.string.anniversary));
		saveTimeView.setText(getString(R.string.creat_time));
		tempInt = 3;
	}

	/**
	 * Festival kind (type 4) hides the same rows as anniversary; only the labels and tempInt
	 * differ.
	 */
	private void setFestivalType() {
		phoneLayout.setVisibility(View.GONE);
		addLayout.setVisibility(View.GONE);
		headerLayout.setVisibility(View.GONE);
		nameView.setText(getString(R.string.festivals_name));
		saveTimeView.setText(getString(R.string.festivals_time));
		tempInt = 4;
	}

	/**
	 * Rebuilds lunarManger from memoCalendar and caches the lunar year, month and day text for the
	 * label; call it after memoCalendar changes.
	 */
	private void getLunarString() {
		lunarManger = new LunarManager(memoCalendar.getTimeInMillis(), this);
		nlYear = new StringBuilder().append(lunarManger.getLunarYear()).toString();
		nlMonth = lunarManger.getLunarMonthString();
		nlDay = lunarManger.getSLunarDayString();
	}

	/**
	 * Single handler dispatched on the clicked view's id, covering cancel, save, photo, note,
	 * contact import and the three picker rows.
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			close();
			break;
		case R.id.ensure:
			// A blank or whitespace-only title stops here with a toast, before any photo is copied
			// or anything is written.
			if (titleView.getText().toString().trim() == null
					|| titleView.getText().toString().trim().equals("")) {
				Utils.toast(this, getString(R.string.input_cenghu));
				return;
			}
			// Must run before memo.setIcon below, because it moves a freshly chosen photo into
			// DIR_ICON and updates iconPath; with no temp photo, iconPath keeps its loaded value.
			saveHeaderImage();
			// The reminder date is the memo date moved back remind_type - 1 days with the same
			// hour and minute; for example, a memo on 10 March at 08:30 with remind_type 3 gives 8
			// March at 08:30.
			remindCalendar.setTimeInMillis(memoCalendar.getTimeInMillis());
			remindCalendar.add(Calendar.DATE, 1 - remind_type);
			// 保存数据库
			LunarManager memoLunar = new LunarManager(memoCalendar.getTime(),
					this);
			// Both dates are converted separately because moving back up to three days can cross
			// into another lunar month or year.
			LunarManager remindLunar = new LunarManager(remindCalendar.getTime(),
					this);

			// The stored time is truncated to whole seconds, as the default was in onCreate.
			memo.setTime(memoCalendar.getTimeInMillis() / 1000 * 1000);
			memo.setMemo_type(tempInt);
			memo.setTitle(titleView.getText().toString());
			memo.setContent(contextView.getText().toString());
			memo.setIcon(iconPath);
			memo.setPhone_num(phone.getText().toString());
			memo.setSyear(memoCalendar.get(Calendar.YEAR));
			// Calendar.MONTH is zero-based and is stored as is, so March is saved as 2; the remind
			// month below follows the same rule.
			memo.setSmonth(memoCalendar.get(Calendar.MONTH));
			memo.setSdate(memoCalendar.get(Calendar.DATE));
			memo.setRsyear(remindCalendar.get(Calendar.YEAR));
			memo.setRsmonth(remindCalendar.get(Calendar.MONTH));
			memo.setRsdate(remindCalendar.get(Calendar.DATE));
			memo.setNyear(memoLunar.getLunarYear());
			memo.setNmonth(memoLunar.getLunarMonth());
			memo.setNdate(memoLunar.getLunarDay());
			memo.setRnyear(remindLunar.getLunarYear());
			memo.setRnmonth(remindLunar.getLunarMonth());
			memo.setRndate(remindLunar.getLunarDay());
			memo.setHour(memoCalendar.get(Calendar.HOUR_OF_DAY));
			memo.setMinute(memoCalendar.get(Calendar.MINUTE));
			memo.setRhour(remindCalendar.get(Calendar.HOUR_OF_DAY));
			memo.setRminute(remindCalendar.get(Calendar.MINUTE));
			// Week of month comes from the reminder date, while day of week is kept for both
			// dates.
			memo.setWeek_of_month(remindCalendar.get(Calendar.WEEK_OF_MONTH));
			memo.setDay_of_week(memoCalendar.get(Calendar.DAY_OF_WEEK));
			memo.setRday_of_week(remindCalendar.get(Calendar.DAY_OF_WEEK));
			memo.setWeeks(memoCalendar.get(Calendar.DAY_OF_WEEK) + "");
			memo.setRweeks(remindCalendar.get(Calendar.DAY_OF_WEEK) + "");
			// cycle 1 (lunar) is saved as 6 and anything else as 4; onCreate maps 6 back to 1.
			memo.setCycle(cycle==1 ? 6:4);
			memo.setRemind_type(remind_type);
			memo.setCountry(0);
			memo.setModifytime(Calendar.getInstance().getTimeInMillis());

			// data is the launching extras: null means a new memo, which also gets its creation
			// time; otherwise the loaded memo object is updated.
			if (data == null) {
				memo.setCreatetime(Calendar.getInstance().getTimeInMillis());
				bmemoService.createMemo(memo);
			} else {
				bmemoService.updateMemo(memo);
			}

			// After the write, records the change in the "setting" preferences and on the
			// application object before closing.
			editor.putBoolean("birthday_flash", true);
			editor.commit();
                        ((MyApplication)getApplication()).setIsChanged(true);
			close();
			
			break;

		case R.id.header:
			showPicturePicker(this);
			break;

		// Opens the note editor with the current text; the reply comes back as request 0 in
		// onActivityResult.
		case R.id.context:
			Intent input = new Intent(this, InputActivity.class);
			input.putExtra("beizhu", contextView.getText().toString());
			startActivityForResult(input, 0);
			break;

		// Contact import; a picked contact returns as request 1.
		case R.id.add:
			Intent intent = new Intent(this, ContactsBirthdayActivity.class);
			startActivityForResult(intent, 1);
			break;

		// Tapping the solar row marks the memo as solar-based at once, so cycle is 0 even if the
		// picker is then cancelled; the lunar row below does the same with 1.
		case R.id.time_click:
			cycle=0;
			check_YView.setVisibility(View.VISIBLE);
			check_NView.setVisibility(View.INVISIBLE);
			showDatePicker();
			break;

		case R.id.nltime_click:
			 cycle=1;
			check_YView.setVisibility(View.INVISIBLE);
			check_NView.setVisibility(View.VISIBLE);
			showNlDatePicker();
			break;

		case R.id.alarmtime_click:
			showTimePicker();
			break;
		}
	}

	/**
	 * Handles replies from the note editor (0), the contact picker (1) and the photo flow; here
	 * data is the reply Intent, which hides the field of the same name that marks edit mode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 图片裁剪后本地路径
		final File temp = new File(FileTool.PATH_TEMP_ICON);
		// temp is the single file that the album, camera and crop activities write into, because
		// each was given it as EXTRA_OUTPUT.
		switch (requestCode) {
		case 0:
			// The note editor's reply is accepted only with result code 0, and the text is read
			// under "beizhu".
			if (resultCode == 0) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					contextView.setText(bundle.getString("beizhu"));
				}
			}
			break;
		case 1:
			// The contact picker signals success with result code 1.
			if (resultCode == 1) {
				if (data != null) {
					Bundle bundle = data.getExtras();
					Contacts contacts = (Contacts) bundle.getSerializable("contacts");
					if(!TextUtils.isEmpty(contacts.getBirthday())){ //如果该联系人有生日字段
						// The birthday string is cut at fixed positions, so it must read year,
						// month and day as in 1990-05-17, giving 1990, month index 4 and day 17;
						// set(y, m, d) keeps the current hour and minute, and a contact without a
						// birthday keeps the date but still fills name and phone.
						int year = Integer.parseInt(contacts.getBirthday().substring(0, 4));
						int month = Integer.parseInt(contacts.getBirthday().substring(5, 7));
						int day = Integer.parseInt(contacts.getBirthday().substring(8, 10));
						memoCalendar.set(year, month-1, day);
						
					}
					LunarManager lunar = new LunarManager(memoCalendar.getTimeInMillis(), this);			
					lunarManger = lunar; // the lunar picker opens at the imported date, not at today
					timeView.setText(DateFormatManager.getTime(true, memoCalendar));
					nltimeView
							.setText(new StringBuilder().append(lunar.getLunarYear()).append(getString(R.string.year)).append(lunar.getLunarMonthString()).append(getString(R.string.month)).append(lunar.getSLunarDayString()).toString());
					titleView.setText(contacts.getName());
					phone.setText(contacts.getTel());
				}
			}

			break;

		/*** 相册或拍照获取头像时需要的调用方法 **/

		// 从相册获得头像
		case ALBUM_WITH_DATA:
			// The album picker crops straight into temp, so a non-empty file after RESULT_OK is
			// the final photo and is previewed with no crop step; any other outcome deletes temp
			// so that saveHeaderImage finds nothing.
			if (resultCode == Activity.RESULT_OK &&temp.exists()&& temp.length() > 0) {
				showHeader(FileTool.PATH_TEMP_ICON);
			}else{
				temp.delete();
			}
	
			break;
		// 照相获得头像
		case CAMERA_WITH_DATA:
			// The camera writes the full photo into temp; cropImageUri then crops it back into the
			// same file, and that reply arrives as CROP.
			if ((resultCode == Activity.RESULT_OK) &&temp.exists()&& temp.length() > 0) {

				cropImageUri();

			}else{
				temp.delete();
			}
			
			break;
		// 裁剪后拿到图片
		case CROP:
			// Unlike the album and camera cases, this checks only the result code; showHeader
			// falls back to the default image if temp is missing.
			if (resultCode == Activity.RESULT_OK) {
				
				showHeader(FileTool.PATH_TEMP_ICON);
				
			}else{
				temp.delete();
			}
			break;
		}
	}

	// 设置提醒时间 弹出时间选择器
	private void showTimePicker() {
		// Reminder dialog whose wheels are initialised from memoCalendar; confirm writes the
		// chosen offset and time back.
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_remind, null);
		wheelDataInitManger.init(view, memoCalendar, 6, this);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wheel indexes are used directly: index 0 gives remind_type 1 (same day), and the
				// hour and minute indexes become the hour and minute, so 8 and 30 give 08:30. Only
				// the time of day changes here, and because remindCalendar is copied from
				// memoCalendar at save time, this sets both the memo time and the reminder time.
				remind_type = wheelDataInitManger.wv_remindday.getCurrentItem() + 1;
				memoCalendar.set(memoCalendar.get(Calendar.YEAR), memoCalendar.get(Calendar.MONTH), memoCalendar.get(Calendar.DATE),
						wheelDataInitManger.wv_hours.getCurrentItem(), wheelDataInitManger.wv_mins.getCurrentItem());
				
				Utils.i("选择后的时间"+ Utils.yyyy_MM_dd_HH_mm_ss.format(memoCalendar.getTime()));
				// Same label choice as in onCreate, refreshed for the new offset and time.
				switch (remind_type) {
				case 1:
					alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_0)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
					
					break;

				case 2:
					alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_1)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
			
					break;
				case 3:
					alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_2)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
				
					break;
				case 4:
					alarmTimeView.setText(new StringBuilder().append(getString(R.string.alarm_day_3)).append(DateFormatManager.getRemindDate(memoCalendar)).append(getString(R.string.alarm_set)).toString());
			
					break;
			
				}
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	// 设置农历日期 弹出农历日期选择器
	private void showNlDatePicker() {
		// Lunar date picker; its wheels start from lunarManger, so lunarManger must already match
		// memoCalendar, which is why every date change rebuilds it.
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_time, null);
		wheelDataInitManger.init_nl(view, memoCalendar, lunarManger, this);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label uses the year index plus START_YEAR and the month and day text that
				// the wheel manager gives for the chosen indexes.
				int str_year = wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR;
				String str_month = wheelDataInitManger.getItem_Month(wheelDataInitManger.wv_month.getCurrentItem(), str_year, lunarManger);
				String str_day = wheelDataInitManger.getItem_Day(wheelDataInitManger.wv_day.getCurrentItem(), lunarManger);
				nltimeView.setText(new StringBuilder().append(str_year).append(getString(R.string.year)).append(str_month).append(getString(R.string.month)).append(str_day).toString());

				// Converts the chosen lunar year (index + 1901), month (index + 1) and raw day
				// index, with the current hour and minute, into a new solar Calendar that replaces
				// memoCalendar rather than changing it.
				memoCalendar = wheelDataInitManger.getTimeByNlTime_3(lunarManger, wheelDataInitManger.wv_year.getCurrentItem() + 1901,
						wheelDataInitManger.wv_month.getCurrentItem() + 1, wheelDataInitManger.wv_day.getCurrentItem(),
						memoCalendar.get(Calendar.HOUR_OF_DAY), memoCalendar.get(Calendar.MINUTE));
				// Rebuilt from the converted date so that the next lunar picker and the save see
				// the same date.
				lunarManger = new LunarManager(memoCalendar.getTime(), CreateBirthdayActivity.this);
				timeView.setText(DateFormatManager.getTime(true, memoCalendar));
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();

	}

	// 设置日期 弹出日期选择器
	private void showDatePicker() {
		// Solar date picker, opened at memoCalendar.
		dialog = new Dialog(this, R.style.date_picker_dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_time, null);
		wheelDataInitManger.init(view, memoCalendar, WheelDataInitManager.DATE, this);

		Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Year is index + START_YEAR, the month index is taken as Calendar's zero-based
				// month, and day is index + 1, so month index 4 with day index 16 gives 17 May;
				// set(y, m, d) keeps the hour and minute.
				memoCalendar.set(wheelDataInitManger.wv_year.getCurrentItem() + WheelDataInitManager.START_YEAR, wheelDataInitManger.wv_month.getCurrentItem(),
						wheelDataInitManger.wv_day.getCurrentItem() + 1);
				LunarManager lunar = new LunarManager(memoCalendar.getTimeInMillis(), CreateBirthdayActivity.this);
				lunarManger = lunar; // the lunar picker opens at the chosen date
				timeView.setText(DateFormatManager.getTime(true, memoCalendar));
				nltimeView
						.setText(new StringBuilder().append(lunar.getLunarYear()).append(getString(R.string.year)).append(lunar.getLunarMonthString()).append(getString(R.string.month)).append(lunar.getSLunarDayString()).toString());
				dialog.dismiss();
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	/******* 相册或拍照获取头像时需要的调用方法 *********************************************************************/
	
	private void showHeader(String path) {
		// An empty path does nothing; a path to a missing file shows the default header image, and
		// otherwise the file is decoded at full size.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (!file.exists()) {
				headerImageView
						.setImageResource(R.drawable.image_birthday_header_default);
			} else {
				headerImageView.setImageBitmap(BitmapFactory.decodeFile(file
						.getPath()));
			}
		}
	}

	// 启动选择图片
	private void showPicturePicker(Context context) {

		// Makes sure DIR_ICON and the temp file exist before any picker runs; a failed
		// createNewFile is only printed, and the flow goes on.
		File dir = new File(FileTool.DIR_ICON);
		tempIconFile = new File(FileTool.PATH_TEMP_ICON);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (!tempIconFile.exists()) {

			try {
				tempIconFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		iconImageUri = Uri.parse("file://" + tempIconFile.getPath());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setItems(R.array.take_pictures,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 of take_pictures opens the album and item 1 the camera; other
						// positions do nothing.
						switch (which) {
						case 0:
							startAlbum();
							break;
						case 1:
							startCamera();
							break;
						}

					}
				}).create().show();
	}

	// 拍照获取图片
	private void startCamera() {
		// The camera writes its capture to iconImageUri instead of returning a bitmap; the reply
		// is handled as CAMERA_WITH_DATA.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, iconImageUri);
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	// 从相册获取图片
	private void startAlbum() {
		// Asks the content picker for an image cropped to a square of ICON_SIDE_LENGTH pixels and
		// saved as JPEG into iconImageUri; with return-data false, the result is read from the
		// temp file, not from the reply Intent.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		// 裁剪后图片的宽高
		intent.putExtra("outputX", ICON_SIDE_LENGTH);
		intent.putExtra("outputY", ICON_SIDE_LENGTH);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, iconImageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, ALBUM_WITH_DATA);
	}

	private void cropImageUri() {
		// 拍照后裁剪
		Intent intent = new Intent("com.android.camera.action.CROP");
		// Crops the camera photo in place: input and output are the same URI, so the square
		// replaces the full capture in temp.
		intent.setDataAndType(iconImageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1); // 裁剪框比例
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", ICON_SIDE_LENGTH);
		intent.putExtra("outputY", ICON_SIDE_LENGTH);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, iconImageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, CROP);
	}
	
	// 把临时头像复制到头像目录
	private boolean saveHeaderImage() {
		// Returns false and leaves iconPath alone when temp is missing or empty, or when copying
		// fails; the save path continues either way.
		boolean isSucceed = true;
		File file = new File(FileTool.PATH_TEMP_ICON);
		if (!file.exists() || file.length() == 0) {
			isSucceed = false;		
		}else{			
			// Named by the current time in milliseconds, so successive photos land in separate
			// files rather than overwriting an earlier one.
			File target = new File(FileTool.DIR_ICON, System.currentTimeMillis() + ".jpg");
			FileInputStream fis = null;
			FileOutputStream fos = null;
			FileChannel in = null;
			FileChannel out = null;
			try {
				fis = new FileInputStream(file);
				fos = new FileOutputStream(target);
				in = fis.getChannel();// 得到对应的文件通道
				out = fos.getChannel();// 得到对应的文件通道
				in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
				// Only the bare name is kept, matching the DIR_ICON lookup in onCreate; the temp
				// file is deleted only after a copy that raised no exception.
				iconPath = target.getName();
				file.delete();
			} catch (IOException e) {
				isSucceed = false;	
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) fis.close();
					if (in != null) in.close();
					if (fos != null) fos.close();
					if (out != null) out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSucceed;	
	}



	// 关闭
	private void close() {
		// Deletes the temp photo on a pool thread and only then finishes on the main thread, so a
		// photo picked but not saved is discarded; tempIconFile stays null when no photo picker
		// was opened, which skips the delete.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... arg0) {
				if (tempIconFile != null) {
					tempIconFile.delete();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				CreateBirthdayActivity.this.finish();
			}			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onResume() {
		// Resume and pause add nothing beyond the base activity's own handling.
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

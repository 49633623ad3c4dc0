/*
 * Fills the settings list, where each row shows an item label and may also show a remark text and
 * a check box. Which extra a row gets is decided by matching its label against the setting_remark
 * and setting_switcher string arrays. The index of the match picks what is shown: the remind time,
 * font size, cache size or week start for remarks, and one of three stored on/off values for
 * switches. Values are read from the "setting" SharedPreferences and from BMemoService each time a
 * row is drawn, so a redraw picks up current values.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.util.DataCleanManager;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.Calendar;

/**
 * 功能设置
 */

public class SettingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	// 功能设置里面所有要显示的项目文字
	private String[] items, remarkItems, switcherItems, weekStarts, font_sizes;
	private SharedPreferences setting;
	private BMemoService bMemoService;

	public SettingAdapter(Context context, String[] items) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.remarkItems = context.getResources().getStringArray(
				R.array.setting_remark);
		this.switcherItems = context.getResources().getStringArray(
				R.array.setting_switcher);
		this.weekStarts = context.getResources().getStringArray(
				R.array.week_starts);
		this.font_sizes = context.getResources()
				.getStringArray(R.array.font_size);
		setting = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		bMemoService = new BMemoService(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the layout is reused; child views are looked up on every call, and all visibilities
		// are reset below because a recycled row may belong to another item.
		if (convertView == null) { 
			convertView = inflater.inflate(R.layout.item_setting, null);
		}
		TextView item = (TextView) convertView
				.findViewById(R.id.setting_item_tv);
		TextView remark = (TextView) convertView
				.findViewById(R.id.setting_remark_tv);
		CheckBox switcher = (CheckBox) convertView
				.findViewById(R.id.setting_switcher_cb);

		// 显示当前项目的备注信息
		boolean isRemarkedItem = false;
		// Entries checked before a match set the remark INVISIBLE; a match runs its case and stops
		// the loop, and a label matching no entry ends up INVISIBLE.
		for (int p = 0; p < remarkItems.length; p++) {
			if (items[position].equals(remarkItems[p])) {
				isRemarkedItem = true;
				switch (p) {
				case 0:
					remark.setVisibility(View.VISIBLE);
					// array holds hour, minute and a day code from 1 to 4; for example {8, 30, 2}
					// gives the alarm_day_1 text followed by the time formatted with Utils.HHmm.
					// Any other code leaves only the time. The array needs at least three entries.
					int[] array = bMemoService.getMemoRemindHourAndMinute();
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.HOUR_OF_DAY, array[0]);
					cal.set(Calendar.MINUTE, array[1]);
					String text = "";
					Utils.i("array[2] "+array[2]);
					switch (array[2]) {
					case 1:
						text = context.getString(R.string.alarm_day_0);
						break;
					case 2:
						text = context.getString(R.string.alarm_day_1);
						break;
					case 3:
						text = context.getString(R.string.alarm_day_2);
						break;
					case 4:
						text = context.getString(R.string.alarm_day_3);
						break;
					}
					remark.setText(text
							+ (Utils.HHmm.format(cal.getTime())));
					break;
				case 1:
					remark.setVisibility(View.VISIBLE);
					// The stored value indexes font_sizes, so it must lie within the array; 0 is
					// used when nothing is stored.
					remark.setText(font_sizes[setting.getInt("fontsize_big", 0)]);
					break;
				case 2:
					remark.setVisibility(View.VISIBLE);
					String size = null;
					File dir = new File(FileTool.DIR_Shrink);
					try {
						// Adds the size of the DIR_Shrink folder to the app cache directory and
						// formats the sum; if either call throws, size stays null and the remark
						// gets null text.
						long yasuo = DataCleanManager.getFolderSize(dir);
						long huancun = DataCleanManager.getFolderSize(context
								.getCacheDir());
						size = DataCleanManager.getFormatSize(yasuo + huancun);
					} catch (Exception e) {
						e.printStackTrace();
					}
					remark.setText(size);
					break;
				case 3:
					remark.setVisibility(View.VISIBLE);
					// The stored week_start index picks the label from week_starts, defaulting to
					// the first entry.
					remark.setText(weekStarts[setting.getInt("week_start", 0)]);
					break;
				}
				break;
			} else
				if (!isRemarkedItem) {
					remark.setVisibility(View.INVISIBLE);
				}
		}

		// 设置是否显示切换
		boolean isSwitcherdItem = false;
		// Same match-then-break loop as for remarks, driving the check box instead.
		for (int i = 0; i < switcherItems.length; i++) {
			if (items[position].equals(switcherItems[i])) {
				isSwitcherdItem = true;
				switcher.setVisibility(View.VISIBLE);
				switch (i) {
				case 0:
					// isonoroff defaults to 1, so that switch shows checked until a value is
					// stored; the other two default to unchecked.
					switcher.setChecked(setting.getInt("isonoroff", 1) == 1);
					break;
				case 1:
					switcher.setChecked(setting.getInt(
							"notification_weather", 0) == 1);
					break;
				case 2:
					switcher.setChecked(setting.getInt("iskeyon", 0) == 1);
					break;
				}
				break;
			} else
				if (!isSwitcherdItem) {
					switcher.setVisibility(View.INVISIBLE);
				}
		}
		item.setText(items[position]);
		return convertView;
	}
}

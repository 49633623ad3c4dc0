/*
 * Renders each BMemoSort entry, which pairs a memo with a day offset, as a memo row. Each row has
 * icons for attached pictures, recordings, alarm and repeat, a background colored by memo type, a
 * title that can carry an age count, a day-offset label and a full date-time line. Delete mode is
 * shared state that the owning screen sets with setDelete and setB. When it is on, every row shows
 * a checkbox whose checked state is read from the selected array at the same position.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.BMemoSort;
import cn.bridera.calendar.util.DaysDistanceManager;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class MemoBaseAdapter extends BaseAdapter {
	private List<BMemoSort> list;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * When true, every bound row shows its checkbox. Rows already on screen only change after
	 * notifyDataSetChanged.
	 */
	private boolean isDelete = false;
	/**
	 * Holds one flag per list position and is sized to the list at construction. getView reads
	 * selected[position], so the array needs at least getCount() entries; setB can replace it.
	 */
	private boolean[] selected;
	private DaysDistanceManager daysDistanceManager;

	public static boolean flag = false;

	public MemoBaseAdapter(Context context, List<BMemoSort> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		selected = new boolean[list.size()];
		daysDistanceManager = new DaysDistanceManager();
	}
	

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Returns the live array, not a copy, so a caller can toggle entries in place and then refresh
	 * the list.
	 */
	public boolean[] getB() {
		return selected;
	}

	public void setB(boolean[] selected) {
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		boolean havePicture = false;
		boolean haveRecord = false;
		BMemo bMemo = list.get(position).getMemo();
		int days = list.get(position).getDays();

		long longTime = bMemo.getTime();
		long time = longTime;
		int type = bMemo.getMemo_type();
		String content = bMemo.getTitleOrContent(0);
		int remindType = bMemo.getRemind_type();
		int cycle = bMemo.getCycle();
		String pictrues = bMemo.getPictures();
		// Picture names are stored as one pipe-separated string. The icon shows when at least one
		// named file exists in the photo folder. For "a.jpg||b.jpg" the split gives three parts,
		// the empty middle part is skipped, and the loop stops at the first file found on disk.
		if (pictrues != null) {
			String[] picturePaths = pictrues.split("\\|");
			int lenght = picturePaths.length;
			for (int i = 0; i < lenght; i++) {
				if (TextUtils.isEmpty(picturePaths[i])) {
					continue;
				}
				File picture = new File(FileTool.DIR_PHOTO + File.separator + picturePaths[i]);
				if (picture.exists()) {
					havePicture = true;
					break;
				} else {
					continue;
				}
			}
		}
		String records = bMemo.getRecords();
		// Runs the same scan for recordings, checking names against the record folder.
		if (records != null) {
			String[] recordPaths = records.split("\\|");
			int lenght = recordPaths.length;
			for (int i = 0; i < lenght; i++) {
				if (TextUtils.isEmpty(recordPaths[i])) {
					continue;
				}
				File recordPicture = new File(FileTool.DIR_RECORD + File.separator + recordPaths[i]);
				if (recordPicture.exists()) {
					haveRecord = true;
					break;
				} else {
					continue;
				}
			}
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adaptor_memoshow, null);

			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.recordView = (ImageView) convertView.findViewById(R.id.record);
			holder.cakeView = (ImageView) convertView.findViewById(R.id.cake);
			holder.alarmView = (ImageView) convertView.findViewById(R.id.alarm);
			holder.restartView = (ImageView) convertView.findViewById(R.id.repeat);
			holder.retimeView = (TextView) convertView.findViewById(R.id.retime);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.alltimeView = (TextView) convertView.findViewById(R.id.alltime);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.memoshowitembackground);
			holder.checkView = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A day offset of 0 shows the "today" string, and -1 clears the text.
		if (days == 0) {
			holder.retimeView.setText(context.getString(R.string.today));
		} else if (days != -1) {
			if (days < 10) {
				holder.retimeView.setText(days + "\n" + context.getString(R.string.tian));
			} else {
				holder.retimeView.setText(days + "\n" + context.getString(R.string.tian));
			}
		} else {
			holder.retimeView.setText("");
		}
		if (isDelete) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		// Both the visibility and the checked state are set on every bind, because a recycled row
		// keeps whatever its previous item left.
		if (selected[position]) {
			holder.checkView.setChecked(true);
		} else {
			holder.checkView.setChecked(false);
		}
		// The alarm icon follows remindType and the repeat icon follows cycle, each on its own.
		// Types 4 and 5 below show the repeat icon whatever the cycle is.
		if (remindType != 0) {
			holder.alarmView.setVisibility(View.VISIBLE);
			if (cycle != 0) {
				holder.restartView.setVisibility(View.VISIBLE);
			} else {
				holder.restartView.setVisibility(View.GONE);
			}
		} else {
			holder.alarmView.setVisibility(View.GONE);
			if (cycle != 0) {
				holder.restartView.setVisibility(View.VISIBLE);
			} else {
				holder.restartView.setVisibility(View.GONE);
			}
		}

		// A type below 1 gets the blue background. Type 1 and above get the red one, with the cake
		// hidden unless type 2 turns it back on.
		if (type < 1) {
			holder.cakeView.setVisibility(View.GONE);
			holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_memoshow_blue));
		} else {
			holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.layout_memoshow_red));
			holder.cakeView.setVisibility(View.GONE);
			if (type >= 2) {
				switch (type) {
				case 2:
					holder.cakeView.setVisibility(View.VISIBLE);
					// For types 2 and 3 the title gets the age from daysDistanceManager, reduced
					// by one when getFlag returns zero or more. For example, getAge 30 with
					// getFlag 0 appends "  29" plus the birthday or anniversary string.
					if (daysDistanceManager.getFlag(longTime) >= 0) {
						content += "  " + (daysDistanceManager.getAge(Long.valueOf(time)) - 1) + context.getString(R.string.sui_birthday);
					} else {
						content += "  " + daysDistanceManager.getAge(Long.valueOf(time)) + context.getString(R.string.sui_birthday);
					}
					break;

				case 3:
					holder.cakeView.setVisibility(View.GONE);
					if (daysDistanceManager.getFlag(longTime) >= 0) {
						content += "  " + (daysDistanceManager.getAge(Long.valueOf(time)) - 1) + context.getString(R.string.Anniversary);
					} else {
						content += "  " + daysDistanceManager.getAge(Long.valueOf(time)) + context.getString(R.string.Anniversary);
					}
					break;
				case 4:
				case 5:
					holder.restartView.setVisibility(View.VISIBLE);
					holder.cakeView.setVisibility(View.GONE);
					break;
				}
			}
		}
		if (havePicture) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		if (haveRecord) {
			holder.recordView.setVisibility(View.VISIBLE);
		} else {
			holder.recordView.setVisibility(View.GONE);
		}
		holder.titleView.setText(content);
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.setTimeInMillis(bMemo.getTime());

		// The date line starts from the current time with milliseconds dropped by the
		// divide-then-multiply by 1000. It then takes the memo's hour, minute and second, and is
		// finally moved by the day offset.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(c.getTimeInMillis() / 1000 * 1000);
		int houre = tempCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = tempCalendar.get(Calendar.MINUTE);
		// Type 5 uses the memo's separately stored hour and minute instead of the ones in its
		// timestamp.
		if (bMemo.getMemo_type() == 5) {
			houre = bMemo.getHour();
			minute = bMemo.getMinute();
		}
		c.set(Calendar.HOUR_OF_DAY, houre);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, tempCalendar.get(Calendar.SECOND));
		// For example, with days 3 and a memo time of 08:30:15, the line shows the date three days
		// from today at that time, formatted with Utils.yyyynMMyddrHHmm and followed by that
		// date's weekday name. A days value of -1 moves it back one day.
		c.add(Calendar.DATE, days);
		holder.alltimeView.setText(Utils.yyyynMMyddrHHmm.format(c.getTime()) + " " + Utils.getWeek(context, c.get(Calendar.DAY_OF_WEEK)));

		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView recordView;
		ImageView cakeView;
		ImageView alarmView;
		ImageView restartView;
		RelativeLayout layout;

		TextView retimeView;
		TextView titleView;
		TextView alltimeView;
		CheckBox checkView;
	}

}

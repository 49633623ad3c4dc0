/*
 * Binds memo records to list rows, showing each row's title, its date with weekday, and icons for
 * photo, recording, alarm and repeat, plus a checkbox that appears only in delete mode. The photo
 * and recording icons depend on the named files actually existing on disk, not just on names
 * stored in the memo. The checked array is sized to the list when the adapter is built and holds
 * one selection flag per row. Callers switch isDelete and read or replace that array through getB
 * and setB, and rows pick up both on their next getView.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class AllMemoBaseAdapter extends BaseAdapter {

	private Context context;
	private List<BMemo> list;
	private LayoutInflater inflater;

	/**
	 * While true, every row shows its checkbox. The flag is read only inside getView, so a change
	 * shows up once rows rebind.
	 */
	private boolean isDelete = false;
	private boolean[] checked;// 默认都是false，没有选中的，有需要可以修改

	public boolean isDelete() {
		return isDelete;
	}

	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}

	public boolean[] getB() {
		return checked;
	}

	public void setB(boolean[] checked) {
		this.checked = checked;
	}

	/**
	 * Set once in the constructor and never refreshed. The overdue test in getView therefore
	 * compares memo times with the moment the adapter was created, not with the current time.
	 */
	private Calendar calendar;

	public static boolean flag;

	public AllMemoBaseAdapter(Context context, List<BMemo> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// One flag per memo, with indexes matching list positions. It is sized only here, so the
		// array describes the list as it was at construction.
		checked = new boolean[list.size()];
		calendar = Calendar.getInstance();

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		boolean isHasPhoto = false;
		boolean isHasRecord = false;
		BMemo bMemo = list.get(position);
		long longtime = bMemo.getTime();
		int type = bMemo.getMemo_type();
		String title = bMemo.getTitleOrContent(0);
		int memoalarm = bMemo.getRemind_type();
		int memorestart = bMemo.getCycle();
		String memorecord = bMemo.getRecords();
		String mimophoto = bMemo.getPictures();
		// Recordings are stored as a '|'-separated list of file names under the record directory.
		// Empty pieces are skipped, and the first name that exists on disk is enough to show the
		// icon; for example, "a||b" checks a, skips the empty middle piece, then checks b.
		if (memorecord != null) {
			String[] mrecord = memorecord.split("\\|");
			for (int i = 0; i < mrecord.length; i++) {
				if (!TextUtils.isEmpty(mrecord[i])) {
					File file = new File(FileTool.DIR_RECORD + File.separator
							+ mrecord[i]);
					if (file.exists()) {
						isHasRecord = true;
						break;
					}
				}
			}
		}
		// Pictures follow the same rule, checked under the photo directory.
		if (mimophoto != null) {
			String[] mphoto = mimophoto.split("\\|");
			for (int i = 0; i < mphoto.length; i++) {
				if (!TextUtils.isEmpty(mphoto[i])) {
					File file = new File(FileTool.DIR_PHOTO + File.separator
							+ mphoto[i]);
					if (file.exists()) {
						isHasPhoto = true;
						break;
					}
				}
			}
		}
		boolean isover = false;
		// A memo counts as overdue when its time is earlier than the adapter's creation time. This
		// hides the alarm icon for one-off reminders further down.
		if (calendar.getTimeInMillis() > longtime) {
			isover = true;
		}
		ViewHolder holder = null;
		// Each inflated row stores its child views in a ViewHolder tag, so findViewById runs once
		// per row and recycled rows reuse the cached views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adaptor_filememoshow, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.recordView = (ImageView) convertView
					.findViewById(R.id.record);
			holder.alarmView = (ImageView) convertView.findViewById(R.id.alarm);
			holder.restartView = (ImageView) convertView
					.findViewById(R.id.repeat);
			holder.alltimeView = (TextView) convertView
					.findViewById(R.id.alltime);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.checkView = (CheckBox) convertView.findViewById(R.id.check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility, checked state and colour are set in both directions because a recycled row
		// still carries the previous memo's state.
		if (isDelete) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		if (checked[position]) {
			holder.checkView.setChecked(true);
		} else {
			holder.checkView.setChecked(false);
		}
		// Memo types of 1 or more get a red title; 0 and below stay black.
		if (type >= 1) {
			holder.titleView.setTextColor(Color.RED);
		} else {
			holder.titleView.setTextColor(Color.BLACK);

		}
		// A repeating reminder always shows both the alarm and repeat icons. A one-off reminder
		// shows the alarm icon only while not overdue. With no reminder, the repeat icon depends
		// on the cycle alone.
		if (memoalarm != 0) {
			if (memorestart != 0) {
				holder.restartView.setVisibility(View.VISIBLE);
				holder.alarmView.setVisibility(View.VISIBLE);
			} else {
				if (isover) {
					holder.alarmView.setVisibility(View.GONE);
				} else {
					holder.alarmView.setVisibility(View.VISIBLE);
				}
				holder.restartView.setVisibility(View.GONE);
			}
		} else {
			holder.alarmView.setVisibility(View.GONE);
			if (memorestart != 0) {
				holder.restartView.setVisibility(View.VISIBLE);
			} else {
				holder.restartView.setVisibility(View.GONE);
			}
		}
		if (isHasPhoto) {
			holder.imageView.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		if (isHasRecord) {
			holder.recordView.setVisibility(View.VISIBLE);
		} else {
			holder.recordView.setVisibility(View.GONE);
		}
		holder.titleView.setText(title);
		// This local Calendar shadows the field, so setting it to the memo's time leaves the
		// overdue reference untouched.
		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(longtime);
		holder.alltimeView.setText(Utils.yyyynMMyddrHHmm.format(calendar
				.getTime()) + " " + Utils.getWeek(context, calendar.get(Calendar.DAY_OF_WEEK)));
		return convertView;
	}

	/**
	 * Caches one inflated row's child views, stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView imageView;// 一张照片
		ImageView recordView;// 录音图片
		ImageView alarmView;// 闹钟图片
		ImageView restartView;// 循环图片
		TextView titleView;// 标题
		TextView alltimeView;// 所有时间
		CheckBox checkView;
	}

}

/*
 * Binds a list of BMemo records to rows of the item_schedule_memo_list2 layout, reusing recycled
 * rows through a ViewHolder stored as each view's tag. For each row getView colours and fills the
 * title and shows an image icon when the memo is type 2 or has at least one picture file on disk.
 * It shows a recording icon when a record file exists. For types other than -1 and 5 it also shows
 * repeat and alarm icons and the memo time. The list is kept by reference, so later changes to it
 * appear on the next redraw.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/**
 * 备忘列表
 */

public class ScheduleMemoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list read directly by getCount, getItem and getView; it must not be null.
	 */
	private List<BMemo> list;

	public ScheduleMemoAdapter(Context context, List<BMemo> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflate and look up child views only for a new row; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_schedule_memo_list2, null);
			viewHolder.memoTitleText = (TextView) convertView
					.findViewById(R.id.memo_title);
			viewHolder.memoTimeText = (TextView) convertView
					.findViewById(R.id.memo_time);
			viewHolder.memoImgImage = (ImageView) convertView
					.findViewById(R.id.memo_img);
			viewHolder.memoRecImage = (ImageView) convertView
					.findViewById(R.id.memo_rec);
			viewHolder.memoCycleImage = (ImageView) convertView
					.findViewById(R.id.memo_cycle);
			viewHolder.memoAlarmImage = (ImageView) convertView
					.findViewById(R.id.memo_alarm);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An out-of-range position skips binding and returns the view with whatever it last
		// showed.
		if (list.size() > 0 && position < list.size()) {
			BMemo memo = list.get(position);

			// 重要日标题颜色修改， -1黄历不处理
			if (memo.getMemo_type() >= 1 && memo.getMemo_type() <= 3) {
				// Types 1 to 3 get the important colour; types -1 and 5 set no colour and keep
				// what the recycled view had.
				viewHolder.memoTitleText.setTextColor(context.getResources()
						.getColor(R.color.schedule_memo_important));
			} else if (memo.getMemo_type() != -1 && memo.getMemo_type() != 5) {
				viewHolder.memoTitleText.setTextColor(context.getResources()
						.getColor(R.color.black));
			}

			// Type 2 appends the birthday string and type 3 the anniversary string to the title;
			// other types keep it as is.
			String title = memo.getTitleOrContent(0);
			if (memo.getMemo_type() == 2) {
				title += context.getString(R.string.birthday);
			} else if (memo.getMemo_type() == 3) {
				title += context.getString(R.string.anniversary);
			}
			if (!title.equals("") && title != null) {
				viewHolder.memoTitleText.setText(title);
			} else {
				// An empty title falls back to the literal 备忘 label.
				viewHolder.memoTitleText.setText("备忘");
			}

			// 判断是否有图片
			boolean hasPic = false;
			if (memo.getPictures() != null) {
				// Pictures are a |-separated list of file names under FileTool.DIR_PHOTO; the loop
				// stops at the first existing file, so "a.jpg||b.jpg" with only b.jpg on disk
				// skips the empty middle entry and still sets hasPic.
				String[] picPathArray = memo.getPictures().split("\\|");
				for (int i = 0; i < picPathArray.length; i++) {
					if (!TextUtils.isEmpty(picPathArray[i])) {
						File file = new File(FileTool.DIR_PHOTO + File.separator
								+ picPathArray[i]);
						if (file.exists()) {
							hasPic = true;
							break;
						}
					}
				}
			}

			// Type 2 always shows the birthday image, whether or not pictures are attached.
			if (memo.getMemo_type() == 2) {
				viewHolder.memoImgImage.setVisibility(View.VISIBLE);
				viewHolder.memoImgImage
						.setImageResource(R.drawable.memo_img_birthday);
			} else {
				if (hasPic) {
					viewHolder.memoImgImage.setVisibility(View.VISIBLE);
					viewHolder.memoImgImage
							.setImageResource(R.drawable.memo_img_pictures);
				} else {
					viewHolder.memoImgImage.setVisibility(View.GONE);
				}
			}

			// 判断是否有录音
			boolean hasMic = false;
			if (memo.getRecords() != null) {
				// Same scan as for pictures, but against FileTool.DIR_RECORD.
				String[] micPathArray = memo.getRecords().split("\\|");
				for (int i = 0; i < micPathArray.length; i++) {
					if (!TextUtils.isEmpty(micPathArray[i])) {
						File file = new File(FileTool.DIR_RECORD + File.separator
								+ micPathArray[i]);
						if (file.exists()) {
							hasMic = true;
							break;
						}
					}
				}
			}

			if (hasMic) {
				viewHolder.memoRecImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.memoRecImage.setVisibility(View.GONE);
			}

			// 黄历不显示星期重复，提醒，时间
			if (memo.getMemo_type() == -1 || memo.getMemo_type() == 5) {
				// Every view's visibility is set in both branches because a recycled row may come
				// from a memo of another type.
				viewHolder.memoTimeText.setVisibility(View.GONE);
				viewHolder.memoCycleImage.setVisibility(View.GONE);
				viewHolder.memoAlarmImage.setVisibility(View.GONE);
			} else {
				// 显示星期重复图片，cycle == 0，只执行一次，不显示
				if (memo.getCycle() != 0) {
					viewHolder.memoCycleImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.memoCycleImage.setVisibility(View.GONE);
				}
				// 显示闹钟图片， remind_type == 0 不提醒，不显示
				if (memo.getRemind_type() != 0) {
					viewHolder.memoAlarmImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.memoAlarmImage.setVisibility(View.GONE);
				}

				// 时间
				Calendar memoCalendar = Calendar.getInstance();
				// getTime is taken as epoch milliseconds, read in the device's default time zone
				// and formatted with the shared Utils.HHmm formatter.
				memoCalendar.setTimeInMillis(memo.getTime());
				viewHolder.memoTimeText.setText(Utils.HHmm.format(memoCalendar
						.getTime()));
				viewHolder.memoTimeText.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Caches the six child views found once per inflated row so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView memoTitleText, memoTimeText;
		ImageView memoImgImage, memoRecImage, memoCycleImage, memoAlarmImage;
	}
}

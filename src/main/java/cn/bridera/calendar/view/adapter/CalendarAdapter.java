/*
 * Renders one month grid cell per position from parallel arrays built by the caller. flags decides
 * whether a cell is a real day; solars and lunars supply the two date texts; zejis and todays pick
 * the day background; banjias chooses the holiday or workday badge; memos chooses the memo marker.
 * Every cell is first reset to hidden, then only real days are filled in. Cell width is a seventh
 * of the screen width. The theme preference selects the heavy or light today background and the
 * white or blue memo icon.
 */
package cn.bridera.calendar.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

public class CalendarAdapter extends BaseAdapter {

	private Context context;
	/** 标记 0不显示 */
	private int[] flags;
	private SpannableString[] solars;
	private SpannableString[] lunars;
	// 0表示没有记事，1表示有记事，2显示红色记事标记
	private int[] memos;
	// 0放假 1补班 其他都不显示
	private int[] banjias;
	// 0 都不 1是当天
	private int[] todays;
	// 是否显示择吉背景
	private boolean[] zejis;

	// 即高度
	private int height;
	private LayoutInflater inflater;

	private SharedPreferences setting;

	/**
	 * Every array is indexed by grid position and must be at least flags.length long, since
	 * getCount comes from flags. height is applied as each day cell's height.
	 */
	public CalendarAdapter(Context context, int[] flags,
			SpannableString[] solars, SpannableString[] lunars, int[] memos,
			int[] banjias, int[] todays, boolean[] zejis, int height, int page) {
		this.context = context;
		this.flags = flags;
		inflater = LayoutInflater.from(context);
		this.solars = solars;
		this.lunars = lunars;
		this.memos = memos;
		this.banjias = banjias;
		this.todays = todays;
		this.zejis = zejis;
		this.height = height;
		this.setting = context.getSharedPreferences("setting",
				Activity.MODE_PRIVATE);
	}

	public int getCount() {
		return flags.length;
	}

	public Object getItem(int position) {
		return flags[position];
	}

	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		RelativeLayout grid;
		TextView day_solar;
		TextView day_lunar;
		ImageView banjia;
		ImageView memo;

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the layout's grid-item
			// parameters without attaching the view here.
			convertView = inflater.inflate(
					R.layout.adapter_calendar_gridview, parent, false);
			viewHolder = new ViewHolder();
			// Child views are reached by index, not id, so the layout's child order (day texts
			// inside the first child, then the badge, then the memo icon) must stay as is.
			viewHolder.grid = (RelativeLayout) ((ViewGroup) convertView)
					.getChildAt(0);
			viewHolder.day_solar = (TextView) ((ViewGroup) viewHolder.grid
					.getChildAt(0)).getChildAt(0);// 公历
			viewHolder.day_lunar = (TextView) ((ViewGroup) viewHolder.grid
					.getChildAt(0)).getChildAt(1);// 农历
			viewHolder.banjia = (ImageView) viewHolder.grid.getChildAt(1);
			viewHolder.memo = (ImageView) viewHolder.grid.getChildAt(2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recycled cells keep the previous day's state, so everything is hidden and the minimum
		// height cleared before deciding. Cells whose flag is 0 stay fully hidden.
		viewHolder.grid.setMinimumHeight(0);
		viewHolder.grid.setVisibility(View.GONE);
		viewHolder.day_solar.setVisibility(View.GONE);
		viewHolder.day_lunar.setVisibility(View.GONE);
		viewHolder.banjia.setVisibility(View.GONE);
		viewHolder.memo.setVisibility(View.GONE);
		/** 当日期不等于0的时候。就是正常日期 */
		if (flags[position] != 0) {
			viewHolder.grid.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = viewHolder.grid.getLayoutParams();
			lp.height = height;
			// Seven columns split the screen width evenly; a 1080-pixel-wide screen gives
			// 154-pixel cells, with integer division dropping the remainder.
			lp.width = Utils.getScreenWidth(context) / 7;
			viewHolder.grid.setLayoutParams(lp);
			viewHolder.day_solar.setVisibility(View.VISIBLE);
			viewHolder.day_solar.setText(solars[position]);
			viewHolder.day_lunar.setVisibility(View.VISIBLE);
			viewHolder.day_lunar.setText(lunars[position]);

			// The zeji background takes precedence over today's highlight. Otherwise the
			// placeholder resets any old background before the today check.
			if (zejis[position]) {
				viewHolder.day_solar
						.setBackgroundResource(R.drawable.zeji_bg);
			} else {
				viewHolder.day_solar
						.setBackgroundResource(R.drawable.image_zhanwei);
				if (todays[position] == 1) {
					// A calendar_theme of 0 (also the default) picks the heavy today background;
					// any other value picks the light one.
					viewHolder.day_solar
							.setBackgroundResource(setting.getInt(
									"calendar_theme", 0) == 0 ? R.drawable.bg_today_heavy
									: R.drawable.bg_today_light);
				}
			}

			if (banjias[position] == 1) {
				viewHolder.banjia.setVisibility(View.VISIBLE);
				viewHolder.banjia.setImageResource(R.drawable.image_dayoff);
			} else if (banjias[position] == 0) {
				viewHolder.banjia.setVisibility(View.VISIBLE);
				viewHolder.banjia.setImageResource(R.drawable.image_holiday);
			} else {
				// Other values use INVISIBLE rather than GONE, so the badge keeps its space in the
				// layout.
				viewHolder.banjia.setVisibility(View.INVISIBLE);
			}

			// A memo value of 0 leaves the icon GONE from the reset. A value of 1 follows the
			// theme, white for theme 0 and blue otherwise.
			if (memos[position] == 2) {
				viewHolder.memo.setVisibility(View.VISIBLE);
				viewHolder.memo
						.setImageResource(R.drawable.calendar_memo_red);
			} else if (memos[position] == 1) {
				viewHolder.memo.setVisibility(View.VISIBLE);
				viewHolder.memo.setImageResource(setting.getInt(
						"calendar_theme", 0) == 0 ? R.drawable.calendar_memo_white
						: R.drawable.calendar_memo_blue);
			}

		}
		return convertView;
	}

}

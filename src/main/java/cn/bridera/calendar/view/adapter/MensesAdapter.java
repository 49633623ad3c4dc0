/*
 * Fills a grid of cycle-calendar cells from three parallel int arrays indexed by position. month
 * holds the day number shown in the cell, cycle holds a phase code that picks the cell's
 * background and text color, and a value of 1 in today marks the current day. getCount uses the
 * length of cycle, so month and today need at least as many entries.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;

public class MensesAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private int[] cycle;
	private int[] month;
	private int[] today;

	public MensesAdapter(Context context, int[] cycle, int[] month, int[] today) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.cycle = cycle;
		this.month = month;
		this.today = today;
	}

	@Override
	public int getCount() {

		return cycle.length;
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_menses, null);
		}

		FrameLayout grid_frame = (FrameLayout) convertView.findViewById(R.id.grid_frame);
		TextView grid_text = (TextView) convertView.findViewById(R.id.grid_text);
		ImageView background = (ImageView) convertView.findViewById(R.id.background);
		ImageView ovulation = (ImageView) convertView.findViewById(R.id.ovulation);
		ImageView todayImageView = (ImageView) convertView.findViewById(R.id.today);

		// A day value of zero or less hides the whole cell but keeps its slot in the grid.
		if (month[position] > 0) {
			grid_frame.setVisibility(View.VISIBLE);
			grid_text.setText(month[position] + "");
		} else {
			grid_frame.setVisibility(View.INVISIBLE);
			grid_text.setText("");
		}

		// Both overlays are hidden first so that a recycled cell does not keep the ovulation or
		// today mark of the item it showed before.
		ovulation.setVisibility(View.INVISIBLE);
		todayImageView.setVisibility(View.INVISIBLE);
		switch (cycle[position]) {
		case 0:
			grid_text.setTextColor(Color.WHITE);
			background.setImageResource(R.drawable.menses_safe);
			break;
		case 1:
			grid_text.setTextColor(Color.WHITE);
			background.setImageResource(R.drawable.menses_red);
			break;
		// Code 3 falls through into code 2. It adds the ovulation overlay and then takes the same
		// white background and text color as code 2.
		case 3:
			ovulation.setVisibility(View.VISIBLE);
			ovulation.setImageResource(R.drawable.menses_ovulation);
		case 2:
			grid_text.setTextColor(context.getResources().getColor(R.color.menses_safe));
			background.setImageResource(R.drawable.menses_white);

			break;
		// Any other code leaves the background and text color as the reused view had them.
		default:
			break;
		}

		if (today[position] == 1) {
			todayImageView.setVisibility(View.VISIBLE);
			todayImageView.setImageResource(R.drawable.image_today);
		}

		return convertView;
	}

}

/*
 * Single-choice list: b holds one checked flag per item, and getView shows the check icon where
 * the flag is true. The constructor checks the given index, and callers may read or replace the
 * array.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 单选列表（提醒、重复、响铃设置）：选中的一行显示对勾
 */
public class RemindBaseAdapter extends BaseAdapter {

	private String[] items;
	private boolean[] b;
	private LayoutInflater inflater;

	public RemindBaseAdapter(Context context, String[] items, int selected) {
		this.items = items;
		inflater = LayoutInflater.from(context);
		b = new boolean[items.length];
		// An index outside the items, such as -1, leaves every row unchecked.
		if (selected >= 0 && selected < items.length) {
			b[selected] = true;
		}
	}

	/**
	 * Returns the array the adapter draws from, so changes to it show once the list rebinds.
	 */
	public boolean[] getB() {
		return b;
	}

	/**
	 * The new array must have at least as many entries as items, or getView fails on the later
	 * rows.
	 */
	public void setB(boolean[] b) {
		this.b = b;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adaptor_remind, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item)).setText(items[position]);
		ImageView check = (ImageView) convertView.findViewById(R.id.check);
		// INVISIBLE keeps the icon's space, so the text stays aligned whether or not a row is
		// checked.
		check.setVisibility(b[position] ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}

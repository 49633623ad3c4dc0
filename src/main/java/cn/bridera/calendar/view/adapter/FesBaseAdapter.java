/*
 * Plain name list: one text row per string, with rows reused through convertView.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 名称列表, getItem 返回名称
 */
public class FesBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] names;

	public FesBaseAdapter(Context context, String[] names) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the stored string untrimmed, even though the row shows it trimmed.
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Display trims each name, so names with surrounding whitespace still line up in the list.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.adaptor_fesandseritem, parent, false);
		((TextView) convertView.findViewById(R.id.item)).setText(names[position].trim());
		return convertView;
	}
}

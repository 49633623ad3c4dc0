/*
 * Food-avoidance rows: each entry's content is shown with a running number.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.FoodAvoid;

import java.util.List;

/**
 * 饮食宜忌: one row per entry.
 */
public class SearchFoodAvoidAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<FoodAvoid> list;

	public SearchFoodAvoidAdapter(Context context, List<FoodAvoid> list) {
		this.inflater = LayoutInflater.from(context);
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
		// Unlike the position-based adapters, the ID comes from the entry itself.
		return list.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_food_avoid, parent, false);
		}
		TextView content = (TextView) convertView.findViewById(R.id.food_content);
		// The number follows position, not ID, so position 0 shows "1. " before its content.
		content.setText((position + 1) + ". " + list.get(position).getContent());
		return convertView;
	}
}

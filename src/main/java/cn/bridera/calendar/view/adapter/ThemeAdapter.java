/*
 * Lists theme names and marks the current one: a row's check image is visible only when its
 * position equals the "bgcolor" int in the "setting" preferences. With nothing stored the value is
 * 0, so the first row is marked. Layouts are reused and both child views are set on every call.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;

/**
 * 主题设置
 */

public class ThemeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	// 所有主题文字列表
	private String[] items;
	private SharedPreferences setting;

	public ThemeAdapter(Context context, String[] themeList) {
		inflater = LayoutInflater.from(context);
		this.items = themeList;
		setting = context.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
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
		if (convertView == null)
			convertView = inflater.inflate(R.layout.item_theme, null);
		TextView tv = (TextView) convertView.findViewById(R.id.theme_tv);
		ImageView img = (ImageView) convertView.findViewById(R.id.theme_img);
		tv.setText(items[position]);
		// Setting visibility in both cases clears any mark left on a recycled row.
		img.setVisibility(setting.getInt("bgcolor", 0) == position ? View.VISIBLE : View.GONE);
		return convertView;
	}
}

/*
 * Folder-picker list: one row per BFile, showing its name.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.BFile;

import java.util.List;

/**
 * 备忘录文件夹弹出列表
 */
public class PopupFileAdapter extends BaseAdapter {

	/**
	 * The list is held by reference, so the caller's edits show after notifyDataSetChanged.
	 */
	private List<BFile> list;
	private LayoutInflater inflater;

	public PopupFileAdapter(Context context, List<BFile> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with the parent but without attaching it applies the row's layout
			// parameters.
			convertView = inflater.inflate(R.layout.item_popup_file, parent, false);
		}
		((TextView) convertView.findViewById(R.id.file_name)).setText(list.get(position).getName());
		return convertView;
	}
}

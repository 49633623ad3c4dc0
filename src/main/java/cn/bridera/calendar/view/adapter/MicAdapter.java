/*
 * Recording list: each entry is a file path, and each row shows the file's last-modified time and
 * its size in kilobytes through the mic_item string.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * 备忘录的录音列表：每行显示录音时间和删除按钮（deleteMic）
 */
public class MicAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	private Context context;

	public MicAdapter(Context context, List<String> list) {
		this.context = context;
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
			convertView = inflater.inflate(R.layout.item_mic, parent, false);
		}
		// The file is read on each bind, on the calling thread.
		File f = new File(list.get(position));
		TextView name = (TextView) convertView.findViewById(R.id.mic_name);
		// The size uses integer division, so 1500 bytes shows as 1. A missing file reports 0 for
		// both time and length.
		name.setText(context.getString(R.string.mic_item, Utils.yyyy_MM_dd_HH_mm_ss.format(new Date(f.lastModified())),
				f.length() / 1024));
		return convertView;
	}
}

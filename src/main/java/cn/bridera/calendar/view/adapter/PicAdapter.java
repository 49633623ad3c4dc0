/*
 * Memo image list: each entry is a local file path. Picasso loads it as a square thumbnail of 120
 * dp, and an empty path blanks the row.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 备忘录的图片列表：每行一张缩略图和删除按钮（close）
 */
public class PicAdapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	private Context context;

	public PicAdapter(Context context, List<String> list) {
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
			convertView = inflater.inflate(R.layout.item_pic, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.pic);
		String path = list.get(position);
		if (TextUtils.isEmpty(path)) { // 分享来的内容可能没有图片路径
			// Cancelling first stops a load still pending from the row's previous path from
			// filling this row later.
			Picasso.with(context).cancelRequest(image);
			image.setImageDrawable(null);
		} else {
			int size = Utils.dipToPX(context, 120);
			// resize with centerCrop decodes the image at thumbnail size and cuts it to a square,
			// instead of loading the full photo.
			Picasso.with(context).load(new File(path)).resize(size, size).centerCrop().into(image);
		}
		return convertView;
	}
}

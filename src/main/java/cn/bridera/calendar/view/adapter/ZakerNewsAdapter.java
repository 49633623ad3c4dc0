/*
 * Binds ZakerNews items into item_zaker_news rows made of a thumbnail, a title and a text preview.
 * The same layout serves every position, and the three views are cached in a ViewHolder kept as
 * the row's tag so that recycled rows skip the lookups.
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
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ZakerNewsAdapter extends BaseAdapter {
	private Context context;
	private List<ZakerNews> list;
	private LayoutInflater inflater;

	public ZakerNewsAdapter(Context context, List<ZakerNews> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_zaker_news, null);
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.item_zaker_news_img);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_zaker_news_title);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.item_zaker_news_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZakerNews mZakerNews = list.get(position);

		String imgUrl = mZakerNews.getThumbnail_pic_s();
		// An empty or null URL hides the image; the VISIBLE branch is needed because a recycled
		// row may have been hidden for an earlier item.
		if (TextUtils.isEmpty(imgUrl)) {
			viewHolder.img.setVisibility(View.GONE);
		} else {
			viewHolder.img.setVisibility(View.VISIBLE);
			// dipToPX converts the 110 by 73 dp box to pixels, and centerCrop fills it without
			// distortion by cutting off the overflow.
			Picasso.with(context).load(imgUrl)
					.resize(Utils.dipToPX(context, 110), Utils.dipToPX(context, 73))
					.centerCrop().into(viewHolder.img);
		}

		viewHolder.title.setText(mZakerNews.getTitle());
		// The preview is HTML-stripped. Then the "&#13;" entity, every ASCII space and every
		// full-width space are removed.
		String content = Utils.filterHtml(mZakerNews.getContent());
		content = content.replace("&#13;", "");
		content = content.replace(" ", "");
		content = content.replace("　", "");
		viewHolder.content.setText(content);

		return convertView;
	}

	/**
	 * Fields are filled once when a row is inflated and reused through getTag on each later bind.
	 */
	class ViewHolder {
		ImageView img;
		TextView title;
		TextView content;
	}
}

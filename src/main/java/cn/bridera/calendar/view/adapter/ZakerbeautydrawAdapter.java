/*
 * Shows each ZakerNews item as one row of three pictures, and each picture opens ZakerNewsActivity
 * with its own address as the "news_url" extra. getView splits the item's packed picture and
 * address strings and loads the pictures through Picasso at sizes derived from the screen width.
 * It sets fresh click listeners on every bind, so each picture carries the addresses of the
 * current item.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Each item packs three images and three article links into single strings, each part ending in "\n".
 */
public class ZakerbeautydrawAdapter extends BaseAdapter {
	private Context context;
	private List<ZakerNews> list;
	private LayoutInflater inflater;

	public ZakerbeautydrawAdapter(Context context, List<ZakerNews> list) {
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
			convertView = inflater.inflate(
					R.layout.item_zaker_beautydraw, null);
			viewHolder.lin_zaker_content = (LinearLayout) convertView
					.findViewById(R.id.lin_zaker_content);
			viewHolder.img1 = (ImageView) convertView
					.findViewById(R.id.item_zaker_news_img1);
			viewHolder.img2 = (ImageView) convertView
					.findViewById(R.id.item_zaker_news_img2);
			viewHolder.img3 = (ImageView) convertView
					.findViewById(R.id.item_zaker_news_img3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZakerNews mZakerNews = list.get(position);
		// The limit -1 keeps empty parts, so an empty picture or address still has its place; an
		// empty second or third picture is loaded as none, which Picasso allows.
		String[] Stringpic = mZakerNews.getThumbnail_pic().split("\n", -1);
		String[] Stringurl = mZakerNews.getUrl().split("\n", -1);
		// Both strings need at least two "\n" separators; with fewer, reading part 1 or 2 throws
		// ArrayIndexOutOfBoundsException, and a null string throws NullPointerException at split.
		String Thumbnail_pic1 = Stringpic[0];
		String Thumbnail_pic2 = Stringpic[1];
		String Thumbnail_pic3 = Stringpic[2];
		final String url1 = Stringurl[0];
		final String url2 = Stringurl[1];
		final String url3 = Stringurl[2];
		if (TextUtils.isEmpty(Thumbnail_pic1)) {
			// An empty first picture hides the whole group but keeps its space, and no picture is
			// loaded. INVISIBLE views also receive no clicks, so the listeners below do nothing
			// for such a row.
			viewHolder.lin_zaker_content.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.lin_zaker_content.setVisibility(View.VISIBLE);
			// Worked example on a 1080 px wide screen with integer division: width is 1080/3+5 =
			// 365. Height is 540*15/16-10 = 506-10 = 496.
			int width = Utils.getScreenWidth(context) / 3 + 5;
			int width2=width * 2;
			int height = Utils.getScreenWidth(context) / 2 * 15 / 16 - 10;
			int height2=height * 2;
			Picasso.with(context).load(Thumbnail_pic1).resize(width, height)
					.centerCrop().into(viewHolder.img1);
			Picasso.with(context).load(TextUtils.isEmpty(Thumbnail_pic2) ? null : Thumbnail_pic2).resize(width, height)
					.centerCrop().into(viewHolder.img2);
			// The third picture is loaded at double size, 730 by 992 in the example above.
			Picasso.with(context).load(TextUtils.isEmpty(Thumbnail_pic3) ? null : Thumbnail_pic3).resize(width2, height2)
					.centerCrop().into(viewHolder.img3);
		}
		// Listeners are replaced on every bind, so a recycled row opens the addresses of the item
		// it now shows, captured in url1 to url3.
		viewHolder.img1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ZakerNewsActivity.class);
				intent.putExtra("news_url", url1);
				context.startActivity(intent);
			}

		});
		viewHolder.img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ZakerNewsActivity.class);
				intent.putExtra("news_url", url2);
				context.startActivity(intent);
			}

		});
		viewHolder.img3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ZakerNewsActivity.class);
				intent.putExtra("news_url", url3);
				context.startActivity(intent);
			}

		});

		return convertView;
	}

	/**
	 * Caches the group and the three picture views for reuse through the row's tag.
	 */
	class ViewHolder {
		LinearLayout lin_zaker_content;
		ImageView img1;
		ImageView img2;
		ImageView img3;
	}
}

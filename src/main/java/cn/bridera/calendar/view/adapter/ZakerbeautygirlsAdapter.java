/*
 * Binds ZakerNews items into rows of one wide picture, a title and a date passed through
 * filterHtml. At positions 12, 24, 36 and so on, a NativeAD takes the place of the news item. Each
 * bind records its position in the ViewHolder and clears the picture's click handling. An ad that
 * arrives later fills the row only if the row still shows that position, and an ad's click handler
 * does not stay on a news row.
 */
package cn.bridera.calendar.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZakerbeautygirlsAdapter extends BaseAdapter {
	private Context context;
	private List<ZakerNews> list;
	private LayoutInflater inflater;

	public ZakerbeautygirlsAdapter(Context context, List<ZakerNews> list) {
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
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_zaker_beautygirls, null);
			viewHolder.lin_zaker_content = (LinearLayout) convertView
					.findViewById(R.id.lin_zaker_content);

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
		final ZakerNews mZakerNews = list.get(position);
		// The ad callback compares this field with its captured position to skip rows that were
		// recycled before the ad arrived.
		viewHolder.position = position;
		viewHolder.img.setOnClickListener(null);
		// Passing null to setOnClickListener still leaves the view clickable, so clickability is
		// switched off separately.
		viewHolder.img.setClickable(false);

		// Position 0 takes the same steps as the final else branch; it is tested first because 0 %
		// 12 == 0 would otherwise send it to the ad branch.
		if (position == 0) {
			String imgUrl = mZakerNews.getThumbnail_pic();
			if (TextUtils.isEmpty(imgUrl)) {
				// An empty picture URL hides the whole group, title and date included, while
				// keeping its space.
				viewHolder.lin_zaker_content.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.lin_zaker_content.setVisibility(View.VISIBLE);

				int width = Utils.getScreenWidth(context)
						- Utils.dipToPX(context, 5) * 4;
				// The picture spans the screen width less four 5 dp margins at 16:9; if
				// dipToPX(context, 5) returns 15 on a 1080 px screen, that is 1020 by 573.
				int height = width * 9 / 16;
				Picasso.with(context).load(imgUrl).resize(width, height)
						.centerCrop().into(viewHolder.img);
			}

			viewHolder.title.setText(mZakerNews.getTitle());
			String content = Utils.filterHtml(mZakerNews.getDate());
			viewHolder.content.setText(content);
			// a recycled ad row may have hidden the date
			viewHolder.content.setVisibility(View.VISIBLE);
		} else if (position % 12 == 0) {
			// The group stays hidden until an ad arrives for this position, and a call to onNoAD
			// leaves it hidden.
			viewHolder.lin_zaker_content.setVisibility(View.GONE);
			final ViewHolder holder = viewHolder;
			NativeAD nativeAD = new NativeAD(context, "YOUR_GDT_APP_ID",
					"YOUR_GDT_POS_ID",
					new NativeAD.NativeAdListener() {
						@Override
						public void onADLoaded(List<NativeADDataRef> list) {
							// Only the first returned ad is used; an empty list or a changed
							// position leaves the row as it was bound.
							if (list.size() > 0 && holder.position == position) {
								final NativeADDataRef adItem = list.get(0);
								holder.lin_zaker_content
										.setVisibility(View.VISIBLE);
								holder.img.setVisibility(View.VISIBLE);
								holder.img
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View view) { // 需要处理点击事件时，需要关联onClicked接口
												if (adItem != null) {
													adItem.onClicked(view);
												}
											}
										});
								if (context != null) {
									int width = Utils.getScreenWidth(context)
											- Utils.dipToPX(context, 5) * 4;
									int height = width * 9 / 16;
									Picasso.with(context)
											.load(adItem.getImgUrl())
											.placeholder(
													R.drawable.transparent)
											.error(R.drawable.transparent)
											.resize(width, height)
											.centerCrop().into(holder.img);
									holder.title.setText(adItem.getTitle());
									holder.content.setVisibility(View.GONE);
								}
								// onExposured gets the container after it has been made visible
								// and filled.
								adItem.onExposured(holder.lin_zaker_content);
							}
						}

						@Override
						public void onNoAD(int i) {
							// 广告拉取失败

						}

						@Override
						public void onADStatusChanged(
								NativeADDataRef nativeADDataRef) {
							// 广告数据状态发生变化

						}
					});
			// A new request for one ad is made on every bind of an ad position, including when the
			// row scrolls back into view.
			nativeAD.loadAD(1);
		} else {
			String imgUrl = mZakerNews.getThumbnail_pic();
			if (TextUtils.isEmpty(imgUrl)) {
				viewHolder.lin_zaker_content.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.lin_zaker_content.setVisibility(View.VISIBLE);

				int width = Utils.getScreenWidth(context)
						- Utils.dipToPX(context, 5) * 4;
				int height = width * 9 / 16;
				Picasso.with(context).load(imgUrl).resize(width, height)
						.centerCrop().into(viewHolder.img);
			}

			viewHolder.title.setText(mZakerNews.getTitle());
			String content = Utils.filterHtml(mZakerNews.getDate());

			viewHolder.content.setText(content);
			// a recycled ad row may have hidden the date
			viewHolder.content.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * The ViewHolder also keeps the last bound position, which the ad callback reads.
	 */
	class ViewHolder {
		LinearLayout lin_zaker_content;
		ImageView img;
		TextView title;
		TextView content;
		int position;
	}
}

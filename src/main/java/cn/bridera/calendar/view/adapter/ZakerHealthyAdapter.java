/*
 * Binds ZakerNews items into row styles that share one inflated layout and are chosen by position.
 * Multiples of 6 show a wide picture with a title, other multiples of 15 show a NativeAD in place
 * of the news item, and the rest show a thumbnail, title and text preview. A ViewHolder caches
 * both view groups, and getView shows one group and hides the other on each bind. News rows open
 * ZakerNewsActivity with the item as the "news" extra, and the ad row forwards clicks to the ad.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class ZakerHealthyAdapter extends BaseAdapter {
	private Context context;
	private List<ZakerNews> list;
	private LayoutInflater inflater;

	public ZakerHealthyAdapter(Context context, List<ZakerNews> list) {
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
			convertView = inflater.inflate(R.layout.item_zaker_healthy, null);
			viewHolder.lin_zaker_img = (RelativeLayout) convertView
					.findViewById(R.id.lin_zaker_img);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.imgtitle = (TextView) convertView
					.findViewById(R.id.title);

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
		// The position is stored on the container so the ad callback can tell whether the row was
		// rebound to another position before the ad arrived.
		viewHolder.lin_zaker_img.setTag(position);

		// position==0 is already covered by position%6==0. For example, 0, 6, 12, 18, 24 and 30
		// take this branch, and 15 and 45 reach the ad branch. 30 and 60 never reach it because
		// they are multiples of 6.
		if(position==0||position%6==0){
			viewHolder.lin_zaker_img.setVisibility(View.VISIBLE);
			viewHolder.lin_zaker_content.setVisibility(View.GONE);
			final String imgUrl = mZakerNews.getThumbnail_pic();
			if (TextUtils.isEmpty(imgUrl)) {
				viewHolder.image.setVisibility(View.GONE);
			} else {
				viewHolder.image.setVisibility(View.VISIBLE);
			
				// The picture fills the screen width less four 5 dp margins at 20:9. With a 1080
				// px screen and dipToPX(context, 5) returning 15, width is 1020 and height
				// 1020*9/20 = 459.
				int width = Utils.getScreenWidth(context)
						- Utils.dipToPX(context, 5) * 4;
				int height = width * 9 / 20;
				Picasso.with(context).load(imgUrl).resize(width, height).centerCrop()
						.into(viewHolder.image);
			}

			viewHolder.imgtitle.setText(mZakerNews.getTitle());
			
			viewHolder.lin_zaker_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							ZakerNewsActivity.class);
					// Casting to Serializable needs ZakerNews to implement it, or the click throws
					// ClassCastException; the item is read from the list when clicked, not when
					// bound.
					intent.putExtra("news", (Serializable) list.get(position));
					context.startActivity(intent);
				}
			
			});
		}else if(position%15==0){
			// The news item at this position is not shown; the row is filled with an ad instead. A
			// new request is made each time the row is bound; the row is cleared on bind and filled
			// only when onADLoaded returns at least one item while the row still shows this position.
			viewHolder.lin_zaker_img.setVisibility(View.VISIBLE);
			viewHolder.lin_zaker_content.setVisibility(View.GONE);
			// Cancelling the pending Picasso load stops a news picture from an earlier bind from
			// landing in the ad row after it is cleared.
			Picasso.with(context).cancelRequest(viewHolder.image);
			viewHolder.image.setImageDrawable(null);
			viewHolder.imgtitle.setText("");
			viewHolder.lin_zaker_img.setOnClickListener(null);
			final ViewHolder holder=viewHolder ;
			NativeAD nativeAD = new NativeAD(context, "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID", new NativeAD.NativeAdListener() {
				@Override
				public void onADLoaded(List<NativeADDataRef> list) {
					if(list.size()>0&&Integer.valueOf(position).equals(holder.lin_zaker_img.getTag())){
						final NativeADDataRef adItem = list.get(0);
						holder.lin_zaker_img.setVisibility(View.VISIBLE);
						holder.image.setVisibility(View.VISIBLE);
						holder.lin_zaker_img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) { // 需要处理点击事件时，需要关联onClicked接口
								if(adItem != null) {
									adItem.onClicked(view);
								}
							}
						});
						if(context!=null){
							int width=Utils.getScreenWidth(context)-Utils.dipToPX(context, 5)*4;				
							// Ad pictures use 16:9, taller than the 20:9 news picture; with width
							// 1020 the height is 573.
							int height=width*9/16;
							Picasso.with(context).load(adItem.getImgUrl()).placeholder(R.drawable.transparent).error(R.drawable.transparent)
							.resize(width, height).centerCrop().into(holder.image);						
							holder.imgtitle.setText(adItem.getTitle());
						}
						adItem.onExposured(holder.lin_zaker_img);
					}
				}
				@Override
				public void onNoAD(int i) {
					// 广告拉取失败

				}

				@Override
				public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
					// 广告数据状态发生变化

				}
			});
			nativeAD.loadAD(1);
		}else{
			// Hiding the wide group also stops its click listener from an earlier bind, since GONE
			// views receive no touches.
			viewHolder.lin_zaker_img.setVisibility(View.GONE);
			viewHolder.lin_zaker_content.setVisibility(View.VISIBLE);
			String imgUrl = mZakerNews.getThumbnail_pic_s();
			if (TextUtils.isEmpty(imgUrl)) {
				viewHolder.img.setVisibility(View.GONE);
			} else {
				viewHolder.img.setVisibility(View.VISIBLE);
				// The thumbnail is resized to a 110 by 73 dp box converted to pixels, then
				// centre-cropped to fill it.
				Picasso.with(context).load(imgUrl)
						.resize(Utils.dipToPX(context, 110), Utils.dipToPX(context, 73))
						.centerCrop().into(viewHolder.img);
			}

			viewHolder.title.setText(mZakerNews.getTitle());
			// After stripping HTML, this removes the "&#13;" entity, all ASCII spaces and all
			// full-width spaces, so no spaces remain between words.
			String content = Utils.filterHtml(mZakerNews.getContent());
			content = content.replace("&#13;", "");
			content = content.replace(" ", "");
			content = content.replace("　", "");
			viewHolder.content.setText(content);
			
			viewHolder.lin_zaker_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context,
								ZakerNewsActivity.class);
						intent.putExtra("news", (Serializable) list.get(position));
						context.startActivity(intent);
					}
				});
		}

		return convertView;
	}

	/**
	 * Holds views of both groups in item_zaker_healthy: lin_zaker_img with image and imgtitle for
	 * wide-picture and ad rows, and lin_zaker_content with img, title and content for thumbnail
	 * rows.
	 */
	class ViewHolder {
		RelativeLayout lin_zaker_img;
		ImageView image;
		TextView imgtitle;
		LinearLayout lin_zaker_content;
		ImageView img;
		TextView title;
		TextView content;
	}
}

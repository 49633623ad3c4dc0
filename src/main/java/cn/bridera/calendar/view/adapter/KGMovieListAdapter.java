/*
 * Upcoming-movie grid: binds the title and release date, and loads the poster with Picasso from
 * the caller's list on each bind.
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
import cn.bridera.calendar.domian.Movie;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 即将上映网格: 海报、片名、上映日期。直接读调用者的列表 (调用者原地刷新后 notifyDataSetChanged)
 */
public class KGMovieListAdapter extends BaseAdapter {
	private Context context;
	private List<Movie> list;

	public KGMovieListAdapter(Context context, List<Movie> list) {
		this.context = context;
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
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_kg_movielist, parent, false);
		// The movie is looked up by position on each bind, so in-place changes show after
		// notifyDataSetChanged.
		Movie movie = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(movie.getTitle());
		((TextView) convertView.findViewById(R.id.show_date)).setText(movie.getShowDate() + " 上映");
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		// Loading into the reused ImageView replaces any request still pending for that cell.
		if (!TextUtils.isEmpty(movie.getPic()))
			Picasso.with(context).load(movie.getPic()).into(pic);
		else {
			// Clearing both the request and the image keeps an earlier poster from staying in a
			// cell whose movie has none.
			Picasso.with(context).cancelRequest(pic);
			pic.setImageDrawable(null);
		}
		return convertView;
	}
}

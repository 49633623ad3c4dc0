/*
 * Now-showing movie rows: binds the title, score, type and cast text, and loads the poster URL
 * with Picasso. The list is read fresh on every bind.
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
 * 正在热映列表: 海报、片名、评分、类型、主演。直接读调用者的列表 (调用者原地刷新后 notifyDataSetChanged)
 */
public class KGMovieAdapter extends BaseAdapter {
	private Context context;
	private List<Movie> list;

	public KGMovieAdapter(Context context, List<Movie> list) {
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
		// The ID is the position, so it changes whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_kg_movie, parent, false);
		Movie movie = list.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(movie.getTitle());
		((TextView) convertView.findViewById(R.id.scores)).setText("评分 " + movie.getScores());
		((TextView) convertView.findViewById(R.id.type)).setText(movie.getType());
		((TextView) convertView.findViewById(R.id.players)).setText(movie.getPlayers());
		ImageView pic = (ImageView) convertView.findViewById(R.id.pic);
		// Picasso ties each load to its ImageView, so a reused row's new request replaces the old
		// one.
		if (!TextUtils.isEmpty(movie.getPic()))
			Picasso.with(context).load(movie.getPic()).into(pic);
		else {
			// With no URL, the pending request is cancelled and the image cleared. Otherwise a
			// late poster from the row's previous movie could appear here.
			Picasso.with(context).cancelRequest(pic);
			pic.setImageDrawable(null);
		}
		return convertView;
	}
}

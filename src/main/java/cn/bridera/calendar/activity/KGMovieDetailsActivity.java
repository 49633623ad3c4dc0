/*
 * Shows one movie's details by looking up the "mid" extra in two cached JSON strings kept in the
 * "setting" preferences. The now-showing cache is searched first, then the coming-soon cache. If
 * neither holds the movie, only a "no information" title is shown and the rest of the layout stays
 * unfilled.
 */
package cn.bridera.calendar.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电影详情: extra "mid"，在热映与即将上映的缓存 (hotmovie_cache, movielist_cache) 里查找该影片
 */
public class KGMovieDetailsActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kg_movie_details);
		// If the extra is missing, mid is -1 and only a movie whose cached mid is -1 would match.
		int mid = getIntent().getIntExtra("mid", -1);
		SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);
		JSONObject movie = find(setting.getString("hotmovie_cache", ""), mid);
		if (movie == null)
			movie = find(setting.getString("movielist_cache", ""), mid);
		TextView title = (TextView) findViewById(R.id.title);
		if (movie == null) {
			title.setText("暂无该影片的信息");
			return;
		}
		title.setText(movie.optString("title"));
		((TextView) findViewById(R.id.info)).setText("评分：" + movie.optDouble("scores") + "\n类型：" + movie.optString("type")
				+ "\n片长：" + movie.optInt("time") + "分钟\n语言：" + movie.optString("lang") + "\n上映：" + movie.optString("showDate")
				+ "\n导演：" + movie.optString("directors") + "\n主演：" + movie.optString("players"));
		((TextView) findViewById(R.id.summary)).setText(movie.optString("summary"));
		String pic = movie.optString("pic");
		// The poster is loaded only when a URL is present.
		if (!TextUtils.isEmpty(pic))
			Picasso.with(this).load(pic).into((ImageView) findViewById(R.id.pic));
	}

	/** 在 {"result":0,"data":{"movie":[…]}} 中按 mid 找影片 */
	private static JSONObject find(String json, int mid) {
		// A missing or empty cache counts as not found.
		if (TextUtils.isEmpty(json))
			return null;
		try {
			// A missing "data" or "movie" key, or an entry with no int "mid", throws a
			// JSONException. That ends the search of this cache and returns null, even if a later
			// entry would have matched.
			JSONArray movies = new JSONObject(json).getJSONObject("data").getJSONArray("movie");
			for (int i = 0; i < movies.length(); i++) {
				// The first entry whose mid matches wins.
				if (movies.getJSONObject(i).getInt("mid") == mid)
					return movies.getJSONObject(i);
			}
		} catch (JSONException e) {
			Utils.i("movie details " + e);
		}
		return null;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

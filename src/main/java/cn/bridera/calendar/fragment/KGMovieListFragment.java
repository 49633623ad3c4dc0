/*
 * Shows a grid of upcoming movies that opens a details screen on tap. On view creation it first
 * parses any cached JSON from preferences, then fetches two list files one after the other. It
 * splices the second file's movie array into the first, caches the joined text and parses it
 * again. Parsing keeps only movies dated after today, sorts them by date and refills the same list
 * object the adapter wraps, so the grid updates in place.
 */
package cn.bridera.calendar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.KGMovieDetailsActivity;
import cn.bridera.calendar.domian.Movie;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.KGMovieListAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KGMovieListFragment extends Fragment {
	private GridView mListView;

	private KGMovieListAdapter mAdapter;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;

	private List<Movie> moviesList;

	private Calendar today;

	private String urlStr1 = "http://www.movies.example/PM2D5/movielist1.txt";
	private String urlStr2 = "http://www.movies.example/PM2D5/movielist2.txt";
	private String json;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Activity.MODE_PRIVATE);
		editor = setting.edit();
		moviesList = new ArrayList<Movie>();

		today = Calendar.getInstance();
		// Drops the milliseconds and then moves to 23:59:59 so today marks the last whole second
		// of the current day. A show date parsed as a bare day gives midnight, so today's movies
		// fall below it and tomorrow's midnight is the first date kept.
		today.setTimeInMillis(today.getTimeInMillis() / 1000 * 1000);
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 59);
		today.set(Calendar.SECOND, 59);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kg_movielist, null);
		mListView = (GridView) view.findViewById(R.id.listView);

		mAdapter = new KGMovieListAdapter(getActivity(), moviesList);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(view.findViewById(R.id.empty_view));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						KGMovieDetailsActivity.class);
				// The position indexes moviesList directly, which works because the adapter shows
				// this same list in its sorted order.
				intent.putExtra("mid", moviesList.get(position).getMid());
				startActivity(intent);
			}
		});

		getMovieList();

		return view;
	}

	private void saveDataCache(String json) {
		editor.putString("movielist_cache", json);
		editor.commit();
	}

	private void getDataCache() {
		String cache = setting.getString("movielist_cache", "");
		// An empty default means nothing has been cached yet, so the list stays empty until the
		// network answers.
		if (!TextUtils.isEmpty(cache)) {
			Utils.i("movielist from cache" + setting.getString("movielist_cache", ""));
			parseJson(setting.getString("movielist_cache", ""));
		}
	}

	// Loads the cached list first, then fetches both parts and joins their movie arrays.
	private void getMovieList() {
		// The cache is parsed before any request, so if either fetch fails the cached list stays
		// on screen.
		getDataCache();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlStr1,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						json = responseInfo.result;
						// The second part is only requested when the first came back non-empty; an
						// empty or failed first response changes nothing.
						if (!TextUtils.isEmpty(json)) {
							HttpUtils http = new HttpUtils();
							http.send(HttpRequest.HttpMethod.GET, urlStr2,
									new RequestCallBack<String>() {
										@Override
										public void onStart() {

										}

										@Override
										public void onLoading(long total,
												long current, boolean isUploading) {

										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											String tempJson = responseInfo.result;
											// With no second part, the first file is cached and
											// shown on its own.
											if(TextUtils.isEmpty(tempJson)) {
												saveDataCache(json);
												parseJson(json);
											} else if (json.lastIndexOf("]") >= 0) {
												json = json.substring(0, json.lastIndexOf("]"));
												tempJson = "," + tempJson.substring(tempJson.indexOf("[")+1);
												json += tempJson;
												
												saveDataCache(json);
												parseJson(json);
											}
										}

										@Override
										public void onFailure(
												HttpException error, String msg) {

										}
									});
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	private void parseJson(String json) {

		List<Movie> list = new ArrayList<Movie>();

		try {
			JSONObject jo = new JSONObject(json);

			// Any result other than 0 leaves the current list untouched.
			if (jo.getInt("result") == 0) {
				JSONObject jo2 = jo.getJSONObject("data");
				JSONArray array = jo2.getJSONArray("movie");

				for (int i = 0; i < array.length(); i++) {
					JSONObject o = (JSONObject) array.get(i);
					Movie mMovie = new Movie();
					// Every field is required; one missing key throws, and the catch below skips
					// updateViews, so the old list stays shown.
					mMovie.setMid(o.getInt("mid"));
					mMovie.setTitle(o.getString("title"));
					mMovie.setScores((float) o.getDouble("scores"));
					mMovie.setTime(o.getInt("time"));
					mMovie.setShowDate(o.getString("showDate"));
					mMovie.setPic(o.getString("pic"));
					mMovie.setDirectors(o.getString("directors"));
					mMovie.setPlayers(o.getString("players"));
					mMovie.setType(o.getString("type"));
					mMovie.setLang(o.getString("lang"));
					mMovie.setSummary(o.getString("summary"));

					if (getDateTime(mMovie.getShowDate()) >= today
							.getTimeInMillis()) {
						list.add(mMovie);
					}
				}
				updateViews(list);
			}
		} catch (JSONException e) {
			Utils.i("movielist解析异常 " + e.toString());
			e.printStackTrace();
		}
	}

	private void updateViews(List<Movie> list) {
		// Cleared and refilled in place rather than replaced, because the adapter keeps a
		// reference to this exact list.
		moviesList.clear();
		moviesList.addAll(list);

		Collections.sort(moviesList, new Comparator<Movie>() {
			@Override
			public int compare(Movie lhs, Movie rhs) {
				long l = getDateTime(lhs.getShowDate());
				long r = getDateTime(rhs.getShowDate());
				// Sorts in ascending order by show date, so the soonest movie comes first.
				return l < r ? -1 : (l == r ? 0 : 1);
			}
		});

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the parse overload that takes a ParsePosition, which returns null instead of throwing
	 * on bad text. It returns -1 for null or unparseable input, and parseJson's filter then drops
	 * such movies.
	 */
	private long getDateTime(String dateTimeString) {
		long time = -1;
		if (dateTimeString != null) {
			ParsePosition pos = new ParsePosition(0);
			try {
				Date datetime = Utils.yyyy_MM_dd.parse(dateTimeString, pos);
				if (datetime != null)
					time = datetime.getTime();
			} catch (IllegalArgumentException e) {
			}
		}
		return time;
	}
}

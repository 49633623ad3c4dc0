/*
 * Lists hot movies in a ListView, showing cached JSON first and then replacing it with a fresh
 * download. onCreateView() writes a header with the label, today's date and weekday, binds
 * KGMovieAdapter to the moviesList instance created in onCreate(), and calls getHotMovies().
 * getHotMovies() parses the cached text synchronously, then sends an asynchronous GET; on a
 * non-empty reply it overwrites the "hotmovie_cache" preference and parses again. parseJson()
 * builds a new list, and updateViews() copies it into the shared moviesList so the adapter and the
 * click handler see the same data.
 */
package cn.bridera.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.KGMovieDetailsActivity;
import cn.bridera.calendar.domian.Movie;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.KGMovieAdapter;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class KGHotMovieFragment extends Fragment {
	private ListView mListView;
	private KGMovieAdapter mAdapter;
	private TextView time;
	/**
	 * Raw reply text from this address is what gets cached under "hotmovie_cache".
	 */
	private String urlStr = "http://www.calendar-service.example/PM2D5/hotmovie.txt";
	private List<Movie> moviesList;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		// Created once and only cleared and refilled later, because the adapter and the click
		// listener hold this same instance.
		moviesList = new ArrayList<Movie>();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kg_hotmovie, null);
		time = (TextView) view.findViewById(R.id.time);
		Calendar calendar = Calendar.getInstance();
		time.setText(getString(R.string.kg_movie_hot)+"  "+Utils.Mydr.format(calendar.getTime())+"  "+
				getResources().getStringArray(R.array.week_names)[calendar.get(Calendar.DAY_OF_WEEK)-1]);
		mListView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new KGMovieAdapter(getActivity(), moviesList);
		mListView.setAdapter(mAdapter);
		// The empty view shows until the cache or the download yields at least one movie.
		mListView.setEmptyView(view.findViewById(R.id.empty_view));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), KGMovieDetailsActivity.class);
				// Position matches moviesList because the adapter was built on the same list.
				intent.putExtra("mid", moviesList.get(position).getMid());
				startActivity(intent);
			}
		});
		getHotMovies();
		return view;
	}
	
	/**
	 * 保存电影缓存数据
	 * @param json
	 */
	private void saveDataCache(String json) {
		editor.putString("hotmovie_cache", json);
		// commit writes synchronously, so the cache is stored before parsing starts.
		editor.commit();
	}

	/**
	 * 得到缓存电影数据
	 */
	private void getDataCache() {
		// The cache is parsed only when non-empty; an absent key reads as "" and is skipped.
		if (!TextUtils.isEmpty(setting.getString("hotmovie_cache", ""))) {
			Utils.i("hotmovie from cache");
			parseJson(setting.getString("hotmovie_cache", ""));
		}
	}
	
	/**
	 * 获取热门电影
	 */
	private void getHotMovies(){
		// The cached list appears at once, and the network reply replaces it when it arrives.
		getDataCache();
		HttpUtils http = new HttpUtils(); 
		http.send(HttpRequest.HttpMethod.GET,urlStr,
			    new RequestCallBack<String>(){
 
		        @Override
		        public void onStart() {
		        	
		        }
		        @Override
		        public void onLoading(long total, long current, boolean isUploading) {
		           
		        }
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		            String result = responseInfo.result;
		            if (!TextUtils.isEmpty(result)) {
		            	Utils.i("hotmovie from net");
		            	// Any non-empty reply is cached before parsing, even one whose result code
		            	// is not 0 or that fails to parse.
		            	saveDataCache(result);
		            	parseJson(result);
		            }
		        }
		        @Override
		        public void onFailure(HttpException error, String msg) {
		        	
		        }
		});
	}
	
	private void parseJson(String json){
		try {
			List<Movie> list = new ArrayList<>();
			JSONObject object = new JSONObject(json);
			// Only a result code of 0 updates the list; any other code keeps what is shown.
			if (object.getInt("result") == 0) {
				JSONArray movies = object.getJSONObject("data").getJSONArray("movie");
				for (int i = 0; i < movies.length(); i++) {
					Movie mMovie = new Movie();
					// All listed fields are required; a missing or mistyped field throws, and the
					// catch leaves the shown list as it was.
					JSONObject movie = (JSONObject) movies.get(i);
					mMovie.setMid(movie.getInt("mid"));
					mMovie.setTitle(movie.getString("title"));
					mMovie.setScores((float) movie.getDouble("scores"));
					mMovie.setTime(movie.getInt("time"));
					mMovie.setShowDate(movie.getString("showDate"));
					mMovie.setPic(movie.getString("pic"));
					mMovie.setDirectors(movie.getString("directors"));
					mMovie.setPlayers(movie.getString("players"));
					mMovie.setType(movie.getString("type"));
					mMovie.setLang(movie.getString("lang"));
					mMovie.setSummary(movie.getString("summary"));
					list.add(mMovie);
				}
				// The views update only after every item parsed, never with a partial list.
				updateViews(list);
			}
		} catch (Exception e) {
		}
		
	}
	
	private void updateViews(List<Movie> list){
		moviesList.clear();
		// Refills the existing list instead of swapping it, then notifies the adapter to redraw.
		moviesList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}
}

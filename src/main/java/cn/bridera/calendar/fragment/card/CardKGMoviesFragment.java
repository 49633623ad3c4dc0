/*
 * Shows a card with the first three movies from a JSON list. Cached JSON in the "setting"
 * preferences is parsed when the view is built. Each time the fragment is shown again, the same
 * JSON is fetched over HTTP, written back to the cache and parsed again. Parsing runs in an
 * AsyncTask that refills movieList, and updateViews then fills three poster and title slots or
 * hides the whole layout. The click handlers read movieList by position, so they rely on a parse
 * having supplied that many entries. onCreate must run before onCreateView, because the cache read
 * uses the preferences opened there.
 */
package cn.bridera.calendar.fragment.card;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.KGMovieActivity;
import cn.bridera.calendar.activity.KGMovieDetailsActivity;
import cn.bridera.calendar.domian.Movie;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardKGMoviesFragment extends Fragment {
	private LinearLayout movie_layout;
	private ImageView movie_pic_0;
	private TextView movie_name_0;
	private ImageView movie_pic_1;
	private TextView movie_name_1;
	private ImageView movie_pic_2;
	private TextView movie_name_2;
	
	/**
	 * Opened in onCreate. saveDataCache and getDataCache read and write through them under the key
	 * "hotmovie_cache".
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences setting;
	private String urlStr = "http://www.app-host.example/PM2D5/hotmovie.txt";
	/**
	 * Shared by parse results, updateViews and the click handlers. Its contents are replaced only
	 * when a parse yields at least one movie, so an empty or failed parse keeps the previous list.
	 */
	private List<Movie> movieList;
	private AsyncTask<Void, Void, Void> asyncTask;
	
	public static Fragment create(){
		CardKGMoviesFragment fragment = new CardKGMoviesFragment();
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setting = getActivity().getSharedPreferences("setting", Activity.MODE_PRIVATE);
		editor = setting.edit();
		movieList=new ArrayList<Movie>();
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A network refresh starts only here, when the fragment changes from hidden to shown. The
		// first display depends on the cache read in onCreateView.
		if(!hidden){
			getHotMovies();
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_kgmovie, null);
		initViews(view);
		// Runs after initViews, because a successful parse ends in updateViews, which writes to
		// the view fields bound there.
		getDataCache();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// cancel(true) may interrupt doInBackground. A cancelled AsyncTask skips onPostExecute, so
		// no view update follows after destruction.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}
	private void initViews(View view){
		movie_layout = (LinearLayout)view.findViewById(R.id.movie_layout);
		movie_pic_0 = (ImageView)view.findViewById(R.id.movie_pic_0);
		movie_name_0 = (TextView)view.findViewById(R.id.movie_name_0);
		movie_pic_1 = (ImageView)view.findViewById(R.id.movie_pic_1);
		movie_name_1 = (TextView)view.findViewById(R.id.movie_name_1);
		movie_pic_2 = (ImageView)view.findViewById(R.id.movie_pic_2);
		movie_name_2 = (TextView)view.findViewById(R.id.movie_name_2);
		
		view.findViewById(R.id.movie_0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent movie_0 = new Intent(getActivity(),KGMovieDetailsActivity.class);
				// Uses position 0 of movieList, the same entry that updateViews shows in slot 0,
				// and passes its mid as the "mid" extra.
				movie_0.putExtra("mid", movieList.get(0).getMid());
				startActivity(movie_0);
			}
		});
		view.findViewById(R.id.movie_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent movie_1 = new Intent(getActivity(),KGMovieDetailsActivity.class);
				movie_1.putExtra("mid", movieList.get(1).getMid());
				startActivity(movie_1);
			}
		});
		view.findViewById(R.id.movie_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent movie_2 = new Intent(getActivity(),KGMovieDetailsActivity.class);
				movie_2.putExtra("mid", movieList.get(2).getMid());
				startActivity(movie_2);
			}
		});
		view.findViewById(R.id.movie_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent kgMovie = new Intent(getActivity(),KGMovieActivity.class);
				startActivity(kgMovie);
			}
		});
	}
	private void saveDataCache( String json){
		editor.putString("hotmovie_cache", json);
		editor.commit();
	}
	private void getDataCache() {
		// The empty default means a missing cache parses nothing. updateViews is then not called,
		// and the layout keeps its inflated visibility.
		if (!TextUtils.isEmpty( setting.getString("hotmovie_cache","") )){
			parseJson(setting.getString("hotmovie_cache",""));
		}
	}
	

	private void getHotMovies() {
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, urlStr,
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
					String result = responseInfo.result;
					// An empty body neither overwrites the cache nor triggers a parse.
					if (!TextUtils.isEmpty(result)) {
						saveDataCache( result);
						parseJson(result);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
	}
	
	/**
	 * Parsing runs off the main thread into its own list, which replaces the contents of movieList
	 * on the main thread. asyncTask holds only the latest
	 * task, and that is the one onDestroy cancels.
	 */
	private void parseJson(final String json) {
		asyncTask = new AsyncTask<Void, Void, Void>() {
			// A per-task list, so a background parse never touches movieList while the main thread
			// may be reading it.
			private final List<Movie> parsed = new ArrayList<Movie>();
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject object = new JSONObject(json);
					// Only result == 0 is accepted; any other value leaves parsed empty. A missing
					// field or wrong type throws, the exception is swallowed, and the movies
					// parsed before it stay. For example, if the third entry lacks "summary", two
					// movies replace movieList and updateViews hides the layout.
					if (object.getInt("result") == 0) {
						JSONArray movies = object.getJSONObject("data").getJSONArray("movie");
						for (int i = 0; i < movies.length(); i++) {
							JSONObject movie =(JSONObject)movies.get(i);
							Movie mMovie = new Movie();
							mMovie.setMid(movie.getInt("mid"));
							mMovie.setTitle(movie.getString("title"));
							// The JSON double is narrowed to float.
							mMovie.setScores((float)movie.getDouble("scores"));
							mMovie.setTime(movie.getInt("time"));
							mMovie.setShowDate(movie.getString("showDate"));
							mMovie.setPic(movie.getString("pic"));
							mMovie.setDirectors(movie.getString("directors"));
							mMovie.setPlayers(movie.getString("players"));
							mMovie.setType(movie.getString("type"));
							mMovie.setLang(movie.getString("lang"));
							mMovie.setSummary(movie.getString("summary"));
							parsed.add(mMovie);
						}
					}
				} catch (Exception e) {
				}
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (!parsed.isEmpty()) {
					movieList.clear();
					movieList.addAll(parsed);
				}
				// Skips the view update when the fragment is no longer attached to an activity.
				if (getActivity() != null) {
				updateViews();
			}
			}
		};
		// Uses the thread pool rather than the default serial executor, so a cache parse and a
		// network parse can overlap. Whichever finishes last sets movieList.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}
	
	private void updateViews(){
		// Needs at least three movies. With two or fewer, the whole block is hidden.
		if(movieList.size()>2){
			movie_layout.setVisibility(View.VISIBLE);
	
			String name_0 = movieList.get(0).getTitle();
			// Titles are cut to five characters, so "ABCDEFG" becomes "ABCDE".
			if(name_0.length()>5) name_0 = name_0.substring(0, 5);
			movie_name_0.setText(name_0);
			String name_1 = movieList.get(1).getTitle();
			if(name_1.length()>5) name_1 = name_1.substring(0, 5);
			movie_name_1.setText(name_1);
			String name_2 = movieList.get(2).getTitle();
			if(name_2.length()>5) name_2 = name_2.substring(0, 5);
			movie_name_2.setText(name_2);
			
			// Each poster is scaled to 80×100 dp, converted to pixels, and center-cropped to fill
			// that box exactly.
			Picasso.with(getActivity())
		    .load(movieList.get(0).getPic())
		    .resize(Utils.dipToPX(getActivity(), 80), Utils.dipToPX(getActivity(), 100))
			.centerCrop()
			.into(movie_pic_0);
			
			Picasso.with(getActivity())
		    .load(movieList.get(1).getPic())
		    .resize(Utils.dipToPX(getActivity(), 80), Utils.dipToPX(getActivity(), 100))
			.centerCrop()
			.into(movie_pic_1);
			
			Picasso.with(getActivity())
		    .load(movieList.get(2).getPic())
		    .resize(Utils.dipToPX(getActivity(), 80), Utils.dipToPX(getActivity(), 100))
			.centerCrop()
			.into(movie_pic_2);
		}else{
			movie_layout.setVisibility(View.GONE);
		}
	}
}

/*
 * Shows a card of health news read from a JSON string cached in the "setting" preferences: the
 * first item of a group with its thumbnail, plus the titles of up to three more. getDataCache
 * passes the cached text to parseJson, which parses it on a background thread and then, on the UI
 * thread, fills the shared list and calls updateViews. The index field marks the first item of the
 * shown group. The "change" button steps it by SIZE and the row clicks open list.get(index + n).
 * It is saved to preferences in onDestroy and read back in onCreate, so the same group reappears.
 */
package cn.bridera.calendar.fragment.card;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.bridera.calendar.activity.ZakerHealthyListActivity;
import cn.bridera.calendar.activity.ZakerNewsActivity;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardHealthyFragment extends Fragment {
	TextView fragment_title;

	private LinearLayout zaker_layout, zaker_layout_1, zaker_layout_2, zaker_layout_3;
	private ImageView zaker_img_0;
	private TextView zaker_title_0, zaker_title_1, zaker_title_2, zaker_title_3;

	/**
	 * Items currently shown. It is emptied in onPreExecute and filled only in onPostExecute, so an
	 * empty list means nothing has parsed yet or the last parse failed.
	 */
	private List<ZakerNews> list;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private AsyncTask<Void, Void, Void> asyncTask;

	private String url = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=YOUR_APP_ID&for=huangli&num=8";
	/**
	 * Position of the first item in the shown group. It is restored from "zakerhealthy_index" and
	 * reset to 0 by parseJson when it is not below count.
	 */
	private int index = 0;
	/**
	 * Number of parsed items rounded down to a multiple of SIZE. It is set during parsing and
	 * stays 0 until a parse reaches that step.
	 */
	private int count;
	private static final int SIZE = 4;

	public static Fragment create() {
		CardHealthyFragment fragment = new CardHealthyFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same preferences file holds both the saved group index and the JSON cache read by
		// getDataCache.
		setting 						= getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor 							= setting.edit();
		index = setting.getInt("zakerhealthy_index", 0);
		list = new ArrayList<ZakerNews>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-reads the cache each time the fragment becomes visible, so newer cached JSON replaces
		// the list.
		if(!hidden) {
			getDataCache();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_zake_healthy, null);
		initViews(view);
		getDataCache();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stores the group position so the next instance starts on the same group; commit writes
		// synchronously.
		editor.putInt("zakerhealthy_index", index);
		editor.commit();
		// Cancelling means onPostExecute does not run, so a late result cannot touch list or the
		// views after destruction.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		fragment_title.setText(getString(R.string.today_zaker_healthy));

		zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);
		zaker_img_0 = (ImageView) view.findViewById(R.id.zaker_img_0);
		zaker_title_0 = (TextView) view.findViewById(R.id.zaker_title_0);
		zaker_layout_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_1);
		zaker_title_1 = (TextView) view.findViewById(R.id.zaker_title_1);
		zaker_layout_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_2);
		zaker_title_2 = (TextView) view.findViewById(R.id.zaker_title_2);
		zaker_layout_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_3);
		zaker_title_3 = (TextView) view.findViewById(R.id.zaker_title_3);

		ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
		zaker_img_0.setLayoutParams(zaker_params);

		view.findViewById(R.id.today_news_more).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Opens the full list, passing the same request url and a fixed title.
                Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
                zakerList.putExtra("url", url);
                zakerList.putExtra("zaker_list_title", "健康养生");
                startActivity(zakerList);
			}
		});

		view.findViewById(R.id.change).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list means no data was parsed, so a network hint is shown instead of
				// moving or opening anything.
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					// Advances one group of SIZE items and wraps at count. With count 8: 0 -> 4 ->
					// 0.
					index = count == 0 ? 0 : (index+ SIZE) % count;
					updateViews();
				}
			}
		});

		view.findViewById(R.id.zaker_layout_0).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker 				= new Intent(getActivity(), ZakerNewsActivity.class);
					// Opens the first item of the current group; the other rows below use index +
					// 1 to index + 3.
					zaker.putExtra("news", list.get(index));
					startActivity(zaker);
				}
			}
		});
		view.findViewById(R.id.zaker_layout_1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker 				= new Intent(getActivity(), ZakerNewsActivity.class);
					zaker.putExtra("news", list.get(index+1));
					startActivity(zaker);
				}
			}
		});
		view.findViewById(R.id.zaker_layout_2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker 				= new Intent(getActivity(), ZakerNewsActivity.class);
					zaker.putExtra("news", list.get(index+2));
					startActivity(zaker);
				}
			}
		});

		view.findViewById(R.id.zaker_layout_3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker 				= new Intent(getActivity(), ZakerNewsActivity.class);
					zaker.putExtra("news", list.get(index+3));
					startActivity(zaker);
				}
			}
		});
	}

	private void getDataCache() {
		// When the cache key is absent or empty nothing is parsed, and the list and views stay as
		// they were.
		if(!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
			parseJson(setting.getString("zakernews_json_cache", ""));
		}
	}

	/**
	 * Any earlier task is cancelled first, so its onPostExecute cannot also append to list.
	 */
	private void parseJson(final String json) {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		asyncTask 	= new AsyncTask<Void, Void, Void>() {
			// Results collect here off the UI thread and are copied into list only in
			// onPostExecute, so the UI never reads a half-built list.
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();


			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				list.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try{
					JSONObject obj 			= new JSONObject(json);
					// The "zakerhealthy" field holds a JSON document as a string, so it is parsed
					// a second time before data.list is read.
					JSONObject obj2 		= new JSONObject(obj.getString("zakerhealthy"));
					JSONObject data 		= obj2.getJSONObject("data");
					JSONArray array 		= data.getJSONArray("list");
					// Rounded down to a whole number of groups of SIZE (4). For example, 8 items
					// give count 8, so "change" moves index through 0, 4, 0, ...
					count = (array.length() / SIZE) * SIZE;
					if(index >= count) {
						index = 0;
					}

					// Every key is optional, and a missing key leaves that property of the item
					// unset. A non-numeric thumbnail_pic_w or thumbnail_pic_h makes getInt throw,
					// which ends the whole parse.
					for(int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews= new ZakerNews();
						JSONObject news 	= (JSONObject) array.get(i);
						if(news.has("pk")) {
							String pk 			= news.getString("pk");
							mZakerNews.setPk(pk);
						}
						if(news.has("title")) {
							String title 		= news.getString("title");
							mZakerNews.setTitle(title);
						}
						if(news.has("date")) {
							String date 		= news.getString("date");
							mZakerNews.setDate(date);
						}
						if(news.has("category")) {
							String category 	= news.getString("category");
							mZakerNews.setCategory(category);
						}
						if(news.has("author_name")) {
							String author_name 	= news.getString("author_name");
							mZakerNews.setAuthor_name(author_name);
						}
						if(news.has("thumbnail_pic")) {
							String thumbnail_pic= news.getString("thumbnail_pic");
							mZakerNews.setThumbnail_pic(thumbnail_pic);
						}
						if(news.has("thumbnail_pic_m")) {
							String thumbnail_pic_m = news.getString("thumbnail_pic_m");
							mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
						}
						if(news.has("thumbnail_pic_s")) {
							String thumbnail_pic_s = news.getString("thumbnail_pic_s");
							mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
						}
						if(news.has("thumbnail_pic_w")) {
							int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
							mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
						}
						if(news.has("thumbnail_pic_h")) {
							int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
							mZakerNews.setThumbnail_pic_h(thumbnail_pic_h);
						}
						if(news.has("content")) {
							String content 		= news.getString("content");
							mZakerNews.setContent(content);
						}
						if(news.has("url")) {
							String url 			= news.getString("url");
							mZakerNews.setUrl(url);
						}
						parsed.add(mZakerNews);
					}
				}catch (Exception e) {
					e.printStackTrace();
					// A failure drops every item parsed so far, so the card stays empty rather
					// than partly filled.
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				list.addAll(parsed);
				// getActivity is checked because the result may arrive after the fragment has
				// detached. An empty result leaves the views untouched.
				if(list.size() != 0 && getActivity() != null) {
					updateViews();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateViews() {
		if(list.size() == 0) {
			zaker_layout.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews_0 		= list.get(index);
			String imgUrl 				= mZakerNews_0.getThumbnail_pic();
			if(TextUtils.isEmpty(imgUrl)) {
				zaker_img_0.setVisibility(View.GONE);
			} else {
				zaker_img_0.setVisibility(View.VISIBLE);
				// The thumbnail is the screen width minus 4 times 5 dp, at a 21:9 ratio. For
				// example, a width of 1000 px gives a height of 9000 / 21 = 428 with integer
				// division.
				int width = Utils.getScreenWidth(getActivity()) -  Utils.dipToPX(getActivity(), 5) *4;
				int height = width * 9 / 21;
				Picasso.with(getActivity()).load(imgUrl).resize(width, height).centerCrop().into(zaker_img_0);
			}
			zaker_title_0.setText(mZakerNews_0.getTitle());
			String desc = Utils.filterHtml(mZakerNews_0.getContent()).replace("&#13;", "").replace(" ", "").replace("　", "");

			// Each further row is shown only if the list reaches that far, so a short list hides
			// the trailing rows rather than reading past its end.
			if(list.size() > index + 1) {
				zaker_layout_1.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews_1 		= list.get(index+1);
				zaker_title_1.setText(mZakerNews_1.getTitle());
			} else {
				zaker_layout_1.setVisibility(View.GONE);
			}

			if(list.size() > index + 2) {
				zaker_layout_2.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews_2 		= list.get(index+2);
				zaker_title_2.setText(mZakerNews_2.getTitle());
			} else {
				zaker_layout_2.setVisibility(View.GONE);
			}

			if(list.size() > index + 3) {
				zaker_layout_3.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews_3 		= list.get(index+3);
				zaker_title_3.setText(mZakerNews_3.getTitle());
			} else {
				zaker_layout_3.setVisibility(View.GONE);
			}
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}

}

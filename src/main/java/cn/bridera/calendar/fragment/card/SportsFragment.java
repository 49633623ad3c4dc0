/*
 * Shows a card of four sports headlines, paging through a news list parsed from a JSON string
 * cached in the "setting" preferences. Each time the view is created or the fragment is shown
 * again, getDataCache hands the cached text to parseJson. parseJson's AsyncTask builds ZakerNews
 * items off the main thread, then swaps them into list and calls updateViews. The shared index
 * marks the first item on screen: the top row shows that item with image and summary, the other
 * three rows show the next titles, and the change button advances index by SIZE. index is read
 * from preferences in onCreate and written back in onDestroy, so the page survives recreation.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsFragment extends Fragment {
	
	/**
	 * Number of rows on the card; both the page step and the rounding of count use it.
	 */
	private static final int SIZE = 4;
	
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	TextView fragment_title;
	private TextView zaker_title_0;
	private TextView zaker_title_1;
	private TextView zaker_title_2;
	private TextView zaker_title_3;
	private TextView zaker_content_0;
	private ImageView zaker_img_0;
	private LinearLayout zaker_layout;
	private LinearLayout zaker_layout_1;
	private LinearLayout zaker_layout_2;
	private LinearLayout zaker_layout_3;
	
	/**
	 * Item count rounded down to a multiple of SIZE, set during parsing; the change button wraps
	 * index modulo this value.
	 */
	private int count;
	/**
	 * Passed as the "url" extra to the list screen opened by the more button; the card itself
	 * reads only the cached JSON.
	 */
	private String url = "http://iphone.myzaker.com/zaker/article_telecom.php?app_id=APP_ID_PLACEHOLDER&for=huangli&num=8";
	/**
	 * Parsed items in feed order; stays empty until a parse succeeds, and every click handler
	 * checks it for emptiness first.
	 */
	private List<ZakerNews> list;
	/**
	 * Position of the item in the top row; the other rows use index + 1 to index + 3.
	 */
	private int index = 0;

	public static Fragment create() {
		SportsFragment fragment = new SportsFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same "setting" file holds both the JSON cache read by getDataCache and the saved
		// page index.
		setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		// The restored index is checked against the new list when it is parsed.
		index = setting.getInt("zakersport_index", 0);
		// list must exist before onCreateView, since getDataCache there may start a parse that
		// clears it.
		list = new ArrayList<ZakerNews>();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-reads the cache each time the fragment is shown again, so newer cached news replaces
		// what is displayed; each call starts a new parse task.
		if(!hidden) {
			getDataCache();
		}
		
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root layout parameters in the XML are not applied; the
		// lint warning for this is suppressed above.
		View view = inflater.inflate(R.layout.fragment_card_zakernews, null);
		initViews(view);
		getDataCache();
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the current page so onCreate can restore it; commit writes synchronously.
		editor.putInt("zakersport_index", index);
		editor.commit();
		// Cancelling the latest parse makes AsyncTask skip its onPostExecute, so it does not touch
		// views after destruction.
		if(asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}
	
	private void initViews(View view) {
		fragment_title = (TextView)view.findViewById(R.id.fragment_title);
		fragment_title.setText(getString(R.string.today_zaker_sports));
		
		zaker_layout = (LinearLayout)view.findViewById(R.id.zaker_layout);
		zaker_img_0 = (ImageView)view.findViewById(R.id.zaker_img_0);
		zaker_title_0 = (TextView)view.findViewById(R.id.zaker_title_0);
		zaker_content_0 = (TextView)view.findViewById(R.id.zaker_content_0);
		
		zaker_layout_1 = (LinearLayout)view.findViewById(R.id.zaker_layout_1);
		zaker_title_1 = (TextView)view.findViewById(R.id.zaker_title_1);
		
		zaker_layout_2 = (LinearLayout)view.findViewById(R.id.zaker_layout_2);
		zaker_title_2 = (TextView)view.findViewById(R.id.zaker_title_2);
		
		zaker_layout_3 = (LinearLayout)view.findViewById(R.id.zaker_layout_3);
		zaker_title_3 = (TextView)view.findViewById(R.id.zaker_title_3);
		ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
		zaker_img_0.setLayoutParams(zaker_params);
		
		// Opens the list screen with the feed url and a channel title in the extras.
		view.findViewById(R.id.today_news_more).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
				zakerList.putExtra("url", url);
				zakerList.putExtra("zaker_list_title", "体育频道");
				startActivity(zakerList);
			}
		});
		
		view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					// fewer than SIZE items leave nothing to page through
					if(count != 0) {
						// With count 8 and index 4, (4 + 4) % 8 gives 0, returning to the first
						// page.
						index = (index + SIZE) % count;
					}
					// Redraws even when count is 0, so with fewer than four items the same rows
					// are shown again.
					updateViews();
				}
			}
		});
		
		view.findViewById(R.id.zaker_layout_0).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
					// Rows 0 to 3 each open the item at index plus their row number, passing the
					// ZakerNews as a Serializable extra.
					zaker.putExtra("news", (Serializable) list.get(index));
					startActivity(zaker);
				}
			}
		});
		
		view.findViewById(R.id.zaker_layout_1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
					zaker.putExtra("news", (Serializable) list.get(index + 1));
					startActivity(zaker);
				}
			}
		});
		
		view.findViewById(R.id.zaker_layout_2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
					zaker.putExtra("news", (Serializable) list.get(index + 2));
					startActivity(zaker);
				}
			}
		});
		
		view.findViewById(R.id.zaker_layout_3).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
					zaker.putExtra("news", (Serializable) list.get(index + 3));
					startActivity(zaker);
				}
			}
		});
	}
	
	private void getDataCache() {
		// Nothing happens when the cache is missing or empty, so list and the views stay as they
		// were.
		if(!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
			parseJson(setting.getString("zakernews_json_cache", ""));
		}
	}
	
	private AsyncTask<Void, Void, Void> asyncTask;
	
	private void parseJson(final String json) {
		// Only the most recent task is kept in asyncTask, which onDestroy cancels.
		asyncTask = new AsyncTask<Void, Void, Void>() {
			// Items collect here off the main thread and reach list only in onPostExecute, so the
			// main thread never sees a half-built list.
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Emptying list at the start means clicks during the parse show the network toast
				// instead of opening old items.
				list.clear();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject obj = new JSONObject(json);
					// The "zakersport" field holds the feed as a JSON string, not an object, so it
					// is parsed a second time.
					JSONObject obj2 = new JSONObject(obj.getString("zakersport"));
					JSONObject data = obj2.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					// For example, 8 items give count 8, so index cycles 0, 4, 0. At index 4, rows
					// show items 4 to 7.
					count = array.length() / SIZE * SIZE;
					// a saved index may not fit a shorter list
					if(index >= count) {
						index = 0;
					}
					// Every field is optional; a missing key leaves that ZakerNews property at its
					// default.
					for(int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();
						
						JSONObject news = (JSONObject) array.get(i);
						
						if(news.has("pk")) {
							String pk = news.getString("pk");
							mZakerNews.setPk(pk);
						}
						
						if(news.has("title")) {
							String title = news.getString("title");
							mZakerNews.setTitle(title);
						}
						
						if(news.has("date")) {
							String date = news.getString("date");
							mZakerNews.setDate(date);
						}
						
						if(news.has("category")) {
							String category = news.getString("category");
							mZakerNews.setCategory(category);
						}
						
						if(news.has("author_name")) {
							String author_name = news.getString("author_name");
							mZakerNews.setAuthor_name(author_name);
						}
						
						if(news.has("thumbnail_pic")) {
							String thumbnail_pic = news.getString("thumbnail_pic");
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
							String content = news.getString("content");
							mZakerNews.setContent(content);
						}
						
						if(news.has("url")) {
							String url = news.getString("url");
							mZakerNews.setUrl(url);
						}
						
						parsed.add(mZakerNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				list.clear();
				list.addAll(parsed);
				// An empty result leaves the views untouched, so the card keeps its previous text
				// until the next successful parse.
				if(list.size() != 0) {
					// getActivity is null once the fragment is detached, and updateViews needs it
					// for Picasso and the dip conversion.
					if(getActivity() != null) {
						updateViews();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fills the four rows from list starting at index and hides rows past the end of the list. For
	 * example, with 3 items count is 0 and index 0, so rows 0 to 2 show and row 3 is GONE.
	 */
	private void updateViews() {
		if(list.size() == 0) {
			zaker_layout.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list.get(index);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			// A top item without a thumbnail hides the image so the title and summary take the
			// space.
			if(TextUtils.isEmpty(imgUrl)) {
				zaker_img_0.setVisibility(View.GONE);
			} else {
				zaker_img_0.setVisibility(View.VISIBLE);
				// Loads the thumbnail at 120 by 80 dp converted to pixels and center-crops it to
				// fill that box.
				Picasso.with(getActivity())
					.load(imgUrl)
					.resize(Utils.dipToPX(getActivity(), 120), Utils.dipToPX(getActivity(), 80))
					.centerCrop()
					.into(zaker_img_0);
			}
			zaker_title_0.setText(mZakerNews0.getTitle());
			
			// Strips HTML, then the &#13; carriage-return entity, ASCII spaces and full-width
			// ideographic spaces, leaving compact summary text.
			String content = Utils.filterHtml(mZakerNews0.getContent());
			content = content.replace("&#13;", "");
			content = content.replace(" ", "");
			content = content.replace("　", "");
			zaker_content_0.setText(content);
			
			if(list.size() > index + 1) {
				zaker_layout_1.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews1 = list.get(index + 1);
				zaker_title_1.setText(mZakerNews1.getTitle());
			} else {
				zaker_layout_1.setVisibility(View.GONE);
			}
			
			if(list.size() > index + 2) {
				zaker_layout_2.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews2 = list.get(index + 2);
				zaker_title_2.setText(mZakerNews2.getTitle());
			} else {
				zaker_layout_2.setVisibility(View.GONE);
			}
			
			if(list.size() > index + 3) {
				zaker_layout_3.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews3 = list.get(index + 3);
				zaker_title_3.setText(mZakerNews3.getTitle());
			} else {
				zaker_layout_3.setVisibility(View.GONE);
			}
			
			// The card is made visible only after every row has been filled.
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}

}

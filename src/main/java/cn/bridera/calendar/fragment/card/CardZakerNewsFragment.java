/*
 * Shows a card of four news items parsed from a JSON string cached in the "setting" shared
 * preferences. Each time the view is created or the fragment is shown again, getDataCache hands
 * that cache to parseJson. parseJson parses on a background AsyncTask and publishes list and count
 * on the UI thread. updateViews then renders the item at index as the lead item, with image and
 * text, plus up to three following titles. The change button pages index forward, and row taps
 * open the matching item. index survives between instances through preferences: onCreate reads it
 * and onDestroy writes it back, so onCreate must run before the other methods touch setting or
 * list.
 */
package cn.bridera.calendar.fragment.card;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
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

public class CardZakerNewsFragment extends Fragment {
	TextView fragment_title;
	private LinearLayout zaker_layout;
	private ImageView zaker_img_0;
	private TextView zaker_title_0;
	private TextView zaker_content_0;
	private LinearLayout zaker_layout_1;
	private TextView zaker_title_1;
	private LinearLayout zaker_layout_2;
	private TextView zaker_title_2;
	private LinearLayout zaker_layout_3;
	private TextView zaker_title_3;

	/**
	 * Number of items the pager cycles through, always a multiple of SIZE; it stays 0 until a
	 * parse finishes.
	 */
	private int count;
	/**
	 * Items per page, one for each of the four rows.
	 */
	private static final int SIZE = 4;
	/**
	 * Only passed on to the list activity by the "more" button; this fragment reads its data from
	 * the cache, not from this address.
	 */
	private String url = "http://iphone.myzaker.com/zaker/daily_hot_telecom.php?for=huangli&m=YOUR_ZAKER_APP_ID&num=8";
	/**
	 * Shared by the parse task and the click handlers, but changed only on the UI thread (cleared
	 * in onPreExecute, refilled in onPostExecute).
	 */
	private List<ZakerNews> list;
	/**
	 * The parse in progress, if any; starting a new parse cancels it.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Position in list of the lead item shown in row 0, stored under "zakernews_index".
	 */
	private int index = 0;

	public static Fragment create() {
		CardZakerNewsFragment fragment = new CardZakerNewsFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE; the editor is kept so onDestroy can save index.
		setting = getActivity().getSharedPreferences("setting", 0);
		editor = setting.edit();
		// A restored index may be past the end of newer data; onPostExecute resets it in that
		// case.
		index = setting.getInt("zakernews_index", 0);
		list = new ArrayList<ZakerNews>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Re-parsing on every show picks up any cache written while the fragment was hidden.
		if (!hidden) {
			getDataCache();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_zakernews, null);
		initViews(view);
		// Must follow initViews, because a parse that finishes calls updateViews, which writes to
		// these views.
		getDataCache();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		editor.putInt("zakernews_index", index);
		// commit writes synchronously, so the page position is stored before the fragment goes
		// away.
		editor.commit();
		if (asyncTask != null && !asyncTask.isCancelled()) {
			// A cancelled AsyncTask skips onPostExecute, so no view update runs after destruction.
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		fragment_title.setText(getString(R.string.today_zaker));
		zaker_layout = (LinearLayout) view.findViewById(R.id.zaker_layout);
		zaker_img_0 = (ImageView) view.findViewById(R.id.zaker_img_0);
		zaker_title_0 = (TextView) view.findViewById(R.id.zaker_title_0);
		zaker_content_0 = (TextView) view.findViewById(R.id.zaker_content_0);
		zaker_layout_1 = (LinearLayout) view.findViewById(R.id.zaker_layout_1);
		zaker_title_1 = (TextView) view.findViewById(R.id.zaker_title_1);
		zaker_layout_2 = (LinearLayout) view.findViewById(R.id.zaker_layout_2);
		zaker_title_2 = (TextView) view.findViewById(R.id.zaker_title_2);
		zaker_layout_3 = (LinearLayout) view.findViewById(R.id.zaker_layout_3);
		zaker_title_3 = (TextView) view.findViewById(R.id.zaker_title_3);
		ViewGroup.LayoutParams zaker_params = zaker_img_0.getLayoutParams();
		zaker_img_0.setLayoutParams(zaker_params);

		view.findViewById(R.id.today_news_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent zakerList = new Intent(getActivity(), ZakerHealthyListActivity.class);
				zakerList.putExtra("url", url);
				zakerList.putExtra("zaker_list_title", "头条新闻");
				startActivity(zakerList);
			}
		});

		view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					// Moves forward one page of SIZE and wraps at count. For example, with count 8
					// and index 4 the next index is 0. It relies on count from the last parse.
					index = count == 0 ? 0 : (index + SIZE) % count;
					updateViews();
				}
			}
		});

		view.findViewById(R.id.zaker_layout_0).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
					// Row 0 shows list.get(index), so the same item is sent; ZakerNews is cast to
					// Serializable to fit the intent extra.
					zaker.putExtra("news", (Serializable) list.get(index));
					startActivity(zaker);
				}
			}
		});

		view.findViewById(R.id.zaker_layout_1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					Intent zaker = new Intent(getActivity(), ZakerNewsActivity.class);
					// Offsets 1 to 3 match the rows filled in updateViews.
					zaker.putExtra("news", (Serializable) list.get(index + 1));
					startActivity(zaker);
				}
			}
		});

		view.findViewById(R.id.zaker_layout_2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list.size() == 0) {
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
				if (list.size() == 0) {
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
		// A missing or empty cache skips parsing, which leaves list and the views as they were.
		if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
			parseJson(setting.getString("zakernews_json_cache", ""));
		}
	}

	private void parseJson(final String json) {
		// Cancelling the older task stops its onPostExecute from adding a second copy of items
		// after this task has cleared list.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		asyncTask = new AsyncTask<Void, Void, Void>() {
			// Per-task buffer filled on the worker thread, so the shared list is never touched off
			// the UI thread.
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int parsedCount;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Until onPostExecute runs, list is empty and every row tap shows the network
				// toast.
				list.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject obj = new JSONObject(json);
					// The value under "zakerheadline" is read as text and parsed a second time.
					JSONObject obj2 = new JSONObject(obj.getString("zakerheadline"));
					JSONObject data = obj2.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					// Rounds the item count down to a multiple of SIZE. For example, 8 items give
					// 8, so the change button moves index 0, 4, 0. Fewer than 4 items give 0.
					// count takes this value only after parsing finishes.
					parsedCount = array.length() / SIZE * SIZE;

					for (int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();
						JSONObject news = (JSONObject) array.get(i);
						// Every field is optional; a missing key leaves that field of ZakerNews at
						// its default.
						if (news.has("pk")) {
							String pk = news.getString("pk");
							mZakerNews.setPk(pk);
						}
						if (news.has("title")) {
							String title = news.getString("title");
							mZakerNews.setTitle(title);
						}
						if (news.has("date")) {
							String date = news.getString("date");
							mZakerNews.setDate(date);
						}
						if (news.has("category")) {
							String category = news.getString("category");
							mZakerNews.setCategory(category);
						}
						if (news.has("author_name")) {
							String author_name = news.getString("author_name");
							mZakerNews.setAuthor_name(author_name);
						}
						if (news.has("thumbnail_pic")) {
							String thumbnail_pic = news.getString("thumbnail_pic");
							mZakerNews.setThumbnail_pic(thumbnail_pic);
						}
						if (news.has("thumbnail_pic_m")) {
							String thumbnail_pic_m = news.getString("thumbnail_pic_m");
							mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
						}
						if (news.has("thumbnail_pic_s")) {
							String thumbnail_pic_s = news.getString("thumbnail_pic_s");
							mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
						}
						if (news.has("thumbnail_pic_w")) {
							// getInt throws on a non-numeric value, which ends the whole parse
							// through the catch below.
							int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
							mZakerNews.setThumbnail_pic_w(thumbnail_pic_w);
						}
						if (news.has("thumbnail_pic_h")) {
							int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
							mZakerNews.setThumbnail_pic_h(thumbnail_pic_h);
						}
						if (news.has("content")) {
							String content = news.getString("content");
							mZakerNews.setContent(content);
						}
						if (news.has("url")) {
							String url = news.getString("url");
							mZakerNews.setUrl(url);
						}
						parsed.add(mZakerNews);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure drops every item from this parse, so list ends up empty and
					// updateViews is not called.
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread, after onPreExecute has already emptied list.
				list.addAll(parsed);
				count = parsedCount;
				// For example, a saved index of 4 with new data of only 4 items gives count 4, so
				// index goes back to 0. With count 0, index also becomes 0.
				if (index >= count) {
					index = 0;
				}
				// getActivity is null once the fragment is detached, and Picasso and dipToPX both
				// need it.
				if (list.size() != 0 && getActivity() != null) {
					updateViews();
				}
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void updateViews() {
		Log.e("msgs", "updateViews" + System.currentTimeMillis());
		// An empty list hides the whole card.
		if (list.size() == 0) {
			zaker_layout.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list.get(index);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			if (TextUtils.isEmpty(imgUrl)) {
				zaker_img_0.setVisibility(View.GONE);
			} else {
				zaker_img_0.setVisibility(View.VISIBLE);
				// The image is scaled to 120 by 80 dp, converted to pixels for this screen, then
				// center-cropped to fill the view.
				Picasso.with(getActivity()).load(imgUrl).resize(Utils.dipToPX(getActivity(), 120), Utils.dipToPX(getActivity(), 80)).centerCrop()
						.into(zaker_img_0);
			}

			zaker_title_0.setText(mZakerNews0.getTitle());
			// Strips HTML tags, then removes the "&#13;" entity, ASCII spaces and ideographic
			// spaces (U+3000) so the preview text reads as one block.
			String content = Utils.filterHtml(mZakerNews0.getContent()).replace("&#13;", "").replace(" ", "").replace("\u3000", "");
			zaker_content_0.setText(content);

			// Rows 1 to 3 show the items after index that the list holds.
			if (list.size() > index + 1) {
				zaker_layout_1.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews1 = list.get(index + 1);
				zaker_title_1.setText(mZakerNews1.getTitle());
			} else {
				zaker_layout_1.setVisibility(View.GONE);
			}

			if (list.size() > index + 2) {
				zaker_layout_2.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews2 = list.get(index + 2);
				zaker_title_2.setText(mZakerNews2.getTitle());
			} else {
				zaker_layout_2.setVisibility(View.GONE);
			}

			if (list.size() > index + 3) {
				zaker_layout_3.setVisibility(View.VISIBLE);
				ZakerNews mZakerNews3 = list.get(index + 3);
				zaker_title_3.setText(mZakerNews3.getTitle());
			} else {
				zaker_layout_3.setVisibility(View.GONE);
			}

			// The card is made visible only after every row has been filled or hidden.
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}
}

/*
 * Shows a card of four travel news items taken from JSON that is cached in the "setting"
 * preferences under "zakernews_json_cache". getDataCache runs when the view is created and each
 * time the fragment is shown again. It hands the cached text to parseJson, whose AsyncTask parses
 * it on a pool thread and then, on the UI thread, replaces list and count and calls updateViews.
 * The shown group starts at index, which the "change" button advances by SIZE. index is saved to
 * preferences in onDestroy and restored in onCreate, so the card reopens on the same group.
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

public class VacationFragment extends Fragment {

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
	 * Opened in onCreate. editor writes only the saved index, in onDestroy.
	 */
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * Items from the latest completed parse, read and written only on the UI thread. Every click
	 * handler treats an empty list as having no data.
	 */
	private List<ZakerNews> list;
	/**
	 * Number of item slots in the layout: one full entry with image and content, plus three
	 * title-only rows.
	 */
	private static final int SIZE = 4;

	/**
	 * At most one parse is kept. Starting a new one or destroying the fragment cancels the
	 * previous task.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;
	/**
	 * Position in list of the item shown in slot 0. Slots 1 to 3 show index+1 to index+3.
	 */
	private int index = 0;
	/**
	 * Parsed item count rounded down to a multiple of SIZE. It is 0 before any parse and after a
	 * failed one.
	 */
	private int count;
	/**
	 * Passed unchanged to the list activity opened by the "more" view.
	 */
	private String url = "http://iphone.myzaker.com/zaker/article_telecom.php?app_id=YOUR_APP_ID&for=huangli&num=8";

	public static Fragment create() {
		VacationFragment fragment = new VacationFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		// Restores the group saved by onDestroy. parseJson resets it to 0 if it does not fit the
		// new data.
		index = setting.getInt("zakervacation_index", 0);
		list = new ArrayList<ZakerNews>();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Rereads the cache each time the fragment becomes visible, so newer cached JSON replaces
		// the shown items.
		if (!hidden) {
			getDataCache();
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_zakernews, null);
		initViews(view);
		// Runs after initViews, because updateViews writes to the view fields that initViews
		// assigns.
		getDataCache();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the current group so the next instance starts on it.
		editor.putInt("zakervacation_index", index);
		editor.commit();
		// A cancelled AsyncTask skips onPostExecute, so a pending parse cannot touch views after
		// destruction.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {

		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		fragment_title.setText(getString(R.string.today_zaker_vacation));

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

		view.findViewById(R.id.today_news_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the full list with the same feed url. The title extra is the
						// channel name shown there.
						Intent zakerList = new Intent(getActivity(),
								ZakerHealthyListActivity.class);
						zakerList.putExtra("url", url);
						zakerList.putExtra("zaker_list_title", "旅游频道");
						startActivity(zakerList);
					}
				});

		view.findViewById(R.id.change).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty list means no cache was parsed, so a toast asks the user to
						// check the network instead of opening an item.
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							// Moves to the next group of SIZE and wraps at count. With count 8,
							// index goes 0 → 4 → 0.
							index = count == 0 ? 0 : (index + SIZE) % count;
							updateViews();
						}
					}
				});
		view.findViewById(R.id.zaker_layout_0).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent zaker = new Intent(getActivity(),
									ZakerNewsActivity.class);
							// Slot 0 always maps to list.get(index). The item is passed as a
							// Serializable extra.
							zaker.putExtra("news", (Serializable) list
									.get(index));
							startActivity(zaker);
						}
					}
				});
		view.findViewById(R.id.zaker_layout_1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent zaker = new Intent(getActivity(),
									ZakerNewsActivity.class);
							// Each lower row opens the item at its offset from index, here
							// index+1.
							zaker.putExtra("news",
									(Serializable) list.get(index + 1));
							startActivity(zaker);
						}
					}
				});
		view.findViewById(R.id.zaker_layout_2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent zaker = new Intent(getActivity(),
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									(Serializable) list.get(index + 2));
							startActivity(zaker);
						}
					}
				});
		view.findViewById(R.id.zaker_layout_3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (list.size() == 0) {
							Utils.toast(getActivity(), "请检查您的网络。");
						} else {
							Intent zaker = new Intent(getActivity(),
									ZakerNewsActivity.class);
							zaker.putExtra("news",
									(Serializable) list.get(index + 3));
							startActivity(zaker);
						}
					}
				});
	}

	private void getDataCache() {
		// A missing or empty cache is skipped, so the card keeps whatever it last showed.
		if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
			parseJson(setting.getString("zakernews_json_cache", ""));
		}
	}

	private void parseJson(final String json) {
		// Cancelling the older task stops its onPostExecute from running later and overwriting
		// newer results.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		asyncTask = new AsyncTask<Void, Void, Void>() {

			// Results are built off the UI thread in this task-local list and copied into list
			// only in onPostExecute.
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int parsedCount;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before doInBackground starts parsing, so a
				// reparse never appends to the previous results.
				list.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					JSONObject obj = new JSONObject(json);
					// The "zakervacation" value is itself a JSON string and is parsed a second
					// time to reach data.list.
					JSONObject obj2 = new JSONObject(obj
							.getString("zakervacation"));
					JSONObject data = obj2.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					// Only whole groups of SIZE items count toward rotation: 8 items gives (8 / 4)
					// * 4 = 8, so index only takes the values 0 and 4.
					parsedCount = (array.length() / SIZE) * SIZE;

					// Every array element becomes an item. Keys that are absent leave the matching
					// field unset rather than failing.
					for (int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();
						// An element that is not an object throws here, and the catch below
						// discards the whole batch.
						JSONObject news = (JSONObject) array.get(i);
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
							String thumbnail_pic = news
									.getString("thumbnail_pic");
							mZakerNews.setThumbnail_pic(thumbnail_pic);
						}
						if (news.has("thumbnail_pic_m")) {
							String thumbnail_pic_m = news
									.getString("thumbnail_pic_m");
							mZakerNews.setThumbnail_pic_m(thumbnail_pic_m);
						}
						if (news.has("thumbnail_pic_s")) {
							String thumbnail_pic_s = news
									.getString("thumbnail_pic_s");
							mZakerNews.setThumbnail_pic_s(thumbnail_pic_s);
						}
						if (news.has("thumbnail_pic_w")) {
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
					// Any parse failure empties the results and sets count to 0. A partially
					// parsed feed is never shown.
					e.printStackTrace();
					parsed.clear();
					parsedCount = 0;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the UI thread, so list and count change together, with no view update in
				// between.
				list.clear();
				list.addAll(parsed);
				count = parsedCount;
				// A saved index can exceed new data. For example, index 4 with a new feed of 5
				// items gives count 4, so index resets to 0.
				if (index >= count) {
					index = 0;
				}
				// With no items the views are left as they are.
				if (list.size() == 0) {
				} else {
					// A detached fragment has no activity, and updateViews needs one for Picasso
					// and for the dp conversion.
					if (getActivity() == null) {
						return;
					}
					updateViews();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Fills slot 0 from list.get(index) and each title row whose item exists. The whole card is
	 * hidden when list is empty.
	 */
	private void updateViews() {
		if (list.size() == 0) {
			zaker_layout.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list.get(index);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			// Items without a thumbnail hide the image, letting the text take the row.
			if (TextUtils.isEmpty(imgUrl)) {
				zaker_img_0.setVisibility(View.GONE);
			} else {
				zaker_img_0.setVisibility(View.VISIBLE);
				// Loads the thumbnail resized to 120×80 dp in pixels and center-cropped to fill
				// that box.
				Picasso.with(getActivity()).load(imgUrl)
						.resize(Utils.dipToPX(getActivity(), 120.0F), Utils.dipToPX(getActivity(), 80.0F))
						.centerCrop().into(zaker_img_0);
			}
			zaker_title_0.setText(mZakerNews0.getTitle());
			// Strips HTML tags, the "&#13;" entity, ASCII spaces and full-width spaces (U+3000)
			// before the text is shown.
			String content = Utils.filterHtml(mZakerNews0.getContent())
					.replace("&#13;", "").replace(" ", "").replace("\u3000", "");
			zaker_content_0.setText(content);
			// Rows past the end of list are hidden. With 6 items and index 4, row 1 shows item 5
			// while rows 2 and 3 are hidden.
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
			// Shown only after all slots are filled, which also undoes an earlier GONE from an
			// empty list.
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}
}

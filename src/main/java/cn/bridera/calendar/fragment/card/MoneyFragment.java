/*
 * Shows a card of money news read from a JSON cache in shared preferences, four items at a time: a
 * lead story with image and text, and three title rows. onCreateView wires the views and calls
 * getDataCache, which parses the cache in an AsyncTask. The task swaps the new list and page count
 * into the fields in onPostExecute and then calls updateViews. The index of the first shown item
 * is shared by the click handlers, the change button and the parse. It is restored from
 * preferences in onCreate and saved in onDestroy.
 */
package cn.bridera.calendar.fragment.card;

import android.annotation.SuppressLint;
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

/**
 * Needed because onCreateView inflates the layout with a null parent.
 */
@SuppressLint("InflateParams")
public class MoneyFragment extends Fragment {

	/**
	 * One preferences file holds both the JSON cache under zakernews_json_cache and the saved page
	 * start under zakermoney_index.
	 */
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	
	private LinearLayout zaker_layout;
	private ImageView zaker_img_0;
	private TextView zaker_title_0;
	private TextView zaker_content_0;
	private LinearLayout zaker_layout_1, zaker_layout_2, zaker_layout_3;
	private TextView zaker_title_1, zaker_title_2, zaker_title_3;

	/**
	 * The task from the latest parseJson call, kept so onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, Void> asyncTask;

	/**
	 * Only passed to the list screen; this fragment itself reads only the cached JSON.
	 */
	private String url = "http://iphone.myzaker.com//zaker//article_telecom.php?app_id=YOUR_APP_ID&for=huangli&num=8";

	TextView fragment_title;
	
	public static Fragment create() {
		MoneyFragment fragment = new MoneyFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Mode 0 is MODE_PRIVATE. onCreate runs before onCreateView, so setting and list exist
		// before getDataCache uses them.
		setting = getActivity().getSharedPreferences("setting", 0);
		editor = setting.edit();
		// The saved value may lie outside the pages of newer data; onPostExecute resets it then.
		index = setting.getInt("zakermoney_index", 0);
		
		// Starts empty so the click handlers' size checks work before the first parse finishes.
		list = new ArrayList<ZakerNews>();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Parses the cache again each time the card is shown, so newer cached data appears.
		if (!hidden) {
			getDataCache();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_zakernews, null);
		initViews(view);
		getDataCache();
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Saves the page start so the next instance opens on the same page.
		editor.putInt("zakermoney_index", index);
		editor.commit();
		// A cancelled AsyncTask does not run onPostExecute, so a late parse cannot touch this
		// destroyed fragment's views.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		
		fragment_title = (TextView) view.findViewById(R.id.fragment_title);
		fragment_title.setText(getString(R.string.today_zaker_money));
		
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
				zakerList.putExtra("zaker_list_title", "投资理财");
				startActivity(zakerList);
			}
		});

		view.findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is empty until a parse finishes, and after a failed parse.
				if (list.size() == 0) {
					Utils.toast(getActivity(), "请检查您的网络。");
				} else {
					// Steps four items and wraps at count. With 8 items count is 8, so index goes
					// 0, 4, 0.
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
					// The lead story is the item at index; each title row below passes index plus
					// its row offset, the same item updateViews showed in it.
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

	/**
	 * Replaced as a whole in onPostExecute, never filled in place, so the background thread does
	 * not touch it.
	 */
	private List<ZakerNews> list;
	/**
	 * Items per page: one lead story and three title rows.
	 */
	private final static int SIZE = 4;
	/**
	 * Number of items in full pages; the change button wraps index modulo this value.
	 */
	private int count;
	private int index = 0;

	/**
	 * With no cache nothing is parsed, and the views keep their layout defaults.
	 */
	private void getDataCache() {
		if (!TextUtils.isEmpty(setting.getString("zakernews_json_cache", ""))) {
			parseJson(setting.getString("zakernews_json_cache", ""));
		}
	}
	
	private void parseJson(final String json) {
		asyncTask = new AsyncTask<Void, Void, Void>() {

			// Per-task results; they reach the fields only in onPostExecute on the UI thread.
			private final List<ZakerNews> parsed = new ArrayList<ZakerNews>();
			private int parsedCount;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread; the items from this parse replace the list in
				// onPostExecute.
				list.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The cache is an object whose zakermoney field holds a JSON string, so it is
					// parsed a second time before reading data.list.
					JSONObject obj = new JSONObject(json);
					JSONObject obj2 = new JSONObject(obj.getString("zakermoney"));
					JSONObject data = obj2.getJSONObject("data");
					JSONArray array = data.getJSONArray("list");
					// Rounds down to a multiple of SIZE. For example, 8 items give 8, and fewer
					// than 4 give 0.
					parsedCount = array.length() / SIZE * SIZE;
					
					// Every item is parsed, including a tail beyond parsedCount. For example, 10
					// items give count 8 and a list of 10, so the change button steps 0, 4, 0 and
					// items 8 and 9 never lead a page.
					for (int i = 0; i < array.length(); i++) {
						ZakerNews mZakerNews = new ZakerNews();
						JSONObject news = (JSONObject) array.get(i);
						// Each field is optional; a missing key leaves that field of ZakerNews at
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
							// getInt accepts numbers and numeric strings; any other value throws
							// and ends the whole parse.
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
					// Any failure, such as bad JSON or a missing key, empties the result, so the
					// card acts as if there were no data.
					parsed.clear();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				list = parsed;
				count = parsedCount;
				// For example, a saved index of 4 with 5 new items gives count 4, so index goes
				// back to 0.
				if (index >= count) {
					index = 0;
				}
				// getActivity is null once the fragment is detached, and updateViews needs it for
				// Picasso and the dp conversion.
				if (list.size() == 0 || getActivity() == null) {
					return;
				}
				
				updateViews();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void updateViews() {
		if (list.size() == 0) {
			// An empty list hides the whole card.
			zaker_layout.setVisibility(View.GONE);
		} else {
			ZakerNews mZakerNews0 = list.get(index);
			String imgUrl = mZakerNews0.getThumbnail_pic();
			// With no thumbnail URL the image view is hidden instead of loaded.
			if (TextUtils.isEmpty(imgUrl)) {
				zaker_img_0.setVisibility(View.GONE);
			} else {
				zaker_img_0.setVisibility(View.VISIBLE);
				// Resizes to 120 by 80 dp, converted to pixels, and then center-crops, so the
				// image fills the view without stretching.
				Picasso.with(getActivity()).load(imgUrl)
					.resize(Utils.dipToPX(getActivity(), 120f), Utils.dipToPX(getActivity(), 80f)).centerCrop().into(zaker_img_0);
			}
			zaker_title_0.setText(mZakerNews0.getTitle());
			// Removes the encoded carriage return, ASCII spaces and ideographic spaces (U+3000)
			// from the filtered content.
			String content = Utils.filterHtml(mZakerNews0.getContent()).replace("&#13;", "").replace(" ", "")
					.replace("\u3000", "");
			zaker_content_0.setText(content);

			
			// Each title row is shown only when the list holds its item.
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
			
			// The card is made visible only after all of its rows are filled.
			zaker_layout.setVisibility(View.VISIBLE);
		}
	}
}

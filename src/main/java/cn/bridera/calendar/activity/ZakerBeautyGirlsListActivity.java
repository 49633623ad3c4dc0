/*
 * Shows a list of entries that load page by page, starting at the URL passed in the launching
 * Intent and adding a page each time the user pulls up at the bottom of the list. getZaker sends
 * an asynchronous GET to nextUrl, and its callback passes the response body to parseJson.
 * parseJson turns each JSON list item into a ZakerNews, appends it to newsList and replaces
 * nextUrl with the page's next_url, so the next pull-up asks for the following page. newsList is
 * the same instance the adapter reads, so after each page the adapter only needs to be notified.
 * Tapping a row opens ZakerNewsActivity with that entry.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.ZakerbeautygirlsAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美女
 * 
 * */
public class ZakerBeautyGirlsListActivity extends SwipeToDismissBaseActivity {
	private PullToRefreshListView mListView;
	private ZakerbeautygirlsAdapter newsAdapter;
	private List<ZakerNews> newsList;
	/**
	 * Set from the Intent's url extra in onCreate and overwritten by next_url after each parsed
	 * page; getZaker always requests whatever value it holds at that moment.
	 */
	private String nextUrl = "";
	TextView zaker_list_title;
	private LinearLayout emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaker_beauty_girls_list);
		// This instance is handed to the adapter below, so parseJson adds to it directly and then
		// only has to notify the adapter.
		newsList = new ArrayList<ZakerNews>();
		mListView = (PullToRefreshListView) findViewById(R.id.news_list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		Intent intent = this.getIntent();
		nextUrl = intent.getStringExtra("url");
		String zaker_title = intent.getStringExtra("zaker_list_title");
		newsAdapter = new ZakerbeautygirlsAdapter(this, newsList);
		mListView.setAdapter(newsAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZakerBeautyGirlsListActivity.this,
						ZakerNewsActivity.class);
				// The pull-to-refresh list counts one row ahead of the data in position, so
				// position 1 maps to newsList index 0. The cast means ZakerNews has to be
				// Serializable to travel as an extra.
				intent.putExtra("news", (Serializable) newsList.get(position - 1));
				startActivity(intent);
			}
		});
		// The empty view is shown while the adapter has no items, for example before the first
		// page arrives or when a page yields none.
		mListView.setEmptyView(emptyView);

		// 设置模式.上拉追加
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Never triggered, because PULL_FROM_END enables only the pull-up gesture.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 获取数据
						getZaker();
					}
				});

		// 数据
		getZaker();

		zaker_list_title = (TextView) findViewById(R.id.zaker_list_title);
		// Concatenating with an empty string means a missing title extra shows as the text null.
		zaker_list_title.setText("" + zaker_title);

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 访问网络，获取数据
	 */
	private void getZaker() {
		// A new HttpUtils is created for each request. send returns at once and the callback runs
		// later, so onCreate goes on to set the title before any data arrives.
		HttpUtils http = new HttpUtils();

		Utils.i("获取数据 " + nextUrl);

		http.send(HttpRequest.HttpMethod.GET, nextUrl, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (!TextUtils.isEmpty(result)) {
					parseJson(result);
				} else {
					// Every outcome ends in onRefreshComplete. Without it the list stays in its
					// refreshing state, and later pull-ups would start no new request.
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				// 开始连接

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// nextUrl is unchanged on failure, so the next pull-up requests the same page
				// again.
				mListView.onRefreshComplete();
			}
		});

	}

	/**
	 * 
	 * @param result
	 *            访问网络返回的数据
	 */
	private void parseJson(String result) {
		// This repeats the caller's check, so a direct call with empty text also resets the
		// refresh state.
		if (TextUtils.isEmpty(result)) {
			mListView.onRefreshComplete();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			int state = jsonObject.getInt("stat");
			// A nonzero stat is treated as a page with data. For stat 0, nothing is added and
			// nextUrl keeps its value.
			if (state != 0) {
				// 解析data
				JSONObject data_number = jsonObject.getJSONObject("data");

				JSONArray data = data_number.getJSONArray("list");
				// nextUrl is updated before any item is added, so a missing list or next_url
				// throws and leaves both newsList and nextUrl as they were.
				nextUrl = data_number.getString("next_url");
				for (int i = 0; i < data.length(); i++) {
					ZakerNews zakerNews = new ZakerNews();
					// 解析返回的数据
					JSONObject news = (JSONObject) data.get(i);
					// Each field is copied only when its key is present, and absent keys leave the
					// ZakerNews default. A key holding the wrong type, such as a non-numeric
					// thumbnail_pic_w, throws and ends the whole loop in the catch.
					if (news.has("pk")) {
						String pk = news.getString("pk");
						zakerNews.setPk(pk);
					}
					if (news.has("title")) {
						String title2 = news.getString("title");
						zakerNews.setTitle(title2);
					}
					if (news.has("date")) {
						String date = news.getString("date");
						zakerNews.setDate(date);
					}
					if (news.has("category")) {
						String category = news.getString("category");
						zakerNews.setCategory(category);
					}

					if (news.has("author_name")) {
						String author_name = news.getString("author_name");
						zakerNews.setAuthor_name(author_name);
					}
					if (news.has("thumbnail_pic")) {
						String thumbnail_pic = news.getString("thumbnail_pic");
						zakerNews.setThumbnail_pic(thumbnail_pic);
					}
					if (news.has("thumbnail_pic_m")) {
						String thumbnail_pic_m = news
								.getString("thumbnail_pic_m");
						zakerNews.setThumbnail_pic_m(thumbnail_pic_m);
					}
					if (news.has("thumbnail_pic_s")) {
						String thumbnail_pic_s = news
								.getString("thumbnail_pic_s");
						zakerNews.setThumbnail_pic_s(thumbnail_pic_s);
					}
					if (news.has("thumbnail_pic_w")) {
						int thumbnail_pic_w = news.getInt("thumbnail_pic_w");
						zakerNews.setThumbnail_pic_w(thumbnail_pic_w);
					}
					if (news.has("thumbnail_pic_h")) {
						int thumbnail_pic_h = news.getInt("thumbnail_pic_h");
						zakerNews.setThumbnail_pic_h(thumbnail_pic_h);
					}

					if (news.has("content")) {
						String content = news.getString("content");
						zakerNews.setContent(content);
					}
					if (news.has("url")) {
						String url = news.getString("url");
						zakerNews.setUrl(url);
					}

					// Items are appended after earlier pages and the list is never cleared, so
					// entries the server repeats show twice.
					newsList.add(zakerNews);
				}

				// 刷新界面
				newsAdapter.notifyDataSetChanged();

				mListView.onRefreshComplete();

			} else {
				mListView.onRefreshComplete();
			}
		} catch (Exception e) {
			// Items added before the failing one stay in newsList, so the adapter is still
			// notified to show them, and the refresh state is reset as on success.
			newsAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			Utils.i("解析异常" + e.toString());
		}
	}
}

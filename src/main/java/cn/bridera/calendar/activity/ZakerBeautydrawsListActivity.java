/*
 * Shows a list that loads page by page from the Intent's url, packing every three consecutive JSON
 * items into one ZakerNews row. getZaker sends an asynchronous GET to nextUrl, and its callback
 * passes the body to parseJson. parseJson appends the grouped rows to newsList, which is the list
 * the adapter reads, and replaces nextUrl with the page's next_url. Each pull-up at the bottom of
 * the list therefore loads the following page.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.ZakerNews;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.ZakerbeautydrawAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 美女
 * 
 * */
public class ZakerBeautydrawsListActivity extends SwipeToDismissBaseActivity {
	private PullToRefreshListView mListView;
	private ZakerbeautydrawAdapter newsAdapter;
	private List<ZakerNews> newsList;
	/**
	 * Set from the Intent in onCreate and replaced by next_url after each parsed page; every
	 * request goes to its current value.
	 */
	private String nextUrl = "";
	TextView zaker_list_title;
	private LinearLayout emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaker_beauty_draws_list);
		newsList = new ArrayList<ZakerNews>();
		mListView = (PullToRefreshListView) findViewById(R.id.news_list);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		Intent intent = this.getIntent();
		nextUrl = intent.getStringExtra("url");
		String zaker_title = intent.getStringExtra("zaker_list_title");
		// The adapter shares newsList, so rows added by parseJson appear once notifyDataSetChanged
		// is called.
		newsAdapter = new ZakerbeautydrawAdapter(this, newsList);
		mListView.setAdapter(newsAdapter);
		mListView.setEmptyView(emptyView);

		// 设置模式.上拉追加
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Only pull-up can fire, because the mode allows pulling from the end only; each pull-up
		// requests the page held in nextUrl.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 获取数据
				getZaker();
			}
		});

		// 数据
		getZaker();

		zaker_list_title = (TextView) findViewById(R.id.zaker_list_title);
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
		HttpUtils http = new HttpUtils();

		Utils.i("获取数据 " + nextUrl);

		// The request runs asynchronously. Every outcome ends in onRefreshComplete, without which
		// the list stays refreshing and further pulls start no request.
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
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onStart() {
				// 开始连接

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// nextUrl is left as it was, so the next pull-up retries the same page.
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
		if (TextUtils.isEmpty(result)) {
			mListView.onRefreshComplete();
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			int state = jsonObject.getInt("stat");
			// A nonzero stat means the page carries data; otherwise nothing is added and nextUrl
			// is kept.
			if (state != 0) {
				// 解析data
				JSONObject data_number = jsonObject.getJSONObject("data");

				JSONArray data = data_number.getJSONArray("list");
				nextUrl = data_number.getString("next_url");
				// These hold the group being built. They carry over between loop iterations and
				// are reset only after a group of three has been stored.
				String thumbnail_pic = "";
				String url = "";
				
				// i runs from 1 so that i % 3 == 0 closes a group after items 3, 6, 9. Example:
				// urls a, b, c give "a\nb\nc\n": a line break, which no address holds, ends each.
				for (int i = 1; i <= data.length(); i++) {
					ZakerNews zakerNews = new ZakerNews();
					// 分晒图片从1开始，以3最为一组
					//解析返回的数据
					JSONObject news = (JSONObject) data.get(i-1);

					// thumbnail_pic and url are read without a has check, so an item lacking
					// either key throws into the catch, ending the page. Groups stored before that
					// stay in the list.
					thumbnail_pic = thumbnail_pic+ news.getString("thumbnail_pic");
					thumbnail_pic = thumbnail_pic + "\n";

					url = url + news.getString("url");
					url = url + "\n";
					
					if (i % 3 == 0) {
						
						// Each row's thumbnail_pic and url fields hold three values joined by line
						// breaks, so a reader of these fields has to split them to get the single
						// values.
						zakerNews.setThumbnail_pic(thumbnail_pic);
						zakerNews.setUrl(url);
						newsList.add(zakerNews);

						thumbnail_pic = "";
						url = "";

					}

				}

				// 刷新界面
				newsAdapter.notifyDataSetChanged();

				mListView.onRefreshComplete();

			} else {
				mListView.onRefreshComplete();
			}
		} catch (Exception e) {
			// The adapter is notified anyway, so groups completed before a parse error are
			// displayed.
			newsAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			Utils.i("解析异常" + e.toString());
		}
	}
}

/*
 * Searches stored history events by a title keyword and lists the matches; tapping a row opens
 * HistoryDetailsActivity. The search handler replaces the contents of the shared data list with
 * HistoryService results and notifies the adapter, and the adapter and the click listener both
 * read that same list. The list starts empty, and the empty view switches to the no-results
 * message only after the first search.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.HistoryService;
import cn.bridera.calendar.domian.History;
import cn.bridera.calendar.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按标题搜索历史事件，点击打开详情
 */
public class SearchHistoryActivity extends SwipeToDismissBaseActivity {
	private EditText keyword;
	private TextView emptyView;
	/**
	 * Backing list shared by the adapter and the click listener. It is cleared and refilled in
	 * place, so the adapter never needs a new reference.
	 */
	private final List<History> data = new ArrayList<History>();
	private BaseAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_history);
		keyword = (EditText) findViewById(R.id.keyword);
		emptyView = (TextView) findViewById(R.id.emptyView);
		ListView list = (ListView) findViewById(R.id.list);
		// The empty view shows whenever data is empty, both before any search and when a search
		// finds nothing.
		list.setEmptyView(emptyView);
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return data.size();
			}

			@Override
			public Object getItem(int position) {
				return data.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated only when the list offers no recycled view; a reused row just
				// has its two texts overwritten.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.item_search_history, parent, false);
				History h = data.get(position);
				((TextView) convertView.findViewById(R.id.title)).setText(h.getTitle());
				((TextView) convertView.findViewById(R.id.time)).setText(h.getYear() + "年 " + time(h));
				return convertView;
			}
		};
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchHistoryActivity.this, HistoryDetailsActivity.class);
				// The History object and its padded time string are both passed, so the details
				// page does not have to pad the time again.
				intent.putExtra("history", data.get(position));
				intent.putExtra("time", time(data.get(position)));
				startActivity(intent);
			}
		});
	}

	/** dataTime 补足为 4 位 MMdd */
	private static String time(History h) {
		String time = h.getDataTime();
		return time.length() < 4 ? "0" + time : time;
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			String name = keyword.getText().toString().trim();
			// A blank or whitespace-only keyword shows a toast and leaves the previous results on
			// screen.
			if (TextUtils.isEmpty(name)) {
				Utils.toast(this, "请输入关键字");
				return;
			}
			data.clear();
			data.addAll(new HistoryService().findHistorySearchname(name));
			emptyView.setText("没有找到相关事件");
			mAdapter.notifyDataSetChanged();
			break;
		}
	}
}

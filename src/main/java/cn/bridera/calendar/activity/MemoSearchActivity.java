/*
 * Searches memos by a key typed into a text field, running a fuzzy query after every edit and
 * again on each resume. Results go into one list that both a freshly built adapter and the nested
 * click listener read. The listener opens the editor for plain memos and a display screen for
 * other memo types, and MemoImportantActivity reuses it.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.view.adapter.AllMemoBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 按标题或内容搜索记事
 */
public class MemoSearchActivity extends SwipeToDismissBaseActivity {

	private EditText searchText;
	private ListView mListView;
	private List<BMemo> list = new ArrayList<BMemo>();
	private BMemoService bMemoService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo_search);
		bMemoService = new BMemoService(this);
		searchText = (EditText) findViewById(R.id.search_text);
		mListView = (ListView) findViewById(R.id.listView);
		searchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit triggers a database query; there is no delay or batching between
				// keystrokes.
				search();
			}
		});
		mListView.setOnItemClickListener(new MemoClickListener(this, list));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 编辑或删除后回到此页, 结果需重查
		search();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * The key is trimmed first, so a key of only spaces gives an empty list without querying.
	 */
	private void search() {
		String key = searchText.getText().toString().trim();
		list.clear();
		if (!TextUtils.isEmpty(key))
			list.addAll(bMemoService.findMemoFuzzy(key));
		// AllMemoBaseAdapter 的选中数组与列表等长, 列表变了就重建
		mListView.setAdapter(new AllMemoBaseAdapter(this, list));
	}

	/**
	 * 记事 0/1 打开编辑, 生日/纪念日/自定节日 2-4 打开展示页
	 */
	static class MemoClickListener implements AdapterView.OnItemClickListener {
		private android.content.Context context;
		/**
		 * Shared with the activity, so position must index the same list the adapter is showing.
		 */
		private List<BMemo> list;

		MemoClickListener(android.content.Context context, List<BMemo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BMemo memo = list.get(position);
			// Types 0 and 1 go to the editor; any type of 2 or more goes to the display screen.
			Intent intent = new Intent(context, memo.getMemo_type() < 2 ? CreateMemoActivity.class : BirthdayShowActivity.class);
			Bundle bundle = new Bundle();
			// Both target screens read the memo from the "creatememo" extra.
			bundle.putSerializable("creatememo", memo);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}

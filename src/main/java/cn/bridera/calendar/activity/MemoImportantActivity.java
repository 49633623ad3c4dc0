/*
 * Lists important memos. The list is reloaded from BMemoService on every resume, so edits made on
 * the detail screens appear when the user returns. Taps are handled by the shared listener from
 * MemoSearchActivity, which reads the same list object.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.view.adapter.AllMemoBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 重要记事: 加星记事, 生日, 纪念日, 自定节日
 */
public class MemoImportantActivity extends SwipeToDismissBaseActivity {

	private ListView mListView;
	/**
	 * The click listener holds this same instance, so it must be refilled in place and never
	 * reassigned, or taps would index a stale list.
	 */
	private List<BMemo> list = new ArrayList<BMemo>();
	private BMemoService bMemoService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memo_important);
		bMemoService = new BMemoService(this);
		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnItemClickListener(new MemoSearchActivity.MemoClickListener(this, list));
	}

	@Override
	protected void onResume() {
		super.onResume();
		list.clear();
		list.addAll(bMemoService.findMemoImportant());
		// A new adapter is set on every resume instead of notifying the old one, which rebinds the
		// view to the reloaded list.
		mListView.setAdapter(new AllMemoBaseAdapter(this, list));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

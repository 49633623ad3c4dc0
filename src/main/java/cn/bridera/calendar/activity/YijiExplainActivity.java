/*
 * Lists a set of entries passed in as the serializable extra "yiji", each shown next to its
 * explanation from AlmanacService.findExplainByName. The entries and explanations are kept in two
 * parallel lists and handed together to YijiAdapter.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.AlmanacService;
import cn.bridera.calendar.view.adapter.YijiAdapter;

import java.util.ArrayList;
import java.util.List;

public class YijiExplainActivity extends SwipeToDismissBaseActivity {
	
	private ListView mListView;
	private YijiAdapter mAdapter;
	private List<String> list;
	private List<String> explain;
	private AlmanacService almanacService;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiji_explain);
		
		list = new ArrayList<String>();
		// The extra is cast to List<String> and its items are copied into a new list that belongs
		// to this screen.
		list.addAll((List<String>) getIntent().getSerializableExtra("yiji"));
		explain = new ArrayList<String>();
		almanacService = new AlmanacService();
		// One explanation is looked up per entry, in order, so explain.get(i) always belongs to
		// list.get(i).
		for (int i = 0; i < list.size(); i++) {
			//查询每一个宜忌的解释
			explain.add(almanacService.findExplainByName(list.get(i)));
		}
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new YijiAdapter(this, list, explain);
		mListView.setAdapter(mAdapter);
		
	}
	
	public void click (View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

/*
 * Lists the festival names stored for one country. Tapping a festival opens
 * FestivalDetailsActivity with its explanation. The "index" extra picks the header name and the
 * country id from the countryNames and countryIds arrays, and the names come from BMemoService.
 * The ExplainService used on each tap is closed in onDestroy.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.view.adapter.JieriListAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 具体list
 */
public class JieriListActivity extends SwipeToDismissBaseActivity {

	private String[] countryNames;
	private int[] countryIds;
	private TextView headView;
	private ListView mListView;

	private BMemoService bMemoService;
	private ExplainService explainService;
	private List<String> data;
	private JieriListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jieri_list);
		countryNames = getResources().getStringArray(R.array.countryNames);
		countryIds = getResources().getIntArray(R.array.countryIds);
		// The index defaults to 0 and must be a valid position in both countryNames and
		// countryIds.
		int index = getIntent().getIntExtra("index", 0);
		headView = (TextView) findViewById(R.id.headname);
		headView.setText(countryNames[index]);
		int country_id = countryIds[index];
		data = new ArrayList<String>();
		bMemoService = new BMemoService(this);
		explainService = new ExplainService();
		data.addAll(bMemoService.findFestivalsByCountry(country_id));

		mListView = (ListView) findViewById(R.id.listview);
		// The adapter gets the country id along with the names. The data list is filled once in
		// onCreate and is not reloaded on resume.
		mAdapter = new JieriListAdapter(this, country_id, data);
		mListView.setAdapter(mAdapter);
		mListView.setFocusable(false);//去掉listview焦点  
		mListView.setCacheColorHint(0);//去掉滑动背景色 防止黑屏 ，最好设置一个与背景一个的颜色  
		mListView.setVerticalScrollBarEnabled(false);//去掉滚动条
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The lookup uses find() with the trimmed festival name, and the first row is read
				// right after moveToFirst(). Every listed name therefore needs an explanation row.
				Cursor mCursor = explainService.find(data.get(position).trim());
				mCursor.moveToFirst();
				Explain explain = Explain.getExplain(mCursor);
				mCursor.close();
				Bundle explaindata = new Bundle();
				explaindata.putSerializable("explaindata", explain);
				Intent introduction = new Intent(JieriListActivity.this,
						FestivalDetailsActivity.class);
				introduction.putExtras(explaindata);
				startActivity(introduction);
			}
		});
	}
	
	public void click(View v){
		switch(v.getId()){
		case R.id.cancle:
			JieriListActivity.this.finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Here the service is closed after the superclass teardown; item clicks can use it until
		// then.
		explainService.close();
	}

}

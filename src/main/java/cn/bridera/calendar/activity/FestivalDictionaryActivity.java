/*
 * Shows a dictionary screen whose single list switches between four adapters: festival
 * explanations and almanac terms, each read from a database cursor, and two country-name lists
 * from string arrays. The tab buttons route through click into show, which swaps the list's
 * adapter. The one item listener checks which adapter is current and opens the matching detail or
 * list screen. Both cursors and both services stay open for the life of the screen and are closed
 * in onDestroy.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.AlmanacService;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.ExplainBaseAdapter;
import cn.bridera.calendar.view.adapter.FesBaseAdapter;

/**
 * 节日词典: 按拼音排列的节日介绍, 各国节日, 各地法定假期, 黄历用语
 */
public class FestivalDictionaryActivity extends SwipeToDismissBaseActivity {

	private ListView mListView;
	private ExplainService explainService;
	private Cursor cursor;
	private AlmanacService almanacService;
	private Cursor almanacCursor;
	/**
	 * The item listener tells the tabs apart by comparing against these exact adapter instances,
	 * so none of them may be recreated after onCreate.
	 */
	private ExplainBaseAdapter explainAdapter, almanacAdapter;
	private FesBaseAdapter jieriAdapter, jiaqiAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festival_dictionary);
		explainService = new ExplainService();
		cursor = explainService.findAll();
		explainAdapter = new ExplainBaseAdapter(this, cursor);
		almanacService = new AlmanacService();
		almanacCursor = almanacService.findAll();
		almanacAdapter = new ExplainBaseAdapter(this, almanacCursor);
		jieriAdapter = new FesBaseAdapter(this, getResources().getStringArray(R.array.countryNames));
		jiaqiAdapter = new FesBaseAdapter(this, getResources().getStringArray(R.array.holidayCountryNames));
		mListView = (ListView) findViewById(R.id.listview);
		// The explanation tab is the one shown first; fast scrolling stays at the ListView default
		// until show is called.
		mListView.setAdapter(explainAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object adapter = parent.getAdapter();
				Intent intent;
				// Cursor adapters report the row id as id, which is cast to int for the database
				// lookup. Position is used only for the two string-array tabs.
				if (adapter == explainAdapter) {
					Explain explain = explainService.find((int) id);
					// A missing record leaves the user on this screen and starts no activity.
					if (explain == null)
						return;
					intent = new Intent(FestivalDictionaryActivity.this, FestivalDetailsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("explaindata", explain);
					intent.putExtras(bundle);
				} else if (adapter == almanacAdapter) {
					intent = new Intent(FestivalDictionaryActivity.this, IntroductionAlmanacActivity.class);
					// find 用完即关库, 故另开一个
					intent.putExtra("explaindata", new AlmanacService().find((int) id));
				} else {
					// Any adapter other than the two cursor ones counts as a string-array tab. The
					// position is passed as "index", so the target screen must use the same array
					// order.
					intent = new Intent(FestivalDictionaryActivity.this,
							adapter == jieriAdapter ? JieriListActivity.class : JiaqiListActivity.class);
					intent.putExtra("index", position);
				}
				startActivity(intent);
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tab_explain:
			show(explainAdapter, true);
			break;
		case R.id.tab_almanac:
			show(almanacAdapter, true);
			break;
		case R.id.tab_jieri:
			show(jieriAdapter, false);
			break;
		case R.id.tab_jiaqi:
			show(jiaqiAdapter, false);
			break;
		}
	}

	/**
	 * The cursor-backed lists are long enough to need fast scrolling; the short country lists get
	 * it turned off.
	 */
	private void show(android.widget.ListAdapter adapter, boolean fastScroll) {
		Utils.i("FestivalDictionaryActivity.show " + adapter.getClass().getSimpleName());
		mListView.setAdapter(adapter);
		mListView.setFastScrollEnabled(fastScroll);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cursors are closed before the services that produced them.
		cursor.close();
		almanacCursor.close();
		almanacService.close();
		explainService.close();
	}
}

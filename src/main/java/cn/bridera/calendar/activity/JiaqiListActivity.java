/*
 * Lists one country's holidays for the highest year the holiday service reports. Tapping a holiday
 * opens FestivalDetailsActivity with its explanation. The "index" extra picks both the country
 * name and the country id from two parallel resource arrays. The ExplainService created here is
 * kept for item clicks and closed in onDestroy.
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
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.dbservice.WidgetHolidayService;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JiaQi;
import cn.bridera.calendar.view.adapter.JiaqiListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 具体节假日
 */
public class JiaqiListActivity extends SwipeToDismissBaseActivity {

	private String[] countryNames;
	private int[] countryIds;
	private TextView headView;
	private ListView mListView;
	private WidgetHolidayService holidayService;
	private ExplainService explainService;
	private List<JiaQi> list;
	private JiaqiListAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiaqi_list);
		countryNames = getResources().getStringArray(R.array.holidayCountryNames);
		countryIds = getResources().getIntArray(R.array.holidayCountryIds);
		int index = getIntent().getIntExtra("index", 0);
		// The index defaults to 0 when the extra is absent. It must be a valid position in both
		// holidayCountryIds and holidayCountryNames, since both are read at the same position.
		int country_id = countryIds[index];
		holidayService = new WidgetHolidayService();
		explainService = new ExplainService();

		int year = holidayService.findMaxYear();
		headView = (TextView) findViewById(R.id.headname);
		// The header is the year number, then the localized year string, then the country name,
		// joined with no spaces.
		headView.setText(year + getString(R.string.year) + countryNames[index]);
		list = new ArrayList<JiaQi>();
		list.clear();
		list = holidayService.findJiaQiByCountry(country_id, year);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new JiaqiListAdapter(getApplicationContext(), list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				String name = list.get(position).getName();
				// Each holiday name, trimmed, is expected to have a matching explanation row,
				// because the cursor is read right after moveToFirst(). The cursor is closed
				// before the details screen is started.
				Cursor mCursor = explainService.findAllByName(name.trim());
				mCursor.moveToFirst();
				Explain explain = Explain.getExplain(mCursor);
				mCursor.close();
				Bundle explaindata = new Bundle();
				explaindata.putSerializable("explaindata", explain);
				Intent introduction = new Intent(JiaqiListActivity.this,
						FestivalDetailsActivity.class);
				introduction.putExtras(explaindata);
				startActivity(introduction);
			}
		});
	}
	
	public void click(View v){
		switch(v.getId()){
		case R.id.cancle:
			JiaqiListActivity.this.finish();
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
		// The service stays open for the activity's whole life because every item click queries
		// it, so it is closed only here.
		explainService.close();
		super.onDestroy();
	}

}

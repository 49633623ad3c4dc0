/*
 * Looks up weather cities as the user types and returns the tapped city's name and code with
 * RESULT_OK. The matched cities and the names shown are kept in two parallel lists: citys holds
 * the records and the adapter holds their names in the same order. A click at a position reads
 * from citys. An empty-result message shows only when a non-empty search finds nothing.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CityCodeService;
import cn.bridera.calendar.domian.WeatherCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 按名称搜索天气城市, 点结果返回 cityname、citycode
 */
public class SearchCityActivity extends SwipeToDismissBaseActivity {

	/**
	 * Must stay index-aligned with the adapter's items, because a click position is used to read
	 * this list.
	 */
	private List<WeatherCity> citys = new ArrayList<WeatherCity>();
	private ArrayAdapter<String> adapter;
	private TextView emptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcity);
		emptyView = (TextView) findViewById(R.id.search_empty);
		ListView listView = (ListView) findViewById(R.id.lv_search);
		listView.setCacheColorHint(0);
		// Backed by its own list that starts empty and is filled only through adapter.add.
		adapter = new ArrayAdapter<String>(this, R.layout.adaptor_allset,
				R.id.item, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				data.putExtra("cityname", citys.get(position).getCityName());
				data.putExtra("citycode", citys.get(position).getCityCode());
				setResult(RESULT_OK, data);
				finish();
			}
		});

		EditText editText = (EditText) findViewById(R.id.et_search);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed first, so a query of only spaces clears the results without
				// searching.
				search(s.toString().trim());
			}
		});
	}

	private void search(String text) {
		// Both lists are cleared together so they stay aligned even when the new search finds
		// nothing.
		citys.clear();
		adapter.clear();
		if (!TextUtils.isEmpty(text)) {
			// 查询后服务会关闭数据库, 每次查询新建
			List<WeatherCity> result = new CityCodeService()
					.findWeatherCitySearchname(text);
			// A null result is treated the same as no matches.
			if (result != null) {
				citys.addAll(result);
			}
			for (WeatherCity city : citys) {
				adapter.add(city.getCityName());
			}
		}
		// For example, typing a name with no matches shows the message, while clearing the field
		// hides it along with the list.
		emptyView.setVisibility(!TextUtils.isEmpty(text) && citys.isEmpty() ? View.VISIBLE
				: View.GONE);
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
}

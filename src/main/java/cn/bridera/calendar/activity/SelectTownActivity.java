/*
 * Provides a two-level picker. It first lists the names that findTownByProvinceName returns for
 * the province passed in the intent; a tap loads that entry's rows from findCityByTownName and
 * lists them instead. A tap at the second level returns cityname and citycode with RESULT_OK and
 * finishes. The citys field tells which level is showing, and back at the second level returns to
 * the first instead of leaving.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CityCodeService;

/**
 * 设置位置中的选择城市: 先列出省份下的城市, 点城市再列出其区县, 点区县返回 cityname、citycode
 */
public class SelectTownActivity extends SwipeToDismissBaseActivity {

	private TextView headtitle;
	private ListView listView;
	private CityCodeService citycodeService;
	private String province;
	private String[] towns;
	/** 当前城市的区县: [0] 名称, [1] 天气代码; 为 null 时列表显示城市 */
	private String[][] citys;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttown);
		headtitle = (TextView) findViewById(R.id.headtitle);
		listView = (ListView) findViewById(R.id.lv_towns);
		listView.setCacheColorHint(0);
		citycodeService = new CityCodeService();
		province = getIntent().getStringExtra("province");
		towns = citycodeService.findTownByProvinceName(province);
		showTowns();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (citys == null) {
					// Column 0 holds names and column 1 holds codes under the same position, so
					// the later tap reads the name and the code of one row from a single index.
					citys = citycodeService.findCityByTownName(towns[position]);
					headtitle.setText(towns[position]);
					showList(citys[0]);
				} else {
					Intent data = new Intent();
					data.putExtra("cityname", citys[0][position]);
					data.putExtra("citycode", citys[1][position]);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private void showTowns() {
		// Clearing citys first makes the next tap load a second level again rather than return a
		// result.
		citys = null;
		headtitle.setText(province);
		showList(towns);
	}

	private void showList(String[] items) {
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.adaptor_allset, R.id.item, items));
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 区县列表时返回城市列表
		if (citys != null) {
			showTowns();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the service that onCreate opened.
		citycodeService.close();
		super.onDestroy();
	}
}

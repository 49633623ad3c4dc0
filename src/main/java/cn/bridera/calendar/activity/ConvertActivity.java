/*
 * Lists the unit conversion kinds from R.array.convert_kinds and opens the conversion screen for
 * the tapped one. The row index is passed as the "position" extra, so that value follows this
 * array's order.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.bridera.calendar.R;

/**
 * 单位换算: 长度, 重量, 面积, 体积, 温度, 存储; 点一种打开换算界面 (position 0-5)
 */
public class ConvertActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_convert);
		ListView listView = (ListView) findViewById(R.id.convert_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.item_convert,
				getResources().getStringArray(R.array.convert_kinds)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ConvertActivity.this, ConvertDetailsActivity.class);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

/*
 * Lets the user tick entries from the countryNames array and saves the ticked entries' ids from
 * countryIds as a comma-separated "holidays" preference. The checked array is shared with the
 * adapter: a list tap flips one entry and passes it back, and the ensure button reads it to build
 * the string. Saving also flags the application through MyApplication.setIsChanged before
 * finishing.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.MyApplication;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

public class FestivalShowActivity extends SwipeToDismissBaseActivity {

	private ListView festivalshowView;
	/**
	 * Parallel to the names array: checked[i] maps to coutryIds[i].
	 */
	private int[] coutryIds;
	private StringBuilder builder;
	private TextView headnameView;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private boolean[] checked;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_festivalshow);
		headnameView = (TextView) findViewById(R.id.headname);
		headnameView.setText(R.string.festivalshow);
		builder = new StringBuilder();
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		festivalshowView = (ListView) findViewById(R.id.allset);
		String[] arr = getResources().getStringArray(R.array.countryNames);
		coutryIds=getResources().getIntArray(R.array.countryIds);
		AllSetBaseAdapter adapter = new AllSetBaseAdapter(FestivalShowActivity.this,arr,0);
		festivalshowView.setAdapter(adapter);
		festivalshowView.setFocusable(false);
		festivalshowView.setCacheColorHint(0);
		festivalshowView.setVerticalScrollBarEnabled(false);
		festivalshowView.setOnItemClickListener(new ItemClickListener());
		checked = adapter.getB();
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			this.finish();
			break;
		case R.id.ensure:
			// Example: checked {true, false, true} with ids {1, 2, 3} builds "1,3," and the
			// trailing comma is removed to give "1,3"; with no ticks an empty string is saved.
			if(checked!=null){
				for(int i=0;i<checked.length;i++){
					if(checked[i]){
						builder.append(coutryIds[i]+",");
					}
				}
				if(builder.length()>1){
					builder.deleteCharAt(builder.length() - 1);	
				}				
			}
			MyApplication my = (MyApplication) this.getApplication();
			my.setIsChanged(true);
			editor.putString("holidays", builder.toString());
			editor.commit();
			this.finish();
			break;
		default:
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
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
			// Flips the tick for the tapped row, then redraws the list.
			if (checked[position]) {
				checked[position] = false;
			} else {
				checked[position] = true;
			}
			adapter.setB(checked);
			adapter.notifyDataSetChanged();
		}
	}
}

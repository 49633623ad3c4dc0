/*
 * Shows the user's saved cities in a grid, lets them pick one, add one or delete some, and reports
 * the chosen city back to the caller with result code 1024. The list starts from the rows in
 * CityService. While there is room it ends with an "add" placeholder, so the grid holds at most 9
 * entries. Entering delete mode removes the placeholder, and leaving delete mode restores it. New
 * cities come back from SelectProvinceActivity through onActivityResult. They are saved to
 * CityService and inserted into the list, and the adapter is notified after each change.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.CityService;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.SelectCityAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityActivity extends SwipeToDismissBaseActivity {
	/**
	 * Each entry maps "cityname" and "citycode" to strings. "flag" is true only for the trailing
	 * add placeholder, whose name and code are empty.
	 */
	private List<HashMap<String,Object>> list;
	private ImageButton btn;
	private TextView ensure;
	/**
	 * True while the grid is in delete mode, where a tap removes a city instead of selecting it.
	 */
	private boolean delete;
	private CityService cityservice;
	private GridView mGridView;
	private SelectCityAdapter mAdapter;
	/**
	 * Preferences file "setting"; its "citycode" entry is compared against a city that is being
	 * deleted.
	 */
	private SharedPreferences setting;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		getIntent().getIntExtra("weather_type", 3);
		findViewById(R.id.activity_main).setBackgroundResource(
				R.drawable.weather_bg_sunny_1);
		setting = this.getSharedPreferences("setting", 0);
		btn = (ImageButton) findViewById(R.id.delete);
		ensure = (TextView) findViewById(R.id.ensure);
		list = new ArrayList<HashMap<String,Object>>();
		cityservice = new CityService(this);
		
		// Row 0 holds the names and row 1 the codes at the same index; a null result leaves the
		// list empty. For example, 3 saved cities give 3 entries plus the placeholder, 4 in all.
		String[][] items = cityservice.findSelectedCity();
		         
		for(int i=0;items != null&&i<items[0].length;i++) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("flag", false);
			map.put("cityname", items[0][i]);
			map.put("citycode", items[1][i]);
			list.add(map);
		}
		// append the "add city" item while the grid is not full
		if(list.size() != 9) {
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("flag", true);
			map.put("cityname", "");
			map.put("citycode", "");
			list.add(map);
		}
		mGridView = (GridView) findViewById(R.id.gridview);
		// The false passed here matches the initial value of delete, which later setFlag calls
		// pass on.
		mAdapter = new SelectCityAdapter(CityActivity.this, list,false);
		mGridView.setAdapter(mAdapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(delete) {
					String selectedcitycode = list.get(position).get("citycode") + "";
					// Once delete mode has removed the placeholder, a size of 1 means only one
					// city is left, and it is kept.
					if(list.size() == 1) {
						Utils.toast(CityActivity.this,getString(R.string.last_city));
					} else {
						// When the deleted city is the current "citycode" preference, the first
						// remaining city is set as the result but the activity stays open, so the
						// caller gets a valid city after more edits.
						if(setting.getString("citycode", "101010100").equals(selectedcitycode)) {
							cityservice.deleteSelectedCity(list.get(position).get("cityname") + "");
							list.remove(position);
							mAdapter.notifyDataSetChanged();
							Intent data =new Intent();  
				          	data.putExtra("citycode", list.get(0).get("citycode") + ""); 
				          	data.putExtra("cityname", list.get(0).get("cityname") + ""); 
				            CityActivity.this.setResult(1024, data);
						} else {
							cityservice.deleteSelectedCity(list.get(position).get("cityname") + "");
							list.remove(position);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else {
					// Outside delete mode, tapping the placeholder opens the province picker with
					// request code 0. Tapping a city returns it and closes the activity.
					Boolean flag = (Boolean)list.get(position).get("flag");
					if(flag) {
						Intent selectcity = new Intent(CityActivity.this,SelectProvinceActivity.class);  
						startActivityForResult(selectcity,0);  
					} else {
						Intent data =new Intent();  
			          	data.putExtra("citycode", list.get(position).get("citycode") + ""); 
			          	data.putExtra("cityname", list.get(position).get("cityname") + ""); 
			            CityActivity.this.setResult(1024, data);
			            finish();
					}
					
				}
			}
		});
	}

	/**
	 * Dispatches the back, delete and confirm buttons by view id.
	 */
	public void click(View v) {
		switch(v.getId()) {
		case R.id.button_back :
			finish();
			break;
		case R.id.delete :
			delete = true;
			btn.setVisibility(View.GONE);
			ensure.setVisibility(View.VISIBLE);
			// Drops the placeholder in delete mode so it can't be tapped as a city to delete. Its
			// flag check skips removal when the grid holds 9 real cities.
			boolean lastflag = (Boolean) list.get(list.size()-1).get("flag");
			if(lastflag) {
				list.remove(list.size()-1);
			}
			mAdapter.setFlag(delete);
			mAdapter.notifyDataSetChanged();
		break;
		case R.id.ensure :
			btn.setVisibility(View.VISIBLE);
			ensure.setVisibility(View.GONE);
			delete = false;
			// Restores the placeholder only when fewer than 9 cities remain.
			if(list.size() != 9) {
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("flag", true);
				map.put("cityname", "");
				map.put("citycode", "");
				list.add(map);
			}
			mAdapter.setFlag(delete);
			mAdapter.notifyDataSetChanged();
			break;
		default :break;
		}
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        if(data != null){  
            //取出Bundle中的数据（前面存入值时的key值）  
                Bundle bundle = data.getExtras();
               String cityname = bundle.getString("cityname");
               String citycode = bundle.getString("citycode");
               	// Names are compared, not codes; a duplicate name shows a toast and nothing is
               	// stored.
               	for(int i=0;i<list.size();i++) {
               		if(list.get(i).get("cityname").equals(cityname)) {
               			Utils.toast(CityActivity.this,getString(R.string.city_eixt));
               			return;
               		}
               	}
           		// A size of 9 here means 8 cities plus the placeholder at index 8. The placeholder
           		// is replaced by the new city, which leaves 9 cities and no add slot.
           		switch (list.size()) {
           		case 9 :
           			list.remove(8);
           			HashMap<String,Object> map1 = new HashMap<String,Object>();
           			map1.put("flag", false);
           			map1.put("cityname", cityname);
           			map1.put("citycode", citycode);
           			cityservice.addSelectedCity(cityname, citycode);
           			list.add(map1);
           			mAdapter.notifyDataSetChanged();
           			break;
           		 default :
           			HashMap<String,Object> map2 = new HashMap<String,Object>();
           			map2.put("flag", false);
           			map2.put("cityname", cityname);
           			map2.put("citycode", citycode);
           			cityservice.addSelectedCity(cityname, citycode);
           			// Inserting before the last index keeps the placeholder last; with 3 cities
           			// and the placeholder, the new city goes to index 3 and the size becomes 5.
           			list.add(list.size()-1, map2);
           			mAdapter.notifyDataSetChanged();
           			break;
           		}
            } 
    }
	/**
	 * Only delegates to the base class; the grid keeps the list built in onCreate and edited
	 * since.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
}

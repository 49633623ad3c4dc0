/*
 * Shows two rate lists built from a JSON string in the "ratedata" extra, plus the date they take
 * effect. The string is parsed twice, once per list, each pass turning an array of objects with
 * "year" and "rate" into maps for a SimpleAdapter row. getData reads the "Businessloan" array and
 * getFundData the "Providentloans" array. getData also stores the "time" field in carrytime, which
 * the header text reads after both parses.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateTableActivity extends SwipeToDismissBaseActivity {
	ListView bus_listview, fund_listview;
	String carrytime;
	TextView carry_time;
	List<HashMap<String, Object>> Hashdata;
	List<HashMap<String, Object>> Hashfunddata;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rate_table);
		carry_time = (TextView) findViewById(R.id.carry_time);
		bus_listview = (ListView) findViewById(R.id.bus_listview);
		fund_listview = (ListView) findViewById(R.id.fund_listview);
		Hashdata = new ArrayList<HashMap<String, Object>>();
		Hashfunddata = new ArrayList<HashMap<String, Object>>();
		Intent intent = getIntent();
		String ratedata = intent.getStringExtra("ratedata");
		// A JSONException from getData skips getFundData and leaves both lists empty; one from
		// getFundData leaves only the fund list empty.
		try {
			Hashdata = getData(ratedata);
			Hashfunddata = getFundData(ratedata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both adapters share one row layout, mapping the "year" and "rate" keys to the rate_year
		// and rate_rate views.
		SimpleAdapter adapter = new SimpleAdapter(this, Hashdata,
				R.layout.activity_rate_buju, new String[] { "year", "rate" },
				new int[] { R.id.rate_year, R.id.rate_rate });
		bus_listview.setAdapter(adapter);
		SimpleAdapter fundadapter = new SimpleAdapter(this, Hashfunddata,
				R.layout.activity_rate_buju, new String[] { "year", "rate" },
				new int[] { R.id.rate_year, R.id.rate_rate });
		fund_listview.setAdapter(fundadapter);
		carry_time.setText(carrytime + "实施");
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	public List<HashMap<String, Object>> getData(String ratedata)
			throws JSONException {
		List<HashMap<String, Object>> Hashdatas = new ArrayList<HashMap<String, Object>>();
		JSONObject jsonObject = new JSONObject(ratedata);
		// onCreate reads carrytime after this returns; it is set only when parsing gets this far.
		carrytime = jsonObject.getString("time");
		JSONArray bussessArry = jsonObject.getJSONArray("Businessloan");
		for (int i = 0; i < bussessArry.length(); i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// Each array element must be a JSON object; a failed cast is not a JSONException, so
			// the handler in onCreate does not catch it.
			JSONObject Object = (JSONObject) bussessArry.get(i);
			item.put("year", Object.get("year"));
			item.put("rate", Object.get("rate"));
			Hashdatas.add(item);
		}
		return Hashdatas;
	}

	public List<HashMap<String, Object>> getFundData(String ratedata)
			throws JSONException {
		List<HashMap<String, Object>> Hashdatas = new ArrayList<HashMap<String, Object>>();
		JSONObject jsonObject = new JSONObject(ratedata);
		JSONArray bussessArry = jsonObject.getJSONArray("Providentloans");
		for (int i = 0; i < bussessArry.length(); i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			JSONObject Object = (JSONObject) bussessArry.get(i);
			item.put("year", Object.get("year"));
			item.put("rate", Object.get("rate"));
			Hashdatas.add(item);
		}
		return Hashdatas;
	}
}

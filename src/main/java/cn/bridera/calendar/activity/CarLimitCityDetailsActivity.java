/*
 * Shows one city's driving-restriction details for a day passed in by the caller. onCreate reads a
 * 1-based city index and a Calendar from the intent. getData then gets a JSON array either from a
 * SharedPreferences cache stamped with today's day or from a GET request, whose non-empty body is
 * cached before use. parseJson copies the chosen city's fields and its list of dated periods into
 * a CarLimit. updateViews fills the text rows, hides each row whose field is empty and picks which
 * period's weekday codes to show.
 */
package cn.bridera.calendar.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.domian.CarLimit;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarLimitCityDetailsActivity extends SwipeToDismissBaseActivity {
	/**
	 * Shared by getData, the request callbacks and saveDataCache; the key carlimit_cache holds the
	 * raw JSON text and carlimit_date the day it was stored.
	 */
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * 1-based: parseJson reads array entry cityIndex-1, so index 1 selects the first city.
	 */
	private int cityIndex;
	/**
	 * The day being shown; when limittype is 2, its time picks the active period.
	 */
	private Calendar calendar;
	/**
	 * Entries 1 to 5 label the Monday-to-Friday code rows in updateViews.
	 */
	private String[] weekNames;
	private TextView titleTV;
	private TextView timeTV;
	private TextView limittimeTV;
	private TextView objectTV;
	private TextView rangeTV;
	private TextView limitwayTV;
	private TextView othercarTV;
	private TextView remarkTV;
	private TextView dateexecuteTV;
	/**
	 * Holds the five weekday code rows; the whole block is hidden when there are no codes to show.
	 */
	private View code_layout;
	private TextView monTV;
	private TextView tueTV;
	private TextView wedTV;
	private TextView thuTV;
	private TextView friTV;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_limit_city_details);
		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		editor = setting.edit();
		initViews();
		cityIndex = getIntent().getIntExtra("xianxing_index", 0);
		// The Calendar extra is dereferenced on the next lines to fill timeTV, so the caller has
		// to supply it.
		calendar = (Calendar) getIntent().getSerializableExtra("calendar");
		// Loaded before getData because a cache hit calls parseJson and updateViews right away,
		// and updateViews reads weekNames.
		weekNames = getResources().getStringArray(R.array.week_names);
		timeTV.setText(Utils.yyyynMyddr_E.format(calendar.getTime()));
		getData();
	}
	
	private void initViews() {
		titleTV = (TextView) findViewById(R.id.headtitle);
		timeTV = (TextView) findViewById(R.id.time);
		limittimeTV = (TextView) findViewById(R.id.limittime);
		objectTV = (TextView) findViewById(R.id.object);
		rangeTV = (TextView) findViewById(R.id.range);
		limitwayTV = (TextView) findViewById(R.id.limitway);
		othercarTV = (TextView) findViewById(R.id.othercar);
		remarkTV = (TextView) findViewById(R.id.remark);
		dateexecuteTV = (TextView) findViewById(R.id.dateexecute);
		code_layout = findViewById(R.id.code_layout);
		monTV = (TextView) findViewById(R.id.mon);
		tueTV = (TextView) findViewById(R.id.tue);
		wedTV = (TextView) findViewById(R.id.wed);
		thuTV = (TextView) findViewById(R.id.thu);
		friTV = (TextView) findViewById(R.id.fri);
	}

	/**
	 * Only the back view is handled here; it closes the screen.
	 */
	public void click(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
	
	private void getData() {
		// A cached copy saved today is used as is; otherwise the network is contacted, and if
		// that fails an earlier day's copy is still shown.
		if( ! TextUtils.isEmpty(setting.getString("carlimit_cache", ""))
				&& setting.getInt("carlimit_date", 0) == Integer.parseInt(Utils.yyyyMMdd.format(new Date()))) {
			parseJson(setting.getString("carlimit_cache", ""));
		} else {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, "http://www.calendar-data.example/carlimit/carlimit.txt",new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}
				
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
				}
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					// An empty body is neither cached nor parsed. A failed request shows an earlier
					// day's copy, or else leaves the views at their layout defaults.
					if (!TextUtils.isEmpty(result)) {
						saveDataCache(result);
						parseJson(result);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					if (!TextUtils.isEmpty(setting.getString("carlimit_cache", ""))) {
						parseJson(setting.getString("carlimit_cache", ""));
					}
				}
			});
		}
	}
	
	/**
	 * Stamps the cache with today's day, in the same int form that getData compares against, so
	 * later visits on the same day skip the network. commit writes synchronously, so the cache is
	 * stored before the caller parses.
	 */
	private void saveDataCache(String json) {
		editor.putInt("carlimit_date", Integer.parseInt(Utils.yyyyMMdd.format(new Date())));
		editor.putString("carlimit_cache", json);
		editor.commit();
	}
	
	/**
	 * Every key read here is required. A missing key, a body that is not an array, or an index
	 * outside the array throws, and the empty catch leaves the views as they were; updateViews
	 * also runs inside the try, so its exceptions are swallowed too. Each entry of limit adds one
	 * start date, one end date and a five-item code list in Monday-to-Friday order, so the three
	 * lists in CarLimit share indices.
	 */
	private void parseJson(String json) {
		try {
			CarLimit carLimit = new CarLimit();
			JSONArray array = new JSONArray(json);
			JSONObject obj = array.getJSONObject(cityIndex-1);
			carLimit.setCity(obj.getString("city"));
			carLimit.setTime(obj.getString("time"));
			carLimit.setObject(obj.getString("object"));
			carLimit.setRange(obj.getString("range"));
			carLimit.setOthercar(obj.getString("othercar"));
			carLimit.setRemark(obj.getString("remark"));
			carLimit.setDateexecute(obj.getString("dateexecute"));
			carLimit.setLimitway(obj.getString("limitway"));
			carLimit.setLimittype(obj.getInt("limittype"));
			List<String> datestarts = new ArrayList<String>();
			List<String> dateends = new ArrayList<String>();
			List<List<String>> codes = new ArrayList<List<String>>();
			JSONArray limits = obj.getJSONArray("limit");
			for(int i = 0; i < limits.length(); i++) {
				JSONObject limit = limits.getJSONObject(i);
				datestarts.add(limit.getString("datestart"));
				dateends.add(limit.getString("dateend"));
				List<String> code = new ArrayList<String>();
				code.add(limit.getString("mon"));
				code.add(limit.getString("tue"));
				code.add(limit.getString("wed"));
				code.add(limit.getString("thu"));
				code.add(limit.getString("fri"));
				codes.add(code);
			}
			carLimit.setDatestarts(datestarts);
			carLimit.setDateends(dateends);
			carLimit.setCodes(codes);
			
			updateViews(carLimit);
		} catch (Exception e) {
		}
	}
	
	/**
	 * The title is always set. Each other text row gets its label prefix plus its value, or is
	 * removed with GONE when the value is empty.
	 */
	private void updateViews(CarLimit carLimit){
		titleTV.setText(carLimit.getCity()+getString(R.string.car_limit));
		if(!TextUtils.isEmpty(carLimit.getTime())) {
			limittimeTV.setText(getString(R.string.car_limit_time)+carLimit.getTime());
		} else {
			limittimeTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(carLimit.getObject())) {
			objectTV.setText(getString(R.string.car_limit_object)+carLimit.getObject());
		} else {
			objectTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(carLimit.getRange())) {
			rangeTV.setText(getString(R.string.car_limit_range)+carLimit.getRange());
		} else {
			rangeTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(carLimit.getLimitway())) {
			limitwayTV.setText(getString(R.string.car_limit_limitway)+carLimit.getLimitway());
		} else {
			limitwayTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(carLimit.getOthercar())) {
			othercarTV.setText(getString(R.string.car_limit_othercar)+carLimit.getOthercar());
		} else {
			othercarTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(carLimit.getRemark())) {
			remarkTV.setText(getString(R.string.car_limit_remark)+carLimit.getRemark());
		} else {
			remarkTV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(carLimit.getDateexecute())) {
			dateexecuteTV.setText(getString(R.string.car_limit_dateexecute)+carLimit.getDateexecute());
		} else {
			dateexecuteTV.setVisibility(View.GONE);
		}
		// The code rows appear only if there is at least one period and that period's Monday code
		// is non-empty; otherwise the whole code block is hidden.
		if(carLimit.getCodes().size() > 0 && !TextUtils.isEmpty(carLimit.getCodes().get(0).get(0))) {
			// Type 1 shows the first period's codes whatever the date.
			if(carLimit.getLimittype() == 1) {
				monTV.setText(weekNames[1]+getString(R.string.car_limit_code)+carLimit.getCodes().get(0).get(0));
				tueTV.setText(weekNames[2]+getString(R.string.car_limit_code)+carLimit.getCodes().get(0).get(1));
				wedTV.setText(weekNames[3]+getString(R.string.car_limit_code)+carLimit.getCodes().get(0).get(2));
				thuTV.setText(weekNames[4]+getString(R.string.car_limit_code)+carLimit.getCodes().get(0).get(3));
				friTV.setText(weekNames[5]+getString(R.string.car_limit_code)+carLimit.getCodes().get(0).get(4));
			} else if(carLimit.getLimittype() == 2) {
				long time = calendar.getTimeInMillis();
				List<String> datestarts = carLimit.getDatestarts();
				List<String> dateends = carLimit.getDateends();
				Calendar	startCal = Calendar.getInstance(),
							endCal = Calendar.getInstance();
				for(int i = 0; i < datestarts.size(); i++) {
					try {
						Date start = Utils.yyyyMMdd.parse(datestarts.get(i));
						startCal.setTime(start);
						// Calendar.getInstance carries the current millisecond; dropping it with
						// /1000*1000 puts the start at exactly 00:00:00.000 of the start day.
						startCal.set(Calendar.HOUR_OF_DAY, 0);
						startCal.set(Calendar.MINUTE, 0);
						startCal.set(Calendar.SECOND, 0);
						startCal.setTimeInMillis(startCal.getTimeInMillis()/1000*1000);
						Date end = Utils.yyyyMMdd.parse(dateends.get(i));
						endCal.setTime(end);
						endCal.set(Calendar.HOUR_OF_DAY, 23);
						endCal.set(Calendar.MINUTE, 59);
						endCal.set(Calendar.SECOND, 59);
						// The end becomes 23:59:59.999 of the end day, so any moment of that day
						// counts as inside the range; for example, a shown time of 18:30 on the
						// end day passes the <= test.
						endCal.setTimeInMillis(endCal.getTimeInMillis()/1000*1000 + 999);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					if(time >= startCal.getTimeInMillis() && time <= endCal.getTimeInMillis()) {
						monTV.setText(weekNames[1]+getString(R.string.car_limit_code)+carLimit.getCodes().get(i).get(0));
						tueTV.setText(weekNames[2]+getString(R.string.car_limit_code)+carLimit.getCodes().get(i).get(1));
						wedTV.setText(weekNames[3]+getString(R.string.car_limit_code)+carLimit.getCodes().get(i).get(2));
						thuTV.setText(weekNames[4]+getString(R.string.car_limit_code)+carLimit.getCodes().get(i).get(3));
						friTV.setText(weekNames[5]+getString(R.string.car_limit_code)+carLimit.getCodes().get(i).get(4));
						break;
					}
				}
			}
		} else {
			code_layout.setVisibility(View.GONE);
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
}

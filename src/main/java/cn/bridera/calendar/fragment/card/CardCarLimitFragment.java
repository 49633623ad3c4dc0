/*
 * Shows the car-restriction plate digits for today and tomorrow for the city whose 1-based index
 * is stored as "xianxing_city" in the "setting" preferences; 0 there means no city is chosen.
 * Loading starts when the fragment is unhidden, or on resume when the stored city differs from the
 * last one loaded. getCarLimitData hands off to getDataCache, which uses text cached today or
 * downloads it and caches it. parseJson then reads that city's entry on a background AsyncTask,
 * and updateViews writes the title from the weekday of the calendar passed to create. Tapping the
 * title opens that city's details, and the "more" view opens the full list.
 */
package cn.bridera.calendar.fragment.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.CarLimitActivity;
import cn.bridera.calendar.activity.CarLimitCityDetailsActivity;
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

public class CardCarLimitFragment extends Fragment {

	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private TextView xianxingtitle;
	// -1: nothing loaded yet, so onResume also loads when no city (0) is chosen
	private int cityIndex = -1;
	/**
	 * Holds the most recent parse task so that onDestroy can cancel it; each parseJson call
	 * replaces it.
	 */
	private AsyncTask<Void, Void, CarLimit> asyncTask;
	/** 今日 */
	private Calendar mCalendar;

	/**
	 * The calendar is cloned, so later changes by the caller do not move this card's day.
	 * Instances must come from here, because mCalendar is set nowhere else.
	 */
	public static Fragment create(Calendar calendar) {
		CardCarLimitFragment cardCarLimitFragment = new CardCarLimitFragment();
		cardCarLimitFragment.mCalendar = (Calendar) calendar.clone();
		return cardCarLimitFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setting = getActivity().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// A single editor, created once and used by saveDataCache for its writes.
		editor = setting.edit();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getCarLimitData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the stored city differs from the one last loaded. For example, if
		// cityIndex is 3 and the preference now holds 5, it reloads; on the first resume, -1 never
		// matches.
		if (cityIndex != setting.getInt("xianxing_city", 1)) {
			getCarLimitData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card_car_limit, null);
		initViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling means onPostExecute is not called for this task, so updateViews does not run
		// on views after destroy.
		if (asyncTask != null && !asyncTask.isCancelled()) {
			asyncTask.cancel(true);
		}
	}

	private void initViews(View view) {
		xianxingtitle = (TextView) view.findViewById(R.id.xianxingtitle);
		xianxingtitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 means no city is set, so there is no details screen to open and the user
				// is prompted instead.
				if (cityIndex != 0) {
					Intent intent = new Intent(getActivity(),
							CarLimitCityDetailsActivity.class);
					intent.putExtra("xianxing_index", cityIndex);
					// Calendar is Serializable, so it travels as a serializable extra.
					intent.putExtra("calendar", mCalendar);
					startActivity(intent);
				} else {
					Utils.toast(getActivity(), R.string.select_city);
				}
			}
		});
		view.findViewById(R.id.today_news_more).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CarLimitActivity.class);
						startActivity(intent);
					}
				});
	}

	/**
	 * 获取限行数据
	 */
	private void getCarLimitData() {
		// Saved before loading so that the comparison in onResume sees this as the current city.
		cityIndex = setting.getInt("xianxing_city", 1);

		if (cityIndex == 0) {
			xianxingtitle.setText(getString(R.string.select_city));
		} else {
			getDataCache();
		}
	}

	/**
	 * 保存缓存数据
	 */
	private void saveDataCache(String s) {
		// The formatted day is parsed as an int, so the format must produce digits only;
		// getDataCache compares this value with today's.
		int day = Integer.parseInt(Utils.yyyyMMdd.format(new Date()));
		editor.putInt("carlimit_date", day);
		editor.putString("carlimit_cache", s);
		editor.commit();
	}

	/**
	 * 获取缓存数据
	 */
	private void getDataCache() {
		// Cached text saved today is parsed as is. The network is used when the cache is empty
		// or from an earlier day; if that fails, an earlier day's cache is still shown.
		if (TextUtils.isEmpty(setting.getString("carlimit_cache", ""))
				|| setting.getInt("carlimit_date", 0) != Integer.parseInt(Utils.yyyyMMdd.format(new Date()))) {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET,
					"http://calendar.example/carlimit/carlimit.txt",
					new RequestCallBack<String>() {
						@Override
						public void onStart() {

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (getActivity() == null) {
								return;
							}
							// When the download fails, any older cache is still parsed; only an
							// empty cache leads to the no-info text.
							if (TextUtils.isEmpty(setting.getString("carlimit_cache", ""))) {
								xianxingtitle.setText(getString(R.string.noxianxinginfo));
							} else {
								parseJson(setting.getString("carlimit_cache", ""));
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String s = responseInfo.result;
							if (!TextUtils.isEmpty(s)) {
								// The cache is saved before the detach check, so a response that
								// arrives after the fragment leaves still updates the cache.
								saveDataCache(s);
								if (getActivity() == null) {
									return;
								}
								parseJson(s);
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {

						}
					});
		} else {
			parseJson(setting.getString("carlimit_cache", ""));
		}
	}

	/**
	 * 解析限行数据
	 */
	private void parseJson(final String json) {
		asyncTask = new AsyncTask<Void, Void, CarLimit>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected CarLimit doInBackground(Void... params) {
				CarLimit carLimit = new CarLimit();
				try {
					JSONArray array = new JSONArray(json);
					// The city index is 1-based: city 1 reads element 0. An index beyond the array
					// throws, and the catch below turns that into a null result.
					JSONObject obj = array.getJSONObject(cityIndex - 1);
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

					// Each limit entry holds a date range plus five digit strings, in Monday to
					// Friday order, so each inner list has indices 0 to 4.
					JSONArray limits = obj.getJSONArray("limit");
					for (int i = 0; i < limits.length(); i++) {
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
				} catch (Exception e) {
					carLimit = null;
				}
				return carLimit;
			}

			@Override
			protected void onPostExecute(CarLimit result) {
				super.onPostExecute(result);
				// onPostExecute runs on the main thread, so updateViews can set text directly.
				updateViews(result);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 更新限行信息显示
	 */
	private void updateViews(CarLimit carLimit) {
		// 解析失败
		if (carLimit == null) {
			xianxingtitle.setText(getString(R.string.noxianxinginfo));
			return;
		}

		// 当前星期几
		int day_of_week = mCalendar.get(Calendar.DAY_OF_WEEK);

		// Type 1 always uses the first rule set; type 2 uses the rule set whose date range
		// contains mCalendar.
		if (carLimit.getLimittype() == 1) {

			String today_code = "";
			String tomorry_code = "";

			// Today's digit is at day_of_week-2, so Monday (2) maps to 0 and Friday (6) to 4.
			// Tomorrow's is at day_of_week-1, so Sunday (1) maps to Monday's 0 and Thursday (5) to
			// Friday's 4. Friday and Saturday get no tomorrow digit.
			if (day_of_week > 1 && day_of_week < 7) {
				today_code = carLimit.getCodes().get(0).get(day_of_week - 2);
			}
			if (day_of_week > 0 && day_of_week < 6) {
				tomorry_code = carLimit.getCodes().get(0).get(day_of_week - 1);
			}

			// Sunday shows only tomorrow, Friday only today, Saturday shows no restriction, and
			// Monday to Thursday show both.
			if (day_of_week == Calendar.SUNDAY) {
				xianxingtitle.setText(getString(R.string.car_limit_tomorry)
						+ tomorry_code);
			} else if (day_of_week == Calendar.FRIDAY) {
				xianxingtitle.setText(getString(R.string.car_limit_today)
						+ today_code);
			} else if (day_of_week == Calendar.SATURDAY) {
				xianxingtitle.setText(getString(R.string.noxianxing));
			} else {
				xianxingtitle
						.setText(getString(R.string.car_limit_today)
								+ today_code + "  "
								+ getString(R.string.car_tomorry)
								+ tomorry_code);
			}
		} else if (carLimit.getLimittype() == 2) {
			long time = mCalendar.getTimeInMillis();

			List<String> datestarts = carLimit.getDatestarts();
			List<String> dateends = carLimit.getDateends();

			// These two calendars are reused on every pass of the loop, and each pass resets them
			// from that entry's dates.
			Calendar start = Calendar.getInstance();
			Calendar end = Calendar.getInstance();

			for (int i = 0; i < datestarts.size(); i++) {
				try {
					Date startDate = Utils.yyyyMMdd.parse(datestarts.get(i));
					start.setTime(startDate);
					start.set(Calendar.HOUR_OF_DAY, 0);
					start.set(Calendar.MINUTE, 0);
					start.set(Calendar.SECOND, 0);
					// Dividing by 1000 and multiplying back drops the milliseconds, so the range
					// starts exactly at 00:00:00.000.
					start.setTimeInMillis(start.getTimeInMillis() / 1000 * 1000);

					Date endDate = Utils.yyyyMMdd.parse(dateends.get(i));
					end.setTime(endDate);
					end.set(Calendar.HOUR_OF_DAY, 23);
					end.set(Calendar.MINUTE, 59);
					end.set(Calendar.SECOND, 59);
					// Adding 999 after the truncation makes the end 23:59:59.999, so any moment of
					// the last day is still inside the range.
					end.setTimeInMillis(end.getTimeInMillis() / 1000 * 1000
							+ 999);

				} catch (ParseException e) {
					e.printStackTrace();
				}

				// The first range that contains the time writes the title and returns, so later
				// entries are never checked.
				if (time >= start.getTimeInMillis()
						&& time <= end.getTimeInMillis()) {

					String today_code = "";
					String tomorry_code = "";

					if (day_of_week > 1 && day_of_week < 7) {
						today_code = carLimit.getCodes().get(i)
								.get(day_of_week - 2);
					}
					if (day_of_week > 0 && day_of_week < 6) {
						tomorry_code = carLimit.getCodes().get(i)
								.get(day_of_week - 1);
					}

					if (day_of_week == Calendar.SUNDAY) {
						xianxingtitle.setText(getString(R.string.car_limit_tomorry)
								+ tomorry_code);
					} else if (day_of_week == Calendar.FRIDAY) {
						xianxingtitle.setText(getString(R.string.car_limit_today)
								+ today_code);
					} else if (day_of_week == Calendar.SATURDAY) {
						xianxingtitle.setText(getString(R.string.noxianxing));
					} else {
						xianxingtitle.setText((getString(R.string.car_limit_today)
								+ today_code
								+ "  "
								+ getString(R.string.car_tomorry) + tomorry_code));
					}

					return;
				}

				// A non-matching entry writes the no-info text, and a later match overwrites it
				// and returns. If nothing matches, that text remains; an empty list leaves the
				// title unchanged.
				xianxingtitle.setText(getString(R.string.noxianxinginfo));
			}
		}
	}
}

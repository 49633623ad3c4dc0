/*
 * Shows a ten-day weather strip, read from the forecast JSON cached under "weather_cache" in the
 * "setting" preferences, as a row of labelled day columns and a two-line high/low temperature
 * chart. onCreate prepares the lists, and onCreateView binds the views and calls getWeather, which
 * hands the cached text to parseWeatherJson. Parsing fills five parallel per-column lists, along
 * with the running max, min and averages. It then calls updateLabelViews, resetChart and
 * updateLine in that order, because updateLine animates the lines that resetChart has just built.
 * A touch listener on the horizontal scroller records a swipe state in the static flag.
 */
package cn.bridera.calendar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气走势图
 */
public class WeatherChartFragment extends Fragment {

	/**
	 * Parallel id arrays: index i in each of the six arrays names the views of the same column, so
	 * initViews and the label code can walk them with one index. All six must keep the same
	 * length, and it must be at least VALUESNUM.
	 */
	private int[] dayIds = new int[] { R.id.day_1, R.id.day_2, R.id.day_3,
			R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7, R.id.day_8,
			R.id.day_9, R.id.day_10 };

	private int[] dayPicIds = new int[] { R.id.weather_day_pic_1,
			R.id.weather_day_pic_2, R.id.weather_day_pic_3,
			R.id.weather_day_pic_4, R.id.weather_day_pic_5,
			R.id.weather_day_pic_6, R.id.weather_day_pic_7,
			R.id.weather_day_pic_8, R.id.weather_day_pic_9,
			R.id.weather_day_pic_10 };

	private int[] dayTxtIds = new int[] { R.id.weather_day_txt_1,
			R.id.weather_day_txt_2, R.id.weather_day_txt_3,
			R.id.weather_day_txt_4, R.id.weather_day_txt_5,
			R.id.weather_day_txt_6, R.id.weather_day_txt_7,
			R.id.weather_day_txt_8, R.id.weather_day_txt_9,
			R.id.weather_day_txt_10 };

	private int[] weekIds = new int[] { R.id.week_1, R.id.week_2,
			R.id.week_3, R.id.week_4, R.id.week_5, R.id.week_6,
			R.id.week_7, R.id.week_8, R.id.week_9, R.id.week_10 };

	private int[] nightPicIds = new int[] { R.id.weather_night_pic_1,
			R.id.weather_night_pic_2, R.id.weather_night_pic_3,
			R.id.weather_night_pic_4, R.id.weather_night_pic_5,
			R.id.weather_night_pic_6, R.id.weather_night_pic_7,
			R.id.weather_night_pic_8, R.id.weather_night_pic_9,
			R.id.weather_night_pic_10 };

	private int[] nightTxtIds = new int[] { R.id.weather_night_txt_1,
			R.id.weather_night_txt_2, R.id.weather_night_txt_3,
			R.id.weather_night_txt_4, R.id.weather_night_txt_5,
			R.id.weather_night_txt_6, R.id.weather_night_txt_7,
			R.id.weather_night_txt_8, R.id.weather_night_txt_9,
			R.id.weather_night_txt_10 };

	/**
	 * Views looked up by initViews from the id arrays, kept in the same column order.
	 */
	private List<TextView> dayTVs;
	private List<ImageView> dayPicIVs;
	private List<TextView> dayTxtTVs;
	private List<TextView> weekTVs;
	private List<ImageView> nightPicIVs;
	private List<TextView> nightTxtTVs;

	/**
	 * Per-column data built by parseWeatherJson. After a successful parse each list holds ten
	 * entries, with yesterday at index 0 or the extra forecast day at index 9.
	 */
	private List<Integer> highTemps;
	private List<Integer> lowTemps;
	private List<String> dates;

	private List<String> dayWeathers;
	private List<String> nightWeathers;

	/**
	 * Running extremes and sums, reset at the start of each parse. The two averages hold plain
	 * sums until they are divided by 10 at the end.
	 */
	private int maxHighTemp = Integer.MIN_VALUE;
	private int minLowTemp = Integer.MAX_VALUE;
	private int avgHighTemp = 0;
	private int avgLowTemp = 0;
	private int dashNum = 0;
	/**
	 * Factor for the vertical margin: resetChart uses its excess over 1, i.e. 20% of the
	 * temperature range.
	 */
	private static final float VALUESOFFSET = 1.2f;
	/**
	 * Number of chart points and label columns; it matches the ten entries parseWeatherJson
	 * builds.
	 */
	private static final int VALUESNUM = 10;
	private static final DashPathEffect effect = new DashPathEffect(new float[] {10,10}, 0);
	
	private LineChartData lineData;
	private LineChartView chart;
	private static final int POINTRADIUS = 4;
	private static final int LINEWIDTH = 2;
	private SharedPreferences setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be ready before onCreateView, since getWeather reads the cached
		// forecast from them.
		setting = getActivity()
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		dayTVs = new ArrayList<TextView>();
		dayPicIVs = new ArrayList<ImageView>();
		dayTxtTVs = new ArrayList<TextView>();
		weekTVs = new ArrayList<TextView>();
		nightPicIVs = new ArrayList<ImageView>();
		nightTxtTVs = new ArrayList<TextView>();

		highTemps = new ArrayList<Integer>();
		lowTemps = new ArrayList<Integer>();
		dates = new ArrayList<String>();
		dayWeathers = new ArrayList<String>();
		nightWeathers = new ArrayList<String>();
	}
	/**
	 * Swipe state written by the scroller's touch listener: -1 means idle, 0 means finger down,
	 * and 1 means a horizontal move was seen soon after the press.
	 */
	public static int flag=-1;

	HorizontalScrollView hscrollview;
	/**
	 * Press position and time, plus the thresholds: a move counts as a swipe only if it goes more
	 * than diff pixels from the press within timeout milliseconds.
	 */
	public float Down_x = 0;
	public float diff = 2;
	public long Down_t = 0;
	public long timeout = 100;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weather_chart,
				container, false);
		initViews(view);
		hscrollview = (HorizontalScrollView)view.findViewById(R.id.hscrollview);
		hscrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent e) {
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				flag = 0;
				Down_t = System.currentTimeMillis();
				Down_x = e.getX();
				break;
			case MotionEvent.ACTION_UP:
				flag = -1;
				break;
			case MotionEvent.ACTION_MOVE:
				float x = e.getX();
				// Example: a press at x=100 followed by a move to x=103 after 60 ms sets flag to
				// 1, while the same move after 150 ms leaves it at 0.
				if(Math.abs(x - Down_x) > diff && System.currentTimeMillis() - Down_t <=timeout){
					flag = 1;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (flag == 0 || flag == 1) {
					flag = -1;
				}
			break;
				default:break;
				}
				// Returning false lets the scroll view keep handling the gesture itself; the
				// listener only observes it.
				return false;
			}
		});
		// Runs after initViews, since parsing writes into the looked-up views and chart.
		getWeather();
		return view;
	}
	

	private void initViews(View view) {
		// Cleared first so a recreated view does not leave views from the previous layout in the
		// lists.
		dayTVs.clear();
		dayPicIVs.clear();
		dayTxtTVs.clear();
		weekTVs.clear();
		nightPicIVs.clear();
		nightTxtTVs.clear();
		for (int i = 0; i < dayIds.length; i++) {
			dayTVs.add((TextView) view.findViewById(dayIds[i]));
			dayPicIVs.add((ImageView) view.findViewById(dayPicIds[i]));
			dayTxtTVs.add((TextView) view.findViewById(dayTxtIds[i]));
			weekTVs.add((TextView) view.findViewById(weekIds[i]));
			nightPicIVs.add((ImageView) view.findViewById(nightPicIds[i]));
			nightTxtTVs.add((TextView) view.findViewById(nightTxtIds[i]));
		}
		chart = (LineChartView) view.findViewById(R.id.chart);
	}

	public void getWeather() {
		// When no forecast has been cached, nothing is parsed and the layout keeps its defaults.
		if (!TextUtils.isEmpty(setting.getString("weather_cache", ""))) {
			String json = setting.getString("weather_cache", "");
			parseWeatherJson(json);
		}
	}

	private void parseWeatherJson(String json) {
		// Reset so that a repeated parse does not add onto the previous totals or extremes.
		avgHighTemp = 0;
		avgLowTemp = 0;
		maxHighTemp = Integer.MIN_VALUE;
		minLowTemp = Integer.MAX_VALUE;
		highTemps.clear();
		lowTemps.clear();
		dates.clear();
		dayWeathers.clear();
		nightWeathers.clear();
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray weather = jsonObject.getJSONArray("weather");
			JSONObject weatherObject = (JSONObject) weather.get(0);
			JSONArray futureArray = weatherObject.getJSONArray("future");

			// Takes future entries 0 to 8; the tenth column comes from yesterday or from future
			// entry 9 below. A missing key or a short array throws, and then no view is updated.
			for (int i = 0; i < 9; i++) {
				JSONObject futureObject = (JSONObject) futureArray.get(i);
				dates.add(futureObject.getString("date"));

				String text = futureObject.getString("text");
				// A "day/night" text is split into its two halves, and any half containing the
				// windy string is shown as just that string.
				if (text.contains("/")) {
					String[] texts = text.split("/");
					dayWeathers
							.add(texts[0].contains(getString(R.string.windy)) ? getString(R.string.windy)
									: texts[0]);
					nightWeathers
							.add(texts[1].contains(getString(R.string.windy)) ? getString(R.string.windy)
									: texts[1]);
				} else {
					dayWeathers
							.add(text.contains(getString(R.string.windy)) ? getString(R.string.windy)
									: text);
					nightWeathers
							.add(text.contains(getString(R.string.windy)) ? getString(R.string.windy)
									: text);
				}
				String low = futureObject.getString("low");
				String high = futureObject.getString("high");
				// Temperature fallbacks keep a 5-degree gap: a missing high becomes low+5, a
				// missing low becomes high-5, and if both are missing the values are 5 and 0. For
				// example, low "12" with an unparsable high yields 12 and 17.
				try {
					lowTemps.add(Integer.parseInt(low));
					try {
						highTemps.add(Integer.parseInt(high));
					} catch (Exception e) {
						highTemps.add(Integer.parseInt(low) + 5);
					}
				} catch (Exception e) {
					try {
						highTemps.add(Integer.parseInt(high));
						lowTemps.add(Integer.parseInt(high) - 5);
					} catch (Exception e1) {
						highTemps.add(5);
						lowTemps.add(0);
					}
				}

				// Index i is valid here because each branch above adds exactly one entry to each
				// list.
				maxHighTemp = Math.max(maxHighTemp, highTemps.get(i));
				minLowTemp = Math.min(minLowTemp, lowTemps.get(i));
				avgHighTemp += highTemps.get(i);
				avgLowTemp += lowTemps.get(i);
			}

			// If the cached yesterday entry is dated the day before today, it is inserted at index
			// 0 and shifts the nine forecast days right. Otherwise future entry 9 is appended at
			// index 9 instead.
			JSONObject object = weatherObject.getJSONObject("yesterday");
			int position = 0;
			Calendar today = Calendar.getInstance();
			today.add(Calendar.DATE, -1);
			if (!object.getString("date").equals(
					Utils.yyyy_MM_dd.format(today.getTime()))) {
				position = 9;
				object = (JSONObject) futureArray.get(9);
			}
			dates.add(position, object.getString("date"));
			String text = object.getString("text");
			if (text.contains("/")) {
				String[] texts = text.split("/");
				dayWeathers
						.add(position,
								texts[0].contains(getString(R.string.windy)) ? getString(R.string.windy)
										: texts[0]);
				nightWeathers
						.add(position,
								texts[1].contains(getString(R.string.windy)) ? getString(R.string.windy)
										: texts[1]);
			} else {
				dayWeathers
						.add(position,
								text.contains(getString(R.string.windy)) ? getString(R.string.windy)
										: text);
				nightWeathers
						.add(position, text
								.contains(getString(R.string.windy)) ? getString(R.string.windy)
								: text);
			}
			String low = object.getString("low");
			String high = object.getString("high");
			try {
				lowTemps.add(position, Integer.parseInt(low));
				try {
					highTemps.add(position, Integer.parseInt(high));
				} catch (Exception e) {
					highTemps.add(position, Integer.parseInt(low) + 5);
				}
			} catch (Exception e) {
				try {
					highTemps.add(position, Integer.parseInt(high));
					lowTemps.add(position, Integer.parseInt(high) - 5);
				} catch (Exception e1) {
					highTemps.add(position, 5);
					lowTemps.add(position, 0);
				}
			}

			maxHighTemp = Math.max(maxHighTemp, highTemps.get(position));
			minLowTemp = Math.min(minLowTemp, lowTemps.get(position));
			avgHighTemp += highTemps.get(position);
			avgLowTemp += lowTemps.get(position);

			// Integer division truncates, so highs summing to 255 give an average of 25.
			avgHighTemp = avgHighTemp / 10;
			avgLowTemp = avgLowTemp / 10;

			Utils.i("高温平均值：" + avgHighTemp + "--低温平均值：" + avgLowTemp);

			// Labels come first, then the chart drawn at the averages, then the animation to the
			// real values.
			updateLabelViews();

			resetChart();
			updateLine();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateLine() {
		updateLineData();
	}
	

	/**
	 * Builds both lines flat at their average temperature, with each label already showing the
	 * real value, so updateLineData can animate the points from the average to their targets. It
	 * needs ten entries in highTemps and lowTemps.
	 */
	public void resetChart() {
		List<PointValue> highValues = new ArrayList<PointValue>();
		List<PointValue> lowValues = new ArrayList<PointValue>();

		for (int i = 0; i < VALUESNUM; i++) {
			highValues.add(new PointValue(i, avgHighTemp).setLabel((highTemps
					.get(i) + "°").toCharArray()));
			lowValues.add(new PointValue(i, avgLowTemp).setLabel((lowTemps
					.get(i) + "°").toCharArray()));
		}

		Line highLine = new Line(highValues);
		// The served hellocharts Line has no dashed part and puts every label above its point.
		highLine.setColor(lecho.lib.hellocharts.util.ChartUtils.COLOR_ORANGE).setPointColor(Color.WHITE)
				.setCubic(true).setHasLabels(true).setStrokeWidth(LINEWIDTH)
				.setPointRadius(POINTRADIUS);
		Line lowLine = new Line(lowValues);
		lowLine.setColor(getResources().getColor(R.color.weather_low_color))
				.setPointColor(Color.WHITE).setCubic(true).setHasLabels(true)
				.setStrokeWidth(LINEWIDTH)
				.setPointRadius(POINTRADIUS);

		List<Line> lines = new ArrayList<Line>();
		lines.add(highLine);
		lines.add(lowLine);

		lineData = new LineChartData(lines);
		lineData.setValueLabelBackgroundEnabled(false);
		lineData.setValueLabelsTextColor(Color.BLACK);
		lineData.setValueLabelTextSize(13);
		lineData.setValueLabelTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

		chart.setLineChartData(lineData);
		chart.setValueTouchEnabled(false);
		// Automatic viewport fitting is off, so the fixed viewport below decides the visible
		// range.
		chart.setViewportCalculationEnabled(false);

		// Example: a max high of 30 and a min low of 10 give height 20 and offset 4, so the
		// viewport spans 6 to 34 on y and 0 to 9 on x, one x unit per column.
		int height = maxHighTemp - minLowTemp;
		// 上下各留出温差20%的空白
		int offset = (int) (height * (VALUESOFFSET - 1));
		Viewport v = new Viewport((float)0, (float)(maxHighTemp + offset),
				(float)9, (float)(minLowTemp - offset));
		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
		chart.setZoomEnabled(false);
	}

	/**
	 * Keeps each point's x and sets its target y to the real temperature, then starts a 300 ms
	 * animation; any running animation is cancelled first. It depends on resetChart having created
	 * lineData.
	 */
	private void updateLineData() {
		chart.cancelDataAnimation();
		Line highLine = lineData.getLines().get(0);
		Line lowLine = lineData.getLines().get(1);

		// Modify data targets
		for (int i = 0; i < highLine.getValues().size(); i++) {
			PointValue highValue = highLine.getValues().get(i);
			PointValue lowValue = lowLine.getValues().get(i);

			int highTargetY = highTemps.get(i);
			int lowTargetY = lowTemps.get(i);

			highValue.setTarget(highValue.getX(), highTargetY).setLabel(
					(highTargetY + "°").toCharArray());
			lowValue.setTarget(lowValue.getX(), lowTargetY).setLabel(
					(lowTargetY + "°").toCharArray());
		}

		chart.startDataAnimation(300);
	}

	private void updateLabelViews() {
		// cal is reused across columns, so a date that fails to parse keeps the previous column's
		// date, or today's for the first column.
		Calendar today = Calendar.getInstance();
		// 中转变量
		Calendar cal = (Calendar) today.clone();
		for (int i = 0; i < VALUESNUM; i++) {
			try {
				cal.setTime(Utils.yyyy_MM_dd.parse(dates.get(i)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The getDays value picks the label: 0 marks today and records its column in dashNum,
			// -1 and 1 get the two neighbouring-day labels, and any other value shows the day of
			// month, such as "  07日  ".
			switch (Utils.getDays(cal, today)) {
			case -1:
				dayTVs.get(i).setText("明天");
				break;
			case 0:
				dashNum =i;
				dayTVs.get(i).setText("今天");
				break;
			case 1:
				dayTVs.get(i).setText("昨天");
				break;
			default:
				dayTVs.get(i).setText(
						"  " + new SimpleDateFormat("dd").format(cal.getTime())
								+ "日  ");
				break;
			}
			// Columns with a positive day difference, the side labelled 昨天, use the yesterday
			// color, and the rest are white.
			if (Utils.getDays(cal, today) > 0) {
				dayTVs.get(i).setTextColor(
						getResources().getColor(R.color.weather_yesterday_color));
				dayTxtTVs.get(i).setTextColor(
						getResources().getColor(R.color.weather_yesterday_color));
				weekTVs.get(i).setTextColor(
						getResources().getColor(R.color.weather_yesterday_color));
				nightTxtTVs.get(i).setTextColor(
						getResources().getColor(R.color.weather_yesterday_color));
			} else {
				dayTVs.get(i).setTextColor(
						getResources().getColor(R.color.white));
				dayTxtTVs.get(i).setTextColor(
						getResources().getColor(R.color.white));
				weekTVs.get(i)
						.setTextColor(getResources().getColor(R.color.white));
				nightTxtTVs.get(i).setTextColor(
						getResources().getColor(R.color.white));
			}

			String dayWeather = dayWeathers.get(i);
			dayPicIVs.get(i).setImageResource((getImageResId(false, dayWeather)));
			dayTxtTVs.get(i).setText(dayWeather);

			weekTVs.get(i).setText(
					Utils.getWeek(getActivity(), cal.get(Calendar.DAY_OF_WEEK)));

			String nightWeather = nightWeathers.get(i);
			nightPicIVs.get(i).setImageResource(
					getImageResId(true, nightWeather));

			nightTxtTVs.get(i).setText(nightWeather);
			
		}
	}

	/**
	 * Checks are ordered so that the first match wins. Thunder is tested before rain, and snow,
	 * ice and cream are also tested before rain, so mixed weather gets those icons. Text that
	 * matches nothing falls back to the overcast icon, and only the cloud and sunny icons differ
	 * by isNight.
	 */
	private int getImageResId(boolean isNight, String weather) {
		int resId = R.drawable.weather_overcast_little;
		if (weather.contains(getActivity().getString(R.string.Thunder))) {
			resId = R.drawable.weather_thunder_shower_little;
		} else if (weather.contains(getActivity().getString(R.string.snow))
				|| weather.contains(getActivity().getString(R.string.ice))
				|| weather.contains(getActivity().getString(R.string.cream))) {
			// 雨夹雪 冰雨
			resId = R.drawable.weather_snowy_little;
		} else if (weather.contains(getActivity().getString(R.string.wind))
				|| weather.contains(getActivity().getString(R.string.fog))) {
			// 风、雾霾显示阴天图标
			resId = R.drawable.weather_overcast_little;

		} else if (weather.contains(getActivity().getString(R.string.rain))) {
			// 暴雨 小雨 中雨 大雨
			resId = R.drawable.weather_rainy_little;
		} else if (weather.contains(getActivity().getString(R.string.cloud))) {
			resId = isNight ? R.drawable.weather_cloudy_night_little
					: R.drawable.weather_cloudy_day_little;
		} else if (weather.contains(getActivity().getString(R.string.sunny))) {
			resId = isNight ? R.drawable.weather_sunny_night_little
					: R.drawable.weather_sunny_day_little;
		}
		return resId;
	}

}

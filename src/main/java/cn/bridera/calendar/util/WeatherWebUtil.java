/*
 * Fetches text from URLs and reduces forecast JSON and Chinese weather descriptions to small
 * integer indices. The static helpers read a forecast array whose element 0 is today and whose
 * "text" field may hold two parts joined by "/", of which only the first part is checked. Failures
 * are printed and give null or 0 instead of being thrown.
 */
package cn.bridera.calendar.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天气网络访问工具类
 * */
public class WeatherWebUtil {
	private Context context;

	public WeatherWebUtil(Context context) {
		this.context = context;
	}

	/**
	 * Returns the body only for status 200; no connection, any other status or any exception gives
	 * null. Connect and read timeouts are both 10 seconds, and the connection manager is shut down
	 * in finally whatever the outcome.
	 */
	public String getWebContent(String url) {
		String strResult = null;
		if (Utils.isNetConnected(context)) {
			HttpGet httpGet = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient httpClient = new DefaultHttpClient(httpParams);
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					strResult = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}

		return strResult;
	}

	/**
	 * Joins the UTF-8 lines with no separator, so "a\nb" becomes "ab". An empty body gives null;
	 * on an exception, whatever was joined so far is returned.
	 */
	public String getContent(String addresss) {
		URL url;
		String net = null;
		try {
			url = new URL(addresss);
			URLConnection uc = url.openConnection();
			uc.connect();
			InputStream in = uc.getInputStream();
			InputStreamReader ins = new InputStreamReader(in, "utf-8");
			BufferedReader bf = new BufferedReader(ins);
			try {
				String res = null;
				while ((res = bf.readLine()) != null) {
					net = (net == null) ? res : net + res;
				}
			} finally {
				bf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return net;
	}

	/**
	 * 获取今天白天的天气
	 */
	public static String getdayWeather(JSONArray futureArray) {
		// Keeps the part before any "/", and any text containing "多云" (cloudy) becomes just that
		// word: "多云转晴/小雨" gives "多云" and "小雨/阴" gives "小雨". A missing element or text gives null.
		String today_day_weather = null;
		try {
			JSONObject dayObject = (JSONObject) futureArray.get(0);
			String text = dayObject.getString("text");
			if (text.contains("/")) {
				String[] texts = text.split("/");
				if (texts[0].contains("多云")) {
					today_day_weather = "多云";
				} else {
					today_day_weather = texts[0];
				}
			} else {
				if (text.contains("多云")) {
					today_day_weather = "多云";
				} else {
					today_day_weather = text;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return today_day_weather;
	}

	// 晾晒指数
	public static int getUvindex(String uv) {
		// Order matters: rain, snow or overcast beat cloudy, which beats sunny, so "晴转小雨" gives 0,
		// "多云转晴" gives 1, "晴" gives 2, and text matching none gives 0.
		int uvindex = 0;
		if (uv.contains("雨") || uv.contains("雪") || uv.contains("阴")) {
			uvindex = 0;
		} else if (uv.contains("多云")) {
			uvindex = 1;
		} else if (uv.contains("晴")) {
			uvindex = 2;
		}
		return uvindex;
	}

	// 运动指数
	public static int getSportindex(String uv) {
		int uvindex = 0;
		if (uv.contains("雨") || uv.contains("雪")) {
			uvindex = 1;
		} else {
			uvindex = 0;
		}
		return uvindex;
	}

	// 洗车指数
	public static int getCarWashingindex(JSONArray futureArray) {
		// Returns 1 at the first of elements 0 to 2 whose first part mentions rain or snow,
		// otherwise 0; a missing element or text also returns 0 at once.
		int index = 1;
		for (int i = 0; i < 3; i++) {
			try {
				JSONObject dayObject = (JSONObject) futureArray.get(i);
				String text = dayObject.getString("text");
				Log.e("msgs", "texts:" + text);
				if (text.contains("/")) {
					String[] texts = text.split("/");
					if (texts[0].contains("雨") || texts[0].contains("雪")) {
						return index;
					}
				} else {
					if (text.contains("雨") || text.contains("雪")) {
						return index;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 0;
			}
		}
		return 0;
	}

	// 钓鱼
	public static int getFishingindex(float qiya, String today_day_weather) {
		// qiya 998 on a sunny day gives 1, while 1012 on a sunny day gives 0.
		int index = 0;
		if (today_day_weather.contains("雨") || today_day_weather.contains("雪")
				|| qiya < 1000) {
			index = 1;
		}
		return index;
	}

	// 流感
	public static int getFluindex(JSONObject weatherObject,
			JSONArray futureArray, String today_day_weather, int cha) {
		// Tried in order: snow, or rain with cha over 10, gives 0; a drop of more than 5 in the
		// high or the low since yesterday gives 0; cha under 9 without rain or snow gives 2;
		// anything else gives 1. Example: yesterday 20/10, today 18/9, cha 7, sunny gives 2. Highs
		// and lows must be integer strings, and a missing field returns 0.
		int flu = 0;
		try {
			JSONObject yesterday = weatherObject.getJSONObject("yesterday");
			String yesterday_low = yesterday.getString("low");
			String yesterday_high = yesterday.getString("high");
			JSONObject today = (JSONObject) futureArray.get(0);
			String today_high = today.getString("high");
			String today_low = today.getString("low");
			if ((cha > 10 && today_day_weather.contains("雨"))
					|| today_day_weather.contains("雪")) {
				flu = 0;
			} else if (Integer.parseInt(yesterday_high)
					- Integer.parseInt(today_high) > 5
					|| Integer.parseInt(yesterday_low)
							- Integer.parseInt(today_low) > 5) {
				flu = 0;
			} else if (cha < 9 && !today_day_weather.contains("雨")
					&& !today_day_weather.contains("雪")) {
				flu = 2;
			} else {
				flu = 1;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flu;
	}

}

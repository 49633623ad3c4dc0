/*
 * Joins the first candidate word of each segment of a dictation JSON result into one string.
 */
package cn.bridera.calendar.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞听写结果解析
 */
public class JsonParser {

	/**
	 * 听写结果 {"sn":1,"ws":[{"cw":[{"w":"今天"}]},...]}：每个词取第一个候选，顺序拼接
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONObject joResult = new JSONObject(json);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// A segment with an empty cw array adds nothing.
				if (items.length() > 0) {
					ret.append(items.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			// On any parse error the text joined so far is returned, possibly empty, after
			// logging.
			Utils.i("听写结果解析失败 " + e);
		}
		return ret.toString();
	}
}

/*
 * Downloads an XML alert feed over HTTP and walks it with an Android pull parser, building one
 * WeatherAlert per item element. parse drives the event loop, and setField copies each child
 * element's trimmed text onto the alert that is open at that moment.
 */
package cn.bridera.calendar.util;

import android.util.Xml;

import cn.bridera.calendar.domian.WeatherAlert;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取气象预警 RSS: 每个 item 一条预警, 子元素 title、description、pubDate、city(城市代码)、
 * atype(预警类型)、alevel(预警级别)。在后台线程调用; 出错时返回已读到的部分, 从不返回 null
 */
public class WeatherAlertParser {

	public static List<WeatherAlert> parse(String url) {
		List<WeatherAlert> list = new ArrayList<WeatherAlert>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Both connecting and each read give up after 10 seconds. The resulting exception
			// lands in the catch below, so the caller gets whatever items were already complete.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			WeatherAlert alert = null;
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				if (type == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// A new item start replaces any alert that is still open, so an unclosed item
					// is dropped. Child tags seen while no item is open are ignored because alert
					// is null.
					if ("item".equals(name)) {
						alert = new WeatherAlert();
					} else if (alert != null) {
						// nextText reads the element's text and leaves the parser on its end tag.
						// An element holding nested tags makes it throw, which ends the whole
						// parse at this point.
						setField(alert, name, parser.nextText().trim());
					}
				} else if (type == XmlPullParser.END_TAG
						&& "item".equals(parser.getName()) && alert != null) {
					// An alert is added only once its closing item tag is seen. Clearing it
					// afterwards means stray tags between items cannot change the stored alert.
					list.add(alert);
					alert = null;
				}
			}
			in.close();
		} catch (Exception e) {
			Utils.i("预警读取失败 " + e);
		} finally {
			if (conn != null) {
				// Runs on success and on failure alike, releasing the connection. The stream is
				// closed only on the success path.
				conn.disconnect();
			}
		}
		Utils.i("预警 " + list.size() + " 条");
		return list;
	}

	/**
	 * Tag names are matched case-sensitively. Any tag other than these six is skipped without
	 * error.
	 */
	private static void setField(WeatherAlert alert, String name, String value) {
		if ("title".equals(name)) {
			alert.setTitle(value);
		} else if ("description".equals(name)) {
			alert.setDescription(value);
		} else if ("pubDate".equals(name)) {
			alert.setPubDate(value);
		} else if ("city".equals(name)) {
			alert.setCity(value);
		} else if ("atype".equals(name)) {
			alert.setAtype(value);
		} else if ("alevel".equals(name)) {
			alert.setAlevel(value);
		}
	}
}

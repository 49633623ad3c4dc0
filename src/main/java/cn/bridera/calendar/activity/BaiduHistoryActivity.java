/*
 * Shows the Baidu "on this day in history" web page for the MMdd date in the "calendar" extra. It
 * looks the URL up through DreamService and loads the first matching row in the inherited web
 * screen; with no row it shows a toast and closes.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;

import cn.bridera.calendar.dbservice.DreamService;
import cn.bridera.calendar.domian.BaiduHistoryToday;
import cn.bridera.calendar.util.Utils;

import java.util.List;

/**
 * 百度"历史上的今天"页面: extra "calendar" = MMdd，地址取自 HistoryTodayBaiDu 表
 */
public class BaiduHistoryActivity extends WebPageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<BaiduHistoryToday> urls = new DreamService().findBaiduUrl(getIntent().getStringExtra("calendar"));
		if (urls.isEmpty()) {
			Utils.toast(this, "暂无该日的历史");
			finish();
			return;
		}
		show("历史上的今天", urls.get(0).getUrl());
	}
}

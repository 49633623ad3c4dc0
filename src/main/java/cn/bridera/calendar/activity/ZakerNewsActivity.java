/*
 * Shows a news page through WebPageActivity. A ZakerNews extra supplies the title and URL; without
 * it, the news_url extra is loaded under an empty title.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;

import cn.bridera.calendar.domian.ZakerNews;

/**
 * 新闻正文: extra "news" (ZakerNews) 或 "news_url" (美人如画的图片地址)
 */
public class ZakerNewsActivity extends WebPageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZakerNews news = (ZakerNews) getIntent().getSerializableExtra("news");
		if (news != null) {
			show(news.getTitle(), news.getUrl());
		} else {
			show("", getIntent().getStringExtra("news_url"));
		}
	}
}

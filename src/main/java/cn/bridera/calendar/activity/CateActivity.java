/*
 * Opens a recipe, passed as the Serializable extra "cate", in the inherited web page screen, using
 * its title and URL.
 */
package cn.bridera.calendar.activity;

import android.os.Bundle;

import cn.bridera.calendar.domian.Cate;

/**
 * 菜谱页面: extra "cate"
 */
public class CateActivity extends WebPageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cate cate = (Cate) getIntent().getSerializableExtra("cate");
		show(cate.getTitle(), cate.getUrl());
	}
}

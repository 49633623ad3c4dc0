/*
 * Shows a single dream entry fetched by the integer "DreamID" extra. The title is the entry's
 * name, and the content is reformatted into indented paragraphs.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.DreamService;
import cn.bridera.calendar.domian.Dream;
import cn.bridera.calendar.util.Utils;

/**
 * 
 * *********************梦详情界面*********************
 */
public class DreamDetialActivity extends SwipeToDismissBaseActivity {

	TextView detial_title;
	TextView detial_content;
	public DreamService dreamSerivice;
	private Dream dream;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dream_detial);
		detial_title = (TextView) findViewById(R.id.detial_title);
		detial_content = (TextView) findViewById(R.id.detial_content);
		dreamSerivice = new DreamService();
		Intent intent = getIntent();
		// getInt returns 0 when "DreamID" is absent. getExtras() itself must not be null.
		int id = intent.getExtras().getInt("DreamID");
		dream = dreamSerivice.findByID(id);
		detial_title.setText(dream.getDreamName());
		String tem = ("　　" + dream.getDreamContent()).replace("\n",  "\n\n　　");
		detial_content.setText(tem);
		// Logs the raw, unformatted content through Utils.i.
		Utils.i(dream.getDreamContent());
	}

	public void click(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

/*
 * Shows the fortune for a chosen zodiac animal, using the grid position as the tag. The title
 * comes from yunshi_animals at that tag, and each title YunshiService finds for the tag is
 * followed by its content. On opening, the current lunar year's animal name is looked up in
 * yunshi_animals to choose the first tag.
 */
package cn.bridera.calendar.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.YunshiService;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.AnimalsAdapter;

import java.util.Arrays;

/**
 * 生肖运势: choose an animal, read its fortune (yunshi rows whose tag is the animal index).
 */
public class YunshiActivity extends SwipeToDismissBaseActivity {

	private String[] animals;
	private TextView yunshi_title, yunshi_content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yunshi);
		animals = getResources().getStringArray(R.array.yunshi_animals);
		yunshi_title = (TextView) findViewById(R.id.yunshi_title);
		yunshi_content = (TextView) findViewById(R.id.yunshi_content);
		GridView grid = (GridView) findViewById(R.id.yunshi_grid);
		grid.setAdapter(new AnimalsAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showYunshi(position);
			}
		});
		// 默认今年生肖
		String animal = new LunarManager(System.currentTimeMillis(), this).getAnimalString();
		// If the name is not in the array, tag 0 is shown instead.
		int index = Arrays.asList(animals).indexOf(animal);
		showYunshi(index < 0 ? 0 : index);
	}

	private void showYunshi(int tag) {
		Utils.i("yunshi tag " + tag);
		yunshi_title.setText(getString(R.string.yunshi_animal_title, animals[tag]));
		YunshiService service = new YunshiService();
		Cursor cursor = service.findTitleByTag(tag);
		// Each section is 【title】, a newline, the content and a blank line; the final trim drops
		// the blank line after the last section.
		StringBuilder sb = new StringBuilder();
		while (cursor.moveToNext()) {
			String title = cursor.getString(0);
			sb.append("【").append(title).append("】\n").append(service.findContentByTitle(title)).append("\n\n");
		}
		// A new service is opened on every call, so both the cursor and the service are closed
		// before the method returns.
		cursor.close();
		service.close();
		yunshi_content.setText(sb.toString().trim());
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

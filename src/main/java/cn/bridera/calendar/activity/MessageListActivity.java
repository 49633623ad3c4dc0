/*
 * Lists greeting message categories from a string array. Opening the screen records today's date
 * under "msgDate". Tapping a category opens MessageActivity with the category's string as "type".
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.adapter.MessageListAdapter;

import java.util.Calendar;

/**
 * 祝福短信: 按节日分类, 点开进入该类短信
 */
public class MessageListActivity extends SwipeToDismissBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		// 今天看过, 更多功能里的短信角标不再显示
		getSharedPreferences("setting", MODE_PRIVATE).edit()
				.putString("msgDate", Utils.yyyy_MM_dd.format(Calendar.getInstance().getTime())).commit();
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new MessageListAdapter(this, getResources().getStringArray(R.array.messagefiles)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent message = new Intent(MessageListActivity.this, MessageActivity.class);
				// The item itself is the category string from the array, so the adapter's items
				// must be Strings for this cast to work.
				message.putExtra("type", (String) parent.getItemAtPosition(position));
				startActivity(message);
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}

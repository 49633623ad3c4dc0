/*
 * Shows the device's internal audio titles, plays a tone when one is tapped, and saves the chosen
 * file path to the "setting" preferences. onCreate loads the titles from a MediaStore cursor and
 * finds the row whose path matches the saved one. The cursor stays open so list taps can read the
 * path of the tapped row, and onDestroy closes it. Taps replace the shared MediaPlayer and store
 * the path in temp, which the confirm button writes out before returning.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

public class ClockSystemAlarmBellActivity extends SwipeToDismissBaseActivity {
	private ListView systemAlarmBellView;
	private Cursor systemCursor;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	private String temp;
	private String[] systemArray;
	private int position;
	private MediaPlayer mediaPlayer;
	/**
	 * Set when the saved path is found in the list or when a row is tapped; returned to the caller
	 * as "flag".
	 */
	private boolean flag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_alarm_bell);
		systemAlarmBellView = (ListView) findViewById(R.id.select_listview);
		mediaPlayer = new MediaPlayer();
		setting = getSharedPreferences("setting", 0);
		editor = setting.edit();
		// Path of the saved tone, empty when none has been stored.
		temp = setting.getString("alarmbell", "");
		systemCursor = this.getContentResolver().query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null,
				"title_key");
		if (systemCursor != null) {
			// Titles are stored by cursor position, so the array index, the list row and the
			// cursor row all match, in title_key order.
			systemArray = new String[systemCursor.getCount()];
			while (systemCursor.moveToNext()) {
				systemArray[systemCursor.getPosition()] = systemCursor
						.getString(systemCursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				String str = systemCursor.getString(systemCursor
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				if (str.equals(temp)) {
					// Row to scroll to; it stays 0 if no row's path equals the saved one.
					position = systemCursor.getPosition();
					flag = true;
				}
			}
		}
		AllSetBaseAdapter system_adapter = new AllSetBaseAdapter(this,
				systemArray, 6);
		systemAlarmBellView.setAdapter(system_adapter);
		systemAlarmBellView.setSelection(position);
		systemAlarmBellView.setFocusable(false);
		systemAlarmBellView.setCacheColorHint(0);
		systemAlarmBellView.setVerticalScrollBarEnabled(false);
		systemAlarmBellView.setOnItemClickListener(new ItemClickListener());
	};

	public void click(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			finish();
			break;
		case R.id.add_complete:
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// The style value 3 and the selected path are committed, then the caller gets result
			// code 3 carrying the flag.
			editor.putInt("alarmbellstyle", 3);
			editor.commit();
			editor.putString("alarmbell", temp);
			editor.commit();
			Intent name_intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("flag", flag);
			name_intent.putExtras(bundle);
			setResult(3, name_intent);
			finish();
			break;

		default:
			break;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			flag = true;
			AllSetBaseAdapter activity_adapter = (AllSetBaseAdapter) parent
					.getAdapter();
			boolean[] new_checked = new boolean[activity_adapter.getB().length];
			new_checked[position] = true;
			activity_adapter.setB(new_checked);
			activity_adapter.notifyDataSetChanged();
			// The cursor row equals the list position because the array was built in cursor order.
			systemCursor.moveToPosition(position);
			temp = systemCursor.getString(systemCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			// The previous player is released before a new one is created, so only one tone plays
			// at a time.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			try {
				mediaPlayer = MediaPlayer
						.create(ClockSystemAlarmBellActivity.this,
								Uri.parse(systemCursor
										.getString(systemCursor
												.getColumnIndex(MediaStore.Audio.Media.DATA))));
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Playback is stopped and the player released, then the cursor that item taps relied on is
		// closed.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		if (systemCursor != null) {
			systemCursor.close();
		}
		super.onDestroy();
	}
}

/*
 * Lists recommended alarm tones. Tapping a row checks it, stops any tone already playing, and
 * previews the matching raw resource. The chosen name is held in temp and flag until the complete
 * button. That button saves the name as the built-in alarm bell only if a row was tapped, and
 * returns the flag to the caller with result code 1. The player is released on every new tap and
 * in onDestroy.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

/**
 * 闹钟的推荐铃声: 点一行试听, 完成时保存为内置铃声(alarmbellstyle 1)
 */
public class ClockCommendBellActivity extends SwipeToDismissBaseActivity {

	/** 与 R.array.alrmbell_clock 同序, ClockAlarmActivity 按同样的顺序播放 */
	private int[] alarmIdarray = { R.raw.chenxi, R.raw.thattime, R.raw.nextstation, R.raw.musiche, R.raw.manslais };
	private String[] bellArray;
	/**
	 * At most one player is live, because stopMusic releases the old one before a new one is
	 * created.
	 */
	private MediaPlayer mediaPlayer;
	private SharedPreferences setting;
	/**
	 * Name of the last tapped tone; flag records whether any row was tapped and gates the save.
	 */
	private String temp;
	private boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commend_bell);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		bellArray = getResources().getStringArray(R.array.alrmbell_clock);
		ListView bellView = (ListView) findViewById(R.id.select_listview);
		bellView.setAdapter(new AllSetBaseAdapter(this, bellArray, 4));
		bellView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				flag = true;
				temp = bellArray[position];
				AllSetBaseAdapter adapter = (AllSetBaseAdapter) parent.getAdapter();
				boolean[] checked = new boolean[adapter.getB().length];
				checked[position] = true;
				adapter.setB(checked);
				adapter.notifyDataSetChanged();
				stopMusic();
				// The position indexes both bellArray and alarmIdarray, so the two must have the
				// same length and order.
				mediaPlayer = MediaPlayer.create(ClockCommendBellActivity.this, alarmIdarray[position]);
				// create returns null when the tone can't be prepared; in that case there is
				// simply no preview.
				if (mediaPlayer != null) {
					mediaPlayer.start();
				}
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			finish();
			break;
		case R.id.add_complete:
			if (flag) {
				// Style 1 marks a built-in tone, and the tone name is stored with it; nothing is
				// written if no row was tapped.
				setting.edit().putInt("alarmbellstyle", 1).putString("alarmbell", temp).commit();
			}
			// The starting intent is reused as the result, so the caller gets back its own extras
			// plus "flag".
			Intent intent = getIntent();
			intent.putExtra("flag", flag);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}

	private void stopMusic() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			// release frees the player whether or not it was playing. Setting it to null makes a
			// second call do nothing.
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopMusic();
		super.onDestroy();
	}
}

/*
 * Lists every audio title in the device's external media store and marks the one whose file path
 * matches the saved alarm bell, so the user can preview it and choose another. onCreate fills the
 * title array from a cursor that stays open. Tapping a row moves that same cursor to the tapped
 * row to read the file path, so list index and cursor row must stay in the same order. The chosen
 * path is kept in temp, and the MediaPlayer is replaced on each tap. Saving writes temp and style
 * 2 to the setting preferences and returns result 2; onDestroy releases the player and the cursor.
 */
package cn.bridera.calendar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.view.adapter.AllSetBaseAdapter;

/**
 * 设置本地音乐
 */

public class ClockLocalMusicActivity extends SwipeToDismissBaseActivity {

	/**
	 * Titles in cursor order, so index i here is row i of localCursor.
	 */
	private String[] localArray;
	private ListView localAlarmBellView;
	/**
	 * Row of the saved bell, used to scroll the list; stays 0 when no path matches.
	 */
	private int position;
	private MediaPlayer mediaPlayer;
	private Cursor localCursor;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor;
	/**
	 * File path of the current choice: starts as the saved alarmbell value and is replaced by each
	 * tap.
	 */
	private String temp;
	/**
	 * True once the saved path was found in the media store or a row was tapped; sent back as the
	 * flag extra so the caller moves its check mark to local music.
	 */
	private boolean flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_music);
		localAlarmBellView = (ListView) findViewById(R.id.select_listview);
		mediaPlayer = new MediaPlayer();

		// 获取已保存的本地音乐
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		editor = setting.edit();
		temp = setting.getString("alarmbell", "");
		Log.e("msgs", "LocalMusicActivity取出已存的music" + temp);
		// 该设备上是否存在 SD卡
		boolean exists = (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
		if (exists) {
			// 如果挂载 获取本地所有音频信息
			localCursor = getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
					null, MediaStore.Audio.Media.TITLE_KEY);
			// 判断cursor是否为空
			if (localCursor != null) {
				// 通过cursor获取数量,创建局部数组
				localArray = new String[localCursor.getCount()];
				int i = 0;// 用于记录循环次数
				localCursor.moveToFirst();// 指针定位第一行，开始从第一行记录
				while (i < localCursor.getCount()) {
					// 取出标题用于列表显示
					localArray[i] = localCursor.getString(localCursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
					Log.e("msgs", "localArray[i]===" + i + localArray[i]);
					String path = localCursor.getString(localCursor
							.getColumnIndex(MediaStore.Audio.Media.DATA));
					// Example: with three songs whose second DATA path equals the saved value,
					// position becomes 1 and the list scrolls to that row.
					if (path.equals(temp)) {
						position = i;
						flag = true;
						Log.e("msgs", "position==" + position);
					}
					// 指示器，表示进入下一行
					localCursor.moveToNext();
					i++;
				}
			}
			AllSetBaseAdapter local_adapter = new AllSetBaseAdapter(this,
					localArray, 5);
			localAlarmBellView.setAdapter(local_adapter);
			localAlarmBellView.setSelection(position);
			localAlarmBellView.setFocusable(false);
			localAlarmBellView.setCacheColorHint(0);
			localAlarmBellView.setVerticalScrollBarEnabled(false);
			localAlarmBellView.setOnItemClickListener(new ItemClickListener());
		}

	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			if(mediaPlayer!=null&&mediaPlayer.isPlaying())
				mediaPlayer.stop();
			finish();
			break;
		case R.id.add_complete:
			if(mediaPlayer!=null&&mediaPlayer.isPlaying())
				mediaPlayer.stop();
			// Saving here already records style 2, so the caller only needs the flag to update its
			// check marks.
			editor.putInt("alarmbellstyle", 2);
			editor.commit();
			editor.putString("alarmbell", temp);
			editor.commit();
			Log.e("msgs","点击保存music" + temp);
			Intent intent = this.getIntent();

			Bundle data = new Bundle();
			data.putBoolean("flag", flag);
			intent.putExtras(data);
			this.setResult(2, intent);

			finish();
			break;

		default:
			break;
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
		if(mediaPlayer!=null&&mediaPlayer.isPlaying())
			mediaPlayer.stop();
		if(mediaPlayer!=null)
			mediaPlayer.release();
		// The cursor is closed only here because the click listener keeps reading it while the
		// screen is open.
		if(localCursor!=null)
			localCursor.close();
		super.onDestroy();
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int currentPosition,
				long id) {
			flag = true;
			// 选中的item勾选
			AllSetBaseAdapter mAdapter = (AllSetBaseAdapter) parent.getAdapter();
			// A fresh array sized like the adapter's current one leaves only the tapped row true,
			// clearing the previous tick.
			boolean[] checked = new boolean[mAdapter.getB().length];
			checked[currentPosition] = true;
			mAdapter.setB(checked);
			mAdapter.notifyDataSetChanged();

			// 播放选中的item代表的铃声
			localCursor.moveToPosition(currentPosition);
			temp = localCursor.getString(localCursor
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			Log.e("msgs", "ItemClickListener的music" + temp);
			if(mediaPlayer!=null&&mediaPlayer.isPlaying())
				mediaPlayer.stop();
			// The old player is released and nulled before a new one is made; if
			// MediaPlayer.create fails it returns null, and the exception from start is caught and
			// printed, leaving the field null for the null checks elsewhere.
			if(mediaPlayer!=null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			try {
				mediaPlayer = MediaPlayer.create(ClockLocalMusicActivity.this,
						Uri.parse(temp));
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}

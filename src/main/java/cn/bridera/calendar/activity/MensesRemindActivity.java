/*
 * Acts as a reminder screen: it reads the saved cycle settings, sounds the chosen alert, then
 * shows a dialog with the Intent's "string" message. The alert setting is first matched against
 * the named choices in R.array.alrmbell. Failing that, it is matched as a file path against the
 * device's internal audio store and, if mounted, the external one, with a bundled sound as the
 * last resort. The dialog's view button passes the cycle settings to MensesDetailsActivity under
 * the keys that screen reads, and mediaPlayer is released in onDestroy.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.Window;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.text.ParseException;
import java.util.Calendar;

public class MensesRemindActivity extends Activity {

	private int period = 0;
	private int day = 0;
	private Calendar calendar = Calendar.getInstance();
	private AlertDialog.Builder builder;
	private SharedPreferences setting;
	private String calendarString;
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_notify);

		setting = getSharedPreferences("setting", Context.MODE_PRIVATE);
		period = setting.getInt("menses_period", 28);
		day = setting.getInt("menses_day", 5);
		calendarString = setting.getString("calendar", Utils.yyyy_MM_dd.format(calendar.getTime()));

		// On a parse failure calendar keeps the current date and time.
		try {
			calendar.setTime(Utils.yyyy_MM_dd.parse(calendarString));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Intent intent = getIntent();
		String message = intent.getStringExtra("string");

		mediaPlayer = new MediaPlayer();

		/*** 响声播放 ***/

		String alarmbell = setting.getString("alarmbell", "");
		String[] alarmArray = getResources().getStringArray(R.array.alrmbell);
		// Indexed in step with the alrmbell names: 0 plays nothing, 1 vibrates, and 2 and up play
		// the bundled raw sound at that index.
		int[] alarmIdarray = { 0, -1, R.raw.qiannvyouhun, R.raw.chengxi };
		boolean found = false;
		boolean foundInternal = false;
		boolean foundExternal = false;

		search: for (int i = 0; i < alarmArray.length; i++) {
			if (alarmbell.equals(alarmArray[i])) {
				found = true;
				switch (i) {
				case 1:// 振动
					Vibrator vib = (Vibrator) getSystemService(VIBRATOR_SERVICE);
					// Timings in milliseconds: wait 50, vibrate 500, pause 80, vibrate 500; repeat
					// -1 plays the pattern once.
					long[] pattern = { 50, 500, 80, 500 };
					vib.vibrate(pattern, -1);
					break;
				case 0:
					break;
				default:// 铃声
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(this, alarmIdarray[i]);
					mediaPlayer.start();
					// Leaves the outer loop as soon as a sound starts; the vibrate and no-sound
					// cases only leave the switch, and the scan goes on.
					break search;
				}
			}
		}

		// No named choice matched, so the setting is treated as a file path and compared with each
		// row's DATA column; the first match replaces the placeholder player.
		if (!found && !foundExternal) {
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			while (cursor.moveToNext()) {
				if (alarmbell.equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
					foundInternal = true;
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(this, Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))));
					mediaPlayer.start();
					break;
				}
			}
			cursor.close();
		}

		if (!found && !foundInternal && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
			// This loop has no break, so every matching row restarts playback and the last match
			// is the one left playing.
			while (cursor.moveToNext()) {
				if (alarmbell.equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
					foundExternal = true;
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(this, Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA))));
					mediaPlayer.start();
				}
			}
			cursor.close();
		}

		// Nothing matched anywhere, so the bundled sound at index 2 plays.
		if (!found && !foundInternal && !foundExternal) {
			mediaPlayer.release();
			mediaPlayer = MediaPlayer.create(this, alarmIdarray[2]);
			mediaPlayer.start();
		}

		builder = new AlertDialog.Builder(MensesRemindActivity.this)
				.setTitle(getString(R.string.project_name)).setIcon(R.drawable.icon).setMessage(message).setPositiveButton(getString(R.string.see), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						intent = new Intent(MensesRemindActivity.this, MensesDetailsActivity.class);
						intent.putExtra("calendar", calendar);
						intent.putExtra("period", period);
						intent.putExtra("day", day);
						startActivity(intent);
						finish();
						// Stopped after finish() is requested; the player itself is released later
						// in onDestroy.
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
					}
				}).setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
						}
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					// Cancelling only finishes; playback ends when onDestroy releases the player.
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});

		builder.create().show();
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
		mediaPlayer.release();
		super.onDestroy();
	}

}

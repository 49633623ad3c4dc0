/*
 * Full-screen alarm screen for one memo: it loads the memo from the "memo" extra, or through the
 * "setting" preferences when the extra is absent, and shows the memo's time and title. It then
 * plays a bell, vibrates or stays silent, depending on the saved bell name and the phone's ringer
 * mode. The bell name is checked in order against the built-in bell list, internal media files,
 * external media files, and finally a fixed raw resource. The music volume read at start is
 * restored in onDestroy, which also stops and releases the player. The check button opens a detail
 * screen chosen by memo type and closes the alarm.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.dbservice.JieQiService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JieQi;
import cn.bridera.calendar.util.Utils;

import java.util.Calendar;
import java.util.List;

public class AlarmActivity extends Activity {

	private TextView time, title;
	private Button check, close;
	private Vibrator vibrator;
	private long[] pattern = { 50, 500, 80, 500 };// 振动节奏：等待50ms，振动500ms，等待80ms，振动500ms
	private AudioManager mAudioManager;

	private MediaPlayer mediaPlayer;
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Music-stream maximum and the volume found at creation; current may be raised for playback
	 * and is written back in onDestroy.
	 */
	private int max, current;

	private BMemo memo;
	private Calendar memoCalendar;
	private ExplainService explainService;
	private JieQiService jieQiService;

	private SharedPreferences setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigning rather than OR-ing leaves show-when-locked as the only flag in this attributes
		// object, so the alarm can appear over the lock screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		setContentView(R.layout.activity_alarm);
		setting = getSharedPreferences("setting", MODE_PRIVATE);
		mediaPlayer = new MediaPlayer();
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		time = (TextView) findViewById(R.id.time);
		title = (TextView) findViewById(R.id.title);
		check = (Button) findViewById(R.id.alarm_check);
		close = (Button) findViewById(R.id.alarm_close);

		
		Intent intent = getIntent();
		memo = (BMemo) intent.getSerializableExtra("memo");
		// Without the extra, the memo is looked up by the create time saved under alarmcreatetime
		// (0 if missing); the lookup must return at least one row, because the first row is taken
		// directly.
		if (memo == null) {
			Log.e("msgs", "memo==null");
			long createtime = setting.getLong("alarmcreatetime", 0);
			BMemoService bMemoService = new BMemoService(this);
			List<BMemo> list = bMemoService.findAllMemoByCreatetime(createtime);
			memo = new BMemo();
			memo = list.get(0);

		} 
		explainService = new ExplainService();
		jieQiService = new JieQiService();
		// Only the hour and minute come from the memo; the date stays today because the calendar
		// is used just to format the HH:mm text.
		memoCalendar = Calendar.getInstance();
		memoCalendar.set(Calendar.HOUR_OF_DAY, memo.getHour());
		memoCalendar.set(Calendar.MINUTE, memo.getMinute());
		time.setText(Utils.HHmm.format(memoCalendar.getTime()));

		String titleStr = null;
		switch (memo.getMemo_type()) {
		case 2:
			titleStr = memo.getTitle() + getResources().getString(R.string.birthday);
			break;
		case 3:
			titleStr = memo.getTitle() + getResources().getString(R.string.anniversary);
			break;
		default:
			titleStr = memo.getTitle();
			break;
		}
		// Types 2 and 3 append a birthday or anniversary suffix; if the title is still empty, for
		// example type 0 with an empty title, getTitleOrContent(0) supplies the text.
		title.setText(TextUtils.isEmpty(titleStr) ? memo.getTitleOrContent(0) : titleStr);

		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Types 0 and 1 open the memo editor and types 2 to 4 the birthday view; types 5
				// and 6 open an entry found by the memo title. When no row matches, or for any
				// other type, nothing opens and the alarm stays up.
				switch (memo.getMemo_type()) {
				case 0:
				case 1:
					Intent memoIntent = new Intent(AlarmActivity.this, CreateMemoActivity.class);
					Bundle memoBundle = new Bundle();
					memoBundle.putSerializable("creatememo", memo);
					memoIntent.putExtras(memoBundle);
					startActivity(memoIntent);
					finish();
					break;
				case 2:
				case 3:
				case 4:
					Intent birthIntent = new Intent(AlarmActivity.this, BirthdayShowActivity.class);
					Bundle birhBundle = new Bundle();
					birhBundle.putSerializable("creatememo", memo);
					birthIntent.putExtras(birhBundle);
					startActivity(birthIntent);
					finish();
					break;
				case 5:
					Cursor cursor_explain = explainService.find(memo.getTitle());
					if (cursor_explain != null && cursor_explain.getCount() > 0) {
						cursor_explain.moveToFirst();
						Intent explainIntent = new Intent(AlarmActivity.this, FestivalDetailsActivity.class);
						Explain explain = Explain.getExplain(cursor_explain);
						cursor_explain.close();
						Bundle explainBundle = new Bundle();
						explainBundle.putSerializable("explaindata", explain);
						explainIntent.putExtras(explainBundle);
						startActivity(explainIntent);
						finish();
					}
					break;
				case 6:
					Cursor cursor_jieqi = jieQiService.find(memo.getTitle());
					if (cursor_jieqi != null && cursor_jieqi.getCount() > 0) {
						cursor_jieqi.moveToFirst();
						JieQi jieqi = JieQi.getJieQi(cursor_jieqi);
						Bundle jieqidata = new Bundle();
						jieqidata.putSerializable("jieqidata", jieqi);
						Intent introduction_jieqi = new Intent(AlarmActivity.this, JieQiDetailsActivity.class);
						introduction_jieqi.putExtras(jieqidata);
						startActivity(introduction_jieqi);
						finish();
					}
					break;
				default:
					break;
				}

			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The saved bell is either the name of a built-in entry or a media file path; the whistle
		// string is used when nothing is saved.
		String alarmbell = setting.getString("alarmbell", getResources().getString(R.string.whistle));
		String alarmArray[] = getResources().getStringArray(R.array.alrmbell);
		// Entries line up with alarmArray by index: 0 and 1 have no sound file, while 2 and 3
		// point at raw resources.
		int alarmIdarray[] = new int[] { 0, -1, R.raw.qiannvyouhun, R.raw.chengxi };

		// flag1 marks a built-in name match, flag2 an internal media match and flag3 an external
		// one; each later search runs only if the earlier ones found nothing.
		boolean flag1 = false, flag2 = false, flag3 = false;// 三种类型的闹钟铃声
		mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < alarmArray.length; i++) {
			if (alarmbell.equals(alarmArray[i])) {
				flag1 = true;
				// Indexes 0 and 1 set flag1 but give no data source, so prepare() fails below and
				// prepared stays false, which keeps start() from running.
				if (i == 0 || i == 1) {
				} else {
					try {
						mediaPlayer.setDataSource(AlarmActivity.this,
								Uri.parse("android.resource://" + getPackageName() + "/" + alarmIdarray[i]));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
		if (!flag1 && !flag3) {
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Audio.Media.TITLE_KEY);
			// The stored value is compared with each row's DATA column, the file path, and the
			// first match becomes the source.
			while (cursor.moveToNext()) {
				if (alarmbell.equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
					flag2 = true;
					try {
						mediaPlayer.setDataSource(AlarmActivity.this, Uri.parse(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DATA))));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
			cursor.close();

		}

		// External media is searched only when storage is mounted.
		if (!flag1 && !flag2 && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
					MediaStore.Audio.Media.TITLE_KEY);
			while (cursor.moveToNext()) {
				if (alarmbell.equals(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)))) {
					flag3 = true;
					try {
						mediaPlayer.setDataSource(AlarmActivity.this, Uri.parse(cursor.getString(cursor
								.getColumnIndex(MediaStore.Audio.Media.DATA))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			cursor.close();
		}

		// When nothing matched, the raw resource at index 2 is used as the fallback.
		if (!flag1 && !flag2 && !flag3) {
			try {
				mediaPlayer.setDataSource(AlarmActivity.this,
						Uri.parse("android.resource://" + getPackageName() + "/" + alarmIdarray[2]));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Utils.i("music :[max : " + max + " " + "current : " + current + "]");
		// prepared guards every start() call, so a missing or unreadable source only silences the
		// bell and does not stop vibration.
		boolean prepared = false;
		try {
			mediaPlayer.prepare();
			prepared = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		// In vibrate mode only the pattern runs, and in silent mode nothing runs, whatever bell is
		// saved.
		switch (mAudioManager.getRingerMode()) {
		case 2:// 普通模式
			Utils.i("普通模式");
			boolean b = false;
			// In normal mode, index 0 gives neither sound nor vibration, index 1 gives vibration
			// only, and higher indexes give sound plus vibration.
			for (int i = 0; i < alarmArray.length; i++) {
				Utils.i(alarmbell + alarmArray[i]);
				if (alarmbell.equals(alarmArray[i])) {
					b = true;
					if (i == 0) {
						Utils.i("无");
					} else if (i == 1) {
						Utils.i("震动");
						// Repeat index -1 plays the pattern once without looping.
						vibrator.vibrate(pattern, -1);
					} else {
						Utils.i("震动+响铃");
						// Volume is raised to at least half of max: with max 15 and current 3 it
						// becomes 7, while current 10 is kept; flag 4 is FLAG_PLAY_SOUND.
						mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current < (max / 2) ? (max / 2) : current, 4);
						if (prepared) {
							mediaPlayer.start();
						}
						vibrator.vibrate(pattern, -1);
					}
				}
			}
			// A saved value that is not a built-in name, such as a media file path, is handled
			// like a sound bell.
			if (!b) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current < (max / 2) ? (max / 2) : current, 4);
				if (prepared) {
					mediaPlayer.start();
				}
				vibrator.vibrate(pattern, -1);
			}
			break;
		case 1:// 震动模式
			Utils.i("震动模式");
			vibrator.vibrate(pattern, -1);
			break;
		case 0:// 静音模式
			Utils.i("静音模式");
			break;
		}

		// Keep-screen-on holds the display while the activity is visible; the wake lock only turns
		// the screen on, and ON_AFTER_RELEASE keeps it lit briefly after the immediate release.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE
				| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "calendar");
		mWakeLock.acquire(1500);
		mWakeLock.release();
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
		super.onDestroy();
		// Restores the music volume read in onCreate, undoing any raise made for playback.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 4);
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}

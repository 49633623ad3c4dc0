/*
 * Plays one audio file whose path arrives in the "path" extra, with a seek bar, elapsed and total
 * time as mm:ss, pause/resume and a finish button. init prepares a MediaPlayer and reads its
 * duration. play starts the player and a Timer that posts to mHandler once a second; the handler
 * updates the views on the main thread and closes the screen once playback has stopped. pause
 * cancels that Timer and play creates a new one. stop releases the player and nulls it, which the
 * handler checks.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.bridera.calendar.R;

import java.util.Timer;
import java.util.TimerTask;

public class PlayRecordActivity extends Activity {

	/** 播放器 */
	private MediaPlayer mPlayer;
	/** 进度条 */
	private SeekBar mSeekBar;
	/** 音频文件路径 */
	private String path;
	/** 当前进度时间文本 */
	private TextView timeTextView;
	/** 总时间文本 */
	private TextView totalTimeTextView;
	/** 完成 */
	private ImageView complete;
	/** 暂停标识 */
	private boolean isPause;
	/** 播放按钮 */
	private ImageView pause;
	/** 当前进度 */
	private int time = 0;
	/** 总的时间 */
	private int totalTime = 0;
	private Timer mTimer;
	/**
	 * Timer tasks run off the main thread, so they only post an empty message and this handler
	 * touches the views; ticks are ignored while paused or after stop.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mPlayer == null || isPause) {
				return;
			}
			if (!mPlayer.isPlaying()) {
				stop();
				finish();
			} else {
				time = mPlayer.getCurrentPosition();
				// Progress is a percentage: 30000 ms played of 120000 ms gives 25.
				mSeekBar.setProgress((int) (time * 100) / totalTime);
				int second = time / 1000;
				int minute = second / 60;
				second = second % 60;

				// Pads each part to two digits: 3 minutes 5 seconds becomes "03:05", while 12
				// minutes stays "12".
				String str = ((minute / 10) > 0 ? "" + minute : "0" + minute)
						+ ":" + ((second / 10) > 0 ? "" + second : "0" + second);
				timeTextView.setText("" + str);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_record);
		path = getIntent().getStringExtra("path");

		mSeekBar = (SeekBar) findViewById(R.id.dialog_record_play_seekbar);
		timeTextView = (TextView) findViewById(R.id.dialog_record_play_time);
		totalTimeTextView = (TextView) findViewById(R.id.dialog_record_play_total_time);
		pause = (ImageView) findViewById(R.id.dialog_record_play_pause);
		complete = (ImageView) findViewById(R.id.dialog_record_play_complete);

		pause.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (!isPause) {
					pause();
					pause.setImageResource(R.drawable.dialog_recorder_record);
				} else {
					play();
					pause.setImageResource(R.drawable.dialog_recorder_pause);
				}
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				stop();
				finish();
			}
		});

		// Dragging pauses playback and its timer, each user change seeks to the same fraction of
		// totalTime, and releasing the thumb resumes.
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				play();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				pause();
			}

			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				if (fromUser) {
					// Example: progress 50 on a max of 100 with totalTime 120000 seeks to 60000
					// ms.
					mPlayer.seekTo(totalTime * progress / seekBar.getMax());
				}
			}
		});

		init();
		play();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stop();
	}

	private void init() {
		isPause = false;
		mPlayer = new MediaPlayer();
		mPlayer.reset();
		try {
			mPlayer.setDataSource(this, Uri.parse(path));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 获取到文件的总时间
		totalTime = mPlayer.getDuration();
		// Duration is in milliseconds; 125000 splits into 2 minutes and 5 seconds for the
		// total-time label.
		int second = totalTime / 1000;
		int minute = second / 60;
		second = second % 60;
		String str = ((minute / 10) > 0 ? "" + minute : "0" + minute) + ":"
				+ ((second / 10) > 0 ? "" + second : "0" + second);
		totalTimeTextView.setText(str);
	}

	private void play() {
		isPause = false;

		try {
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		mPlayer.start();
		TimerTask mTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(1);
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTask, 1000, 1000);
	}

	private void pause() {
		isPause = true;
		mTimer.cancel();
		mPlayer.pause();
	}

	private void stop() {
		// The null checks let stop run again from onDestroy after the finish button or the end of
		// playback has already released the player.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
}

/*
 * Records microphone audio as AMR-NB in segments. Each start writes a new timestamp-named .amr
 * file under FileTool.DIR_RECORD and adds its path to list, and each pause stops and releases the
 * recorder. A Timer counts elapsed seconds across segments in second and minute, which handler
 * renders as mm:ss. On the finish button or a confirmed back press, saveRecords joins all segments
 * into one new file and deletes them. Its path is then returned in the "record" extra with result
 * code 3001.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.FileTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音功能
 * 
 */
public class RecorderActivity extends Activity {
	protected static final int WHAT_RECORDER = 1;
	private AnimationDrawable animation;
	private final String SUFFIX = ".amr";
	private boolean sdcardExit;
	private Timer timer;
	/** 动画 */
	private ImageView anim;
	/** 暂停 */
	private ImageView pause;
	/** 完成 */
	private ImageView complete;
	/** 存放录音文件列表 */
	private ArrayList<String> list;
	private File mRecAudioFile, mRecAudioDir;
	private TextView time;
	private int second = 0;
	private int minute = 0;

	private LinearLayout main;
	private Intent intent;
	private String result;
	private MediaRecorder mRecorder;
	/** 当前的录制状态 */
	private boolean isPause;

	/**
	 * Runs on the main thread for each timer tick and reads only the shared second and minute
	 * fields, not the message code; 1 minute 7 seconds shows "01:07".
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str = ((minute / 10) > 0 ? "" + minute : "0" + minute) + ":"
					+ ((second / 10) > 0 ? "" + second : "0" + second);
			time.setText(str);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recorder);
		main = (LinearLayout) findViewById(R.id.main);
		intent = getIntent();
		time = (TextView) findViewById(R.id.dialog_recorder_time);
		anim = (ImageView) findViewById(R.id.dialog_recorder_anim);
		anim.setBackgroundResource(R.anim.recorder_anim);
		animation = (AnimationDrawable) anim.getBackground();
		pause = (ImageView) findViewById(R.id.dialog_recorder_pause);
		complete = (ImageView) findViewById(R.id.dialog_recorder_complete);

		pause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Pausing swaps in a static image, which replaces the animated background;
				// resuming sets the animation resource again and fetches the new drawable before
				// starting it.
				if (!isPause) {
					anim.setBackgroundResource(R.drawable.dialog_recorder_recorder_3);
					pause.setImageResource(R.drawable.dialog_recorder_record);
					main.setBackgroundColor(getResources().getColor(R.color.record_gray));
					animation.stop();
					stopRecord();
				} else {
					pause.setImageResource(R.drawable.dialog_recorder_pause);
					main.setBackgroundColor(getResources().getColor(R.color.record_green));
					anim.setBackgroundResource(R.anim.recorder_anim);
					animation = (AnimationDrawable) anim.getBackground();
					animation.start();
					startRecord();
				}
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopRecord();
				saveRecords();
				intent.putExtra("record", result);
				setResult(3001, intent);
				finish();
			}
		});

		init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// An AnimationDrawable cannot run until its view is attached to a window, so it is started
		// once focus is gained rather than in onCreate.
		if (hasFocus) {
			animation.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Only the positive button stops, merges and returns a result; the negative button just
		// dismisses the dialog and recording carries on.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.prompt)).setMessage(getString(R.string.stop_record))
				.setPositiveButton(getString(R.string.quite), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						stopRecord();
						saveRecords();
						intent.putExtra("record", result);
						setResult(3001, intent);
						finish();
					}
				}).setNegativeButton(getString(R.string.cancel), null).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		animation.stop();
		timer.cancel();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void init() {
		isPause = false;
		list = new ArrayList<String>();
		createFile();
		startRecord();
	}

	// 创建文件
	private void createFile() {
		// The directory is set and created only when external storage is mounted.
		sdcardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdcardExit) {
			mRecAudioDir = new File(FileTool.DIR_RECORD);
			if (!mRecAudioDir.exists()) {
				mRecAudioDir.mkdirs();
			}
		}
	}

	// 开启录音
	private void startRecord() {
		isPause = false;
		// second and minute are not reset, so after a resume the count continues from where the
		// pause left it; the tick after 0:59 gives 1:00.
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {
				second++;
				if (second >= 60) {
					second = 0;
					minute++;
				}
				handler.sendEmptyMessage(WHAT_RECORDER);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000, 1000);
		Calendar c = Calendar.getInstance();
		mRecorder = new MediaRecorder();
		mRecAudioFile = new File(mRecAudioDir, c.getTimeInMillis() + SUFFIX);
		list.add(mRecAudioFile.getAbsolutePath());
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
		// If prepare or start throws, the recorder is released and nulled so stopRecord skips it;
		// the path already added to list stays there.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	// 结束录音
	private void stopRecord() {
		// Sets isPause so the next pause-button click resumes; a second call only cancels the
		// already cancelled timer, because the recorder was nulled after release.
		isPause = true;
		timer.cancel();
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 将所有的录音文件合在一起的，并删除原始文件
	 */
	private void saveRecords() {
		File file = null;
		Calendar c = Calendar.getInstance();
		File f = new File(mRecAudioDir, c.getTimeInMillis() + SUFFIX);
		result = f.getAbsolutePath();
		FileOutputStream fos = null;
		FileInputStream fs = null;
		if (!f.exists()) {
			try {
				f.createNewFile();
				fos = new FileOutputStream(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Merging happens only for a newly created file; if it already existed or could not be
		// opened, the segments are left in place and result still holds the path.
		if (fos == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			file = new File(list.get(i));
			try {
				fs = new FileInputStream(file);
				// The buffer is sized from available(), so one read is expected to take the whole
				// segment.
				byte[] b = new byte[fs.available()];
				int size = b.length;
				// every file after the first skips its 6-byte AMR header
				if (i == 0) {
					while (fs.read(b) != -1) {
						fos.write(b, 0, size);
					}
				} else {
					while (fs.read(b) != -1) {
						// Example: a 1006-byte later segment contributes 1000 bytes, starting at
						// offset 6.
						fos.write(b, 6, size - 6);
					}
				}
				fos.flush();
				fs.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each segment file is deleted after copying, whether or not the copy threw.
			file.delete();
		}

		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

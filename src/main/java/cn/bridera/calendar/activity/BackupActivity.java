/*
 * Lets the user back up and restore the calendar database, switch an "isbackup" preference on or
 * off, and export every memo to a text file to share. Each button in click shows a progress dialog
 * and starts a worker thread, which runs BackupTask.doInBackground or getTxt and then posts an
 * integer code to MyHandler. MyHandler runs on the main looper, closes the shared dialog field and
 * turns the code into a toast, a label update or a share intent.
 */
package cn.bridera.calendar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.BackupTask;
import cn.bridera.calendar.util.Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.List;

public class BackupActivity extends SwipeToDismissBaseActivity {

	private TextView tv_path;
	private Looper looper;
	private BackupTask bt;
	private MyHandler myHandler;
	private ProgressDialog dialog;
	private File exportDir;
	private SharedPreferences setting;
	private SharedPreferences.Editor editor_backup;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		looper=this.getMainLooper();
		myHandler=new MyHandler(looper);
		bt=new BackupTask(this);
		tv_path=(TextView)findViewById(R.id.back_tv_path);
	
		// The "isbackup" flag in the "setting" preferences is read both here and in the toggle
		// listener, so the icon and the stored value stay in step.
		setting=getSharedPreferences("setting",0);
		editor_backup=setting.edit();
		int is_backup=setting.getInt("isbackup", 0);
		final ImageView image_backup=(ImageView)findViewById(R.id.iv_backup);
		// Only the value 1 shows the open icon; 0 or any other stored value shows the closed one.
		if(is_backup==1)
		{
			image_backup.setImageResource(R.drawable.check_open);
		}else
		{
			image_backup.setImageResource(R.drawable.check_close);
		}
		image_backup.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The listener reads the stored flag again rather than the icon, so a stored 0
				// becomes 1 and any other value becomes 0.
				int backup=setting.getInt("isbackup", 0);
				if(backup==0)
				{
					image_backup.setImageResource(R.drawable.check_open);
					editor_backup.putInt("isbackup", 1);
					editor_backup.commit();
				}else
				{
					image_backup.setImageResource(R.drawable.check_close);
					editor_backup.putInt("isbackup", 0);
					editor_backup.commit();
				}
			}
		}
		);

		// The name exportDir actually holds the backup database file itself, so exists() tells
		// whether a backup has ever been written.
		exportDir=new File(Environment.getExternalStorageDirectory()+File.separator+"acmesoft"+File.separator+"backup","bcalendar.db");
		if(!exportDir.exists())
		{
			tv_path.setText(getResources().getString(R.string.extra_no_backup));
		}else
		{
			tv_path.setText("sdcard/acmesoft/backup");
		}

	}
	/*
	 * 备份还原 关闭 分享
	 * */
	public void click(View v){
		switch (v.getId()) {
		case R.id.backup_imagebtn_cancle:finish();break;
		//备份
		case R.id.backup_btn_backup:
			// If external storage is not mounted, the button does nothing at all: no dialog, no
			// thread and no message.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				dialog=new ProgressDialog(this);
				dialog.setTitle("");
				dialog.setMessage(getResources().getString(R.string.extra_backuping));
				dialog.show();
				new Thread(){
					public void run() {
						Looper.prepare();
						Message msg=myHandler.obtainMessage();
						// The returned int becomes msg.what, and MyHandler handles codes 1 to 4.
						int i=bt.doInBackground("backupDatabase");//备份完毕
						try {
							// The sleep holds the result message back, so the progress dialog
							// stays up for at least three more seconds after the task returns.
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						msg.what=i;
						myHandler.sendMessage(msg);

						Looper.myLooper().quit();
						Looper.loop();//循环已退出，线程结束
					}
				}.start();

			}
			break;
		//还原
		case R.id.backup_btn_revert:if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
			// A restore needs the backup file to exist; without it the user gets a toast and no
			// dialog or thread is started.
			if(!exportDir.exists())
			{
				Utils.toast(this, getResources().getString(R.string.extra_no_backup));
				break;
			}
			dialog=new ProgressDialog(this);
			dialog.setTitle("");
			dialog.setMessage(getResources().getString(R.string.extra_restore));
			dialog.show();
			new Thread(){
				public void run() {
					Looper.prepare();
					Message msg=myHandler.obtainMessage();
					int i=bt.doInBackground("restroeDatabase");//还原完毕
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					msg.what=i;
					myHandler.sendMessage(msg);
					Looper.myLooper().quit();
					Looper.loop();//循环已退出，线程结束
				}
			}.start();


				}
		break;
		//分享
		case R.id.backup_btn_pullout:
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
				dialog=new ProgressDialog(this);
				dialog.setTitle("");
				dialog.setMessage(getResources().getString(R.string.extra_export));
				dialog.show();

				new Thread(){
					public void run() {
						Looper.prepare();
						Message msg=myHandler.obtainMessage();
						try {
							getTxt();
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Code 5 is sent however getTxt ends, because getTxt catches its own
						// exceptions, so the share screen opens even when writing failed.
						msg.what=5;
						myHandler.sendMessage(msg);

						Looper.myLooper().quit();
						Looper.loop();//循环已退出，线程结束
					}
				}.start();
			}
			break;

		}
	}

	/*
	 * 备忘备份
	 * */
	private void getTxt() {
		try {
			BMemoService bs=new BMemoService(this);
			List<BMemo> list=bs.findAllMemo();
			File sdCardDir=new File(Environment.getExternalStorageDirectory()+File.separator+"acmesoft");
			sdCardDir.mkdirs();
			File file=new File(sdCardDir,"备忘.txt");

			FileOutputStream fileOS=new FileOutputStream(file);
			BufferedWriter bw=new BufferedWriter(new OutputStreamWriter(fileOS));

			// Memos are written in the order findAllMemo returns them, with a CRLF between
			// entries. The break skips the separator after the last one, so 3 memos get 2
			// separators; an empty list gives an empty file.
			for (int i=0;i<list.size();i++){
				BMemo memo=list.get(i);
				bw.write(new String(memo.toStringTxt().getBytes(),"utf-8"));
				if (i==list.size()-1)break;
				bw.write("\r\n");//换行
			}
			bw.flush();//刷新
			bw.close();
		} catch (Exception e) {
			e.printStackTrace();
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
		super.onDestroy();
	}
	/**
	 * The handler is built on the main looper, so dialog.cancel, toasts and startActivity run on
	 * the UI thread. It cancels whichever dialog was shown last.
	 */
	class MyHandler extends Handler{
		public MyHandler(Looper looper){
			super(looper);
		}
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
			//备份成功
			case 1:dialog.cancel();Utils.toast(BackupActivity.this, getResources().getString(R.string.extra_backup_success));
			// After a successful backup, the label shows the file path instead of the "no backup"
			// text.
			tv_path.setText("sdcard/acmesoft/backup/bcalendar.db");
			break;
			//还原成功
			case 2:dialog.cancel();Utils.toast(BackupActivity.this, getResources().getString(R.string.extra_restore_success));
			break;
			//备份失败
			case 3:dialog.cancel();Utils.toast(BackupActivity.this, getResources().getString(R.string.extra_backup_fail));
			break;
			//还原失败
			case 4:dialog.cancel();Utils.toast(BackupActivity.this, getResources().getString(R.string.extra_restore_fail));
			break;
			//执行导出
			case 5:dialog.cancel();
			Intent intent=new Intent(Intent.ACTION_SEND);
			// The subject is the backup title followed by today's date formatted with
			// Utils.yyyy_MM_dd.
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.backup_title)+Utils.yyyy_MM_dd.format(Calendar.getInstance().getTime()));
			intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file:///"+Environment.getExternalStorageDirectory()+File.separator+"acmesoft"+File.separator+getString(R.string.backup_file_name)+".txt"));
			intent.setType("text/plain");
			startActivity(intent);
			break;
			}
		}
	}



}

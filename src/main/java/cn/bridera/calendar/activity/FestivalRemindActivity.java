/*
 * Shows a reminder for the festival name passed in the "festivalname" extra: it vibrates, plays a
 * ring unless the ringer is silent, and opens a dialog titled with the name. When any
 * two-space-separated part of the name appears in jieqiStr, the dialog text adds that part and its
 * remark from JieQiService. The "see" button sends a single name to JieQiDetailsActivity or
 * FestivalDetailsActivity, or hands a multi-name string to FestivalItemActivity. Both buttons
 * finish the activity and stop the ring, a cancel only stops the ring, and onDestroy releases the
 * MediaPlayer.
 */
package cn.bridera.calendar.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ExplainService;
import cn.bridera.calendar.dbservice.JieQiService;
import cn.bridera.calendar.domian.Explain;
import cn.bridera.calendar.domian.JieQi;

public class FestivalRemindActivity extends SwipeToDismissBaseActivity {

	private AlertDialog.Builder builder;
	private String	festivalName;
	private ExplainService explainService;
	private JieQiService jieQiService;
	private Cursor cursor_explain;
	// 播放对象
	private MediaPlayer mediaPlayer;
	/**
	 * Checked with contains, so a name matches when it occurs anywhere in this concatenated text,
	 * not only when it equals one whole entry.
	 */
	private String jieqiStr = "初伏中伏末伏小寒大寒立春雨水惊蛰春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪冬至";
	/**
	 * Set once in onCreate; every stop call checks it because the player is started only when not
	 * silent.
	 */
	boolean isSilent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Mended: requestWindowFeature(Window.FEATURE_NO_TITLE) here threw, since the base class has already set content; the manifest theme has no title.
		setContentView(R.layout.activity_notify);
		Intent intent = getIntent();
		festivalName = intent.getStringExtra("festivalname");
		Vibrator vib = (Vibrator) this
				.getSystemService(Service.VIBRATOR_SERVICE);
		// Timings in milliseconds: wait 50, vibrate 500, pause 80, vibrate 500.
		long[] pattern = { 50, 500, 80, 500 };
		// -1 表示不重复
		vib.vibrate(pattern, -1);
		AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 静音模式下不播放铃声
		isSilent = mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
		mediaPlayer = MediaPlayer.create(this, R.raw.festival_ring);
		if (!isSilent){
			mediaPlayer.start();
		}
		View view = getLayoutInflater().inflate(R.layout.dialog_remind, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView content = (TextView)view.findViewById(R.id.content) ;
		title.setText(festivalName);
		// Null when no part of the name occurs in jieqiStr; its emptiness also sets the "isjieqi"
		// extra passed below.
		final String jieqi = getJieqi();
		jieQiService=new JieQiService();
		if(!TextUtils.isEmpty(jieqi)){
			String remark=jieQiService.findRemarkByName(jieqi);
			content.setText(getResources().getString(R.string.dialog_str1)+jieqi+"，"+remark);
		}else{
			content.setText(null);
		}
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setIcon(R.drawable.icon);
		builder.setView(view);
		builder.setPositiveButton(getString(R.string.see), new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int which) {	
				// A name without the two-space separator is a single festival and goes straight to
				// a detail page.
				if(!festivalName.contains("  ")){
					if (jieqiStr.contains(festivalName.trim())) {				
			        	jieQiService=new JieQiService();
			        	// The cursor is closed right after the first row is read, as the activity
			        	// finishes once the detail page starts.
			        	cursor_explain = jieQiService.find(festivalName.trim());
			            if (cursor_explain != null) {
			            	cursor_explain.moveToFirst();			            	
				        	JieQi jieqi = JieQi.getJieQi(cursor_explain);
				        	cursor_explain.close();
				            Bundle jieqidata = new Bundle();
				            jieqidata.putSerializable("jieqidata", jieqi);
				            Intent introduction_jieqi = new Intent(FestivalRemindActivity.this,JieQiDetailsActivity.class);
				            introduction_jieqi.putExtras(jieqidata);
				            startActivity(introduction_jieqi);
			            }
		            }else{
	                    explainService=new ExplainService();
		            	cursor_explain = explainService.find(festivalName.trim());
			            if (cursor_explain != null) {
			            	cursor_explain.moveToFirst();
				            Explain explain = Explain.getExplain(cursor_explain);
				            cursor_explain.close();
				            Bundle explaindata = new Bundle();
				            explaindata.putSerializable("explaindata", explain);
				            Intent introduction = new Intent(FestivalRemindActivity.this,FestivalDetailsActivity.class);
				            introduction.putExtras(explaindata);
				            introduction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        startActivity(introduction);
			            }
		            }
				}else{
					// Several names go to FestivalItemActivity, which splits the same string on
					// two spaces into its list.
					Bundle fesitemdata = new Bundle();
					fesitemdata.putString("fesitemdata", festivalName);	
					fesitemdata.putBoolean("isjieqi", !TextUtils.isEmpty(jieqi));
					Intent search = new Intent(FestivalRemindActivity.this, FestivalItemActivity.class);
					search.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					search.putExtras(fesitemdata);
					startActivity(search);
				}
				// finish only schedules teardown, so the player still exists for the stop call
				// below; onDestroy releases it later.
				FestivalRemindActivity.this.finish();
				if(!isSilent){
				   mediaPlayer.stop();
				}		
			}
		});
		builder.setNegativeButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				FestivalRemindActivity.this.finish();
				if(!isSilent){
				   mediaPlayer.stop();
				}
			}
		});
		// Cancelling the dialog stops the ring but does not finish the activity.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(!isSilent){
				  mediaPlayer.stop();
				}
			}
		});
		builder.create().show();
	}

	/**
	 * Returns the first two-space-separated part of festivalName that jieqiStr contains, or null.
	 * Example: for "A  B" where only B occurs in jieqiStr, A is checked and skipped, then B is
	 * returned.
	 */
	private String getJieqi() {
		String  name = null;
		String[] split = festivalName.split("  ");
		for(String festival:split){
			if(jieqiStr.contains(festival)){
				name=festival;
				break;
			}
		}
		return name;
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
		// The player is released before super.onDestroy and the field is cleared so later code
		// sees null.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
}

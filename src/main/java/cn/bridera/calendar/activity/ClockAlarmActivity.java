/*
 * Runs the full-screen ringing page for one alarm. It wakes and unlocks the screen and loads the
 * alarm row whose ID arrives in the launching intent. It then either plays the chosen tone with
 * vibration or, in spoken-time mode, plays a short bundled sound followed by cloud speech. A
 * delayed task stops the sound after a computed length and, unless the user has already closed or
 * snoozed, may book a repeat ring through AlarmManager. The static delay_close flag links the two
 * buttons to that task. Snooze and repeat both relaunch this same activity, passing the alarm ID
 * as extra and as request code, and they differ only by action.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.ClockAlarmDBService;
import cn.bridera.calendar.domian.AlarmClock;
import cn.bridera.calendar.util.ClockAlarmUtils;
import cn.bridera.calendar.util.Utils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 显示闹铃的响应页面
 */
public class ClockAlarmActivity extends Activity {
	/**
	 * These are filled from the single alarm row in onCreate. ring_time, ring_space and
	 * ring_xiaoshui are indices into the arrays below, not raw amounts.
	 */
	public int ID,hourse,minuets,isopen,ring_time,ring_number,ring_space,isshock,self_close,ring_xiaoshui;//ID，时，分，开关。
	public String bemo,repeate,ringshen;//闹钟备忘内容，闹铃的重复情况，闹铃的声音
	public List<AlarmClock> alarm_list;
	public int country_id;
	TextView show_timer,show_bemo;
	RelativeLayout show_close,show_delay;
	Button button_show_delay;
	/**
	 * Static, so it is shared by every instance. onCreate resets it to 0, both buttons set it to
	 * 1, and the delayed task reads it to decide whether to book a repeat.
	 */
	static int delay_close=0;//1表示已点击关闭或推迟 0表示未操作
	
	private PowerManager.WakeLock mWakeLock;//唤醒锁
	private KeyguardManager.KeyguardLock kl;
	private MediaPlayer mediaPlayer;//铃声播放
	private Vibrator vibrator;//震动
	public ClockAlarmDBService alarmService;//数据库服务
	/**
	 * Index 0 is never read, because ring_time 0 takes its own branch. Example: ring_time 3 gives
	 * 60 s, which becomes 60000 ms.
	 */
	int[] playtimes = {0,10,30,60,120,180,300};//闹钟的响铃时长，单位秒
	/**
	 * Indexed by ring_space. Example: index 2 books the repeat 5 minutes after this ring started.
	 */
	int[] playspace = {1,3,5,10,20,30,60};//闹钟的响铃的间隔,单位分
	/**
	 * Indexed by the stored "ring_number_<ID>" preference, not by the ring_number field. A value
	 * above 1 allows one more repeat.
	 */
	int[] playnumber = {1,2,3,4,5,6,7};//间隔响铃的次数
	/**
	 * Indexed by ring_xiaoshui. Both the snooze button label and the snooze delay use it.
	 */
	int[] playxiaoshui = {5,10,15,20,30,40,50,60};//推迟再来闹钟的分钟数
	private SharedPreferences setting;//判断播放声音的方式
	private SharedPreferences.Editor editor;
	private AudioManager mAudioManager;
	private int max;
	private int current;
	/**
	 * Passed to vibrate with repeat index 0, so the pattern loops from its start until cancel is
	 * called.
	 */
	private long[] pattern = {0,600,1000,600};  //震动模式，先休眠N毫秒，再震动N毫秒，以此类推
	int id;
	
	private String voicer="xiaoqi";
	private String[] voicers;
	private SpeechSynthesizer mTts;//语音合成
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_alarm_clock);
	        delay_close=0;
	        
	        show_timer = (TextView)findViewById(R.id.show_timer);
	        show_bemo = (TextView)findViewById(R.id.show_bemo);
	        show_delay = (RelativeLayout)findViewById(R.id.show_delay);
	        show_close = (RelativeLayout)findViewById(R.id.show_close);
	        button_show_delay = (Button)findViewById(R.id.button_show_delay);
	        
	        //读取设置中的声音设置
	    	setting = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
			editor = this.setting.edit();
	        //语音合成
			mTts = SpeechSynthesizer.createSynthesizer(this, new InitListener() {
				@Override
				public void onInit(int code) {
				}
			});
			voicers = this.getResources().getStringArray(R.array.voicers_value); 
			// The "voicer" preference picks an entry of voicers_value, defaulting to the first.
			voicer = voicers[setting.getInt("voicer", 0)];
	        //创建播放器，震动对象和解锁对象
		    mediaPlayer = new MediaPlayer();
		    mAudioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		    vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		    KeyguardManager km= (KeyguardManager)this.getSystemService(Context.KEYGUARD_SERVICE);
		    kl = km.newKeyguardLock("unLock");
		    // Lets the ring page show over the lock screen. onDestroy re-enables the keyguard.
		    kl.disableKeyguard();
		    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);  
	        // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire, and ON_AFTER_RELEASE keeps it
	        // on a while after the immediate release. FLAG_KEEP_SCREEN_ON then holds it on while
	        // this window shows.
	        mWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE | PowerManager.FULL_WAKE_LOCK, "calendar");  
	        mWakeLock.acquire();  
	        mWakeLock.release(); 
	        
		   //取出alarmManager传来的闹钟ID
		   Intent intent = this.getIntent();
		   Bundle bundle = intent.getExtras();
		   // getExtras returns null for an intent without extras. Every relaunch built here puts
		   // "alarmID".
		   id = bundle.getInt("alarmID");
		     //查询闹钟信息
	      alarm_list = new ArrayList<AlarmClock>();  //闹钟对象列表
	      alarmService = new ClockAlarmDBService(this);
	      // Only the first row is used, and at least one row is assumed: get(0) on an empty list
	      // throws IndexOutOfBoundsException.
	      alarm_list = alarmService.findAlarmByID(id);  //根据ID查询闹钟
	      
	      Log.e("msgs", "闹钟ID:"+alarm_list.get(0).getID());
	      Log.e("msgs", "闹钟hours:"+alarm_list.get(0).getHourse());
	      Log.e("msgs", "闹钟minuets:"+alarm_list.get(0).getMinuets());
	      Log.e("msgs", "闹钟bemo:"+alarm_list.get(0).getBemo());
	      Log.e("msgs", "闹钟ringshen:"+alarm_list.get(0).getRingshen());
	      Log.e("msgs", "闹钟ring_time响铃时长:"+alarm_list.get(0).getRing_time());
	      Log.e("msgs", "闹钟ring_number响铃次数:"+alarm_list.get(0).getRing_number());
	      Log.e("msgs", "闹钟ring_space响铃间隔:"+alarm_list.get(0).getRing_space());
	      Log.e("msgs", "闹钟isshock是否震动:"+alarm_list.get(0).getIsshock());
	      Log.e("msgs", "闹钟self_close是否自动关闭:"+alarm_list.get(0).getSelf_close());
	      
	        ID = alarm_list.get(0).getID();
	        hourse = alarm_list.get(0).getHourse();
	        minuets = alarm_list.get(0).getMinuets();
	        bemo = alarm_list.get(0).getBemo();
	        repeate= alarm_list.get(0).getRepeate();
			ringshen= alarm_list.get(0).getRingshen();
			ring_time= alarm_list.get(0).getRing_time();
			ring_number = alarm_list.get(0).getRing_number();
			ring_space = alarm_list.get(0).getRing_space();
			isshock = alarm_list.get(0).getIsshock();
			self_close = alarm_list.get(0).getSelf_close();
			ring_xiaoshui = alarm_list.get(0).getRing_xiaoshui();
			country_id = alarm_list.get(0).getCountry_id();
			
			//显示时间和闹钟备忘录
			show_timer.setText(format(hourse)+":"+format(minuets));
			show_bemo.setText(bemo);
			
			//获取系统的最大音量和当前音量
			max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
	        current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
			//播放铃声
			// -1表示系统默认，1内置的，2sd卡的，3铃音 
	        editor = setting.edit();
			// The key is per alarm, e.g. "alarmbellstyle12", and a missing key counts as built-in
			// (1). A value matching no case leaves the player without a source.
			int alarmbellstyle = setting.getInt("alarmbellstyle" + ID, 1);
			String[] alarmArray = this.getResources().getStringArray(R.array.alrmbell_clock);
			// Positions line up with the alrmbell_clock names: the i-th name plays the i-th raw
			// resource.
			int[] alarmIdarray = {R.raw.chenxi,R.raw.thattime,R.raw.nextstation,R.raw.musiche,R.raw.manslais};
			
			//这里判断是否自动报时
			if("自动报时".equals(ringshen)){
				ShowMusic();
			}else{
				switch (alarmbellstyle) {
				// Style -1 uses the system default alarm sound.
				case -1:
					try {
						mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 1:
					//内置铃音
					for(int i=0;i<alarmArray.length;i++){
						// When no name matches, no source is set, so prepare below throws and the
						// fallback plays the default alarm tone.
						if(ringshen.equals(alarmArray[i])){
							try {
								mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + 
										this.getPackageName() + "/" + alarmIdarray[i]));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
					
				case 2:
					//SDK铃音
					try {
						mediaPlayer.setDataSource(this, Uri.parse(ringshen));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				case 3:
					//用户自定义铃音--音频文件
					try {
						mediaPlayer.setDataSource(this, Uri.parse(ringshen));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				// Any failure to prepare the chosen source falls back to the system default alarm
				// tone; this covers a bad URI, a missing file or no source at all. reset returns
				// the player to idle so a new source can be set.
				try {
					mediaPlayer.prepare();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
						mediaPlayer.prepare();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置为多媒体播放的类型
				mediaPlayer.setLooping(true);//循环播放
				
				// Each listed mode raises STREAM_MUSIC to at least half the maximum, using integer
				// division. Example: with max 15 and current 4 the volume becomes 7, while a
				// current of 10 stays 10. Silent and vibrate modes always vibrate, and normal mode
				// vibrates only when isshock is 1. Any other mode leaves the prepared player
				// unstarted.
				switch (mAudioManager.getRingerMode()) {//获取系统的播放模式 
		        case AudioManager.RINGER_MODE_SILENT:  
		            Log.e("msgs","静音模式");  
		            if(current< max/2){
		            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
			                    max/2,AudioManager.FLAG_PLAY_SOUND);
		            }else{
		            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
			                    current,AudioManager.FLAG_PLAY_SOUND);
		            }//音量不低于最大音量的一半
		            mediaPlayer.start();   // 开始播放
		            vibrator.vibrate(pattern, 0);        // 震动
		            break;  
		        case AudioManager.RINGER_MODE_VIBRATE:  //震动
		        	Log.e("msgs","震动模式");  
		            if(current< max/2){
		            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
			                    max/2,AudioManager.FLAG_PLAY_SOUND);
		            }else{
		            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
			                    current,AudioManager.FLAG_PLAY_SOUND);
		            }//音量不低于最大音量的一半
		            mediaPlayer.start();   // 开始播放
		            vibrator.vibrate(pattern, 0);        // 震动
		            break;  
		        case AudioManager.RINGER_MODE_NORMAL:  
		        	Log.e("msgs","普通模式:响铃");  
		            if(current< max/2){
		            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
			                    max/2,AudioManager.FLAG_PLAY_SOUND);
		            }else{
		            	mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
			                    current,AudioManager.FLAG_PLAY_SOUND);
		            }//音量不低于最大音量的一半
		            mediaPlayer.start();   // 开始播放
		            if(isshock== 1){//是否震动
		            	vibrator.vibrate(pattern, 0);        // 震动
		            }
		            
		            break;  
		        default:  
		            break;  
		        }
			}
			
			//设置响铃时长
			//控制闹钟响铃的时长
			int playTimes;//铃声播放时长
			// Ring length in ms. Not self-closing: 9500 for spoken time, otherwise 20 minutes
			// (1200000). Self-closing with ring_time 0: one play of the file (getDuration), or
			// 9500 for spoken time. Otherwise, e.g., ring_time 2 gives 30 × 1000 = 30000.
			if(self_close==0){
				//闹铃不自动关闭
				if("自动报时".equals(ringshen)){
					playTimes = 9500;
					show_delay.setVisibility(View.GONE);//自动报时不显示小睡
				}else{
					playTimes = 20*60*1000;//20分钟后响铃自动结束
				}
				// The label is set even when the snooze area has just been hidden for spoken time.
				button_show_delay.setText("小睡"+playxiaoshui[ring_xiaoshui]+"分钟");
			}else{
				//闹铃是否设置为自动关闭
				if(ring_time == 0){
					//闹铃设置的是一直响 ，这里取mediaPlayer的播放时间
					if("自动报时".equals(ringshen)){
						playTimes = 9500;
					}else{
						playTimes = mediaPlayer.getDuration();
					}
				}else{
					//闹铃设置的有响铃时间
					playTimes = playtimes[ring_time]*1000;//铃声播放时长，毫秒
				}
				// With self-closing on, only the close button and the timer can end the ring.
				show_delay.setVisibility(View.GONE);//自动关闭后，小睡不显示
			}
			Log.e("msgs", "ring_time为："+ring_time);	
			Log.e("msgs", "playTimes为:"+playTimes);	
			//下次响铃时间
			Calendar todaycalendar = Calendar.getInstance();
			// Cut to whole seconds, then add ring_space minutes. Example: a start at 07:00:12.345
			// with ring_space 2 gives 07:05:12.000. It is measured from the ring start, not from
			// when the task fires.
			Long stime1 = (todaycalendar.getTimeInMillis() / 1000 * 1000);
			todaycalendar.setTimeInMillis(stime1);
			todaycalendar.add(Calendar.MINUTE,playspace[ring_space]);
			final Calendar ringcalendar = todaycalendar;
			// Posts to the main thread, and the task runs after playTimes even if the page has
			// already finished.
			Handler outHandler = new Handler();
			outHandler.postDelayed(new Runnable() {				
				@Override
				public void run() {
			        vibrator.cancel();// 结束震动
			        
			        // When the user closes early, onDestroy releases and nulls the player, but
			        // this task still fires later; the check skips stop in that case.
			        if(mediaPlayer!=null){
			        	mediaPlayer.stop();
			        }
			        
					if(delay_close==0){//未点击关闭或推迟时，安排下次间隔响铃
						editor = setting.edit();
						// Repeats count down through this preference. Stored 3 gives playnumber[3]
						// = 4 > 1, so a repeat is booked and 2 is stored. Then 2 stores 1, and 1
						// stores 0. At 0, playnumber[0] is 1, so nothing more happens. The count
						// also drops when self_close is 0 and no repeat is booked.
						int r_numbers = setting.getInt("ring_number_"+ID, 0);
						if(playnumber[r_numbers]>1){
							if(self_close==1){
								Intent intent = new Intent(ClockAlarmActivity.this,ClockAlarmActivity.class);
								intent.putExtra("alarmID", ID);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The action keeps the repeat apart from every alarm's own ring,
								// which uses its ID as request code, and from the snooze.
								intent.setAction("cn.bridera.calendar.clock.repeat");
								PendingIntent pendingIntent=PendingIntent.getActivity(ClockAlarmActivity.this, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
								AlarmManager alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);
								alarmManager.set(AlarmManager.RTC_WAKEUP, ringcalendar.getTimeInMillis(), pendingIntent);
								Log.e("msgs", "控制重复提醒self_close为:"+self_close);	
							}else{
								Log.e("msgs", "控制重复提醒self_close=else为:"+self_close);	
							}
							
							editor = setting.edit();
							editor.putInt("ring_number_"+ID, r_numbers-1);
							editor.commit();
						}
					}
					// Runs on every path, so the page closes when the ring time ends whether or
					// not a repeat was booked.
					finish();
				}
			}, playTimes);
			
				//点击结束
				show_close.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						vibrator.cancel();
						Log.e("msgs","点击关闭----");	
						// Set before finish so the delayed task, which still fires later, books no
						// repeat.
						delay_close=1;
						finish();//关闭
					}
				});
				//小睡
				show_delay.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						Log.e("msgs","点击推迟----");	
						delay_close=1;//这里赋值为1  不设置下次响铃
						vibrator.cancel();
						// finish only asks for the close, so the snooze booking below still runs
						// within this click.
						finish();//关闭
						//智能推迟闹铃 
						Calendar todaycalendar = Calendar.getInstance();
						// The snooze is timed from the click: whole seconds plus ring_xiaoshui
						// minutes. Example: index 1 rings 10 minutes later.
						Long stime1 = (todaycalendar.getTimeInMillis() / (1000 * 1) * (1000 * 1));
						todaycalendar.setTimeInMillis(stime1);
						todaycalendar.add(Calendar.MINUTE,playxiaoshui[ring_xiaoshui]);
						
						Intent intent = new Intent(ClockAlarmActivity.this,ClockAlarmActivity.class);
						intent.putExtra("alarmID", ID);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction("cn.bridera.calendar.clock.snooze");
						// Pressing snooze again for the same alarm replaces the earlier snooze,
						// since the action and request code match and FLAG_UPDATE_CURRENT is set.
						PendingIntent pendingIntent=PendingIntent.getActivity(ClockAlarmActivity.this, ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
						AlarmManager alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);
						alarmManager.set(AlarmManager.RTC_WAKEUP, 
								todaycalendar.getTimeInMillis(), pendingIntent);
					}
				});	
				//只响一次的闹钟，响过后关闭提醒
				if(("只响一次").equals(repeate)){
					ClockAlarmDBService alarmService =  new ClockAlarmDBService(this);
					 alarmService.updateISNotice(0,ID);
					ClockAlarmUtils.startAlarm(this);
				}
	 }
	 
	 /**
	  * 播放自动报时的信息
	  */
	 public void ShowMusic(){
		 // Plays a bundled sound by numeric resource id. Failures are only logged, so the speech
		 // below still goes ahead.
		 try {
				mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + 
						this.getPackageName() + "/2131165189"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		 try {
				mediaPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}
		 mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置为多媒体播放的类型
			
		 // Uses the same floor of half the maximum volume as the tone path.
		 mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,  
		            current< max/2?max/2:current,AudioManager.FLAG_PLAY_SOUND);  
		 mediaPlayer.start();
		 Handler handler = new Handler();
		 // Speaks 1.5 s after the sound starts. Without a network it only shows a toast.
		 handler.postDelayed(new Runnable(){ 
	        
	         public void run() { 
	        	 Utils.i("开始播放");
					if(!Utils.isNetConnected(ClockAlarmActivity.this)){
						Toast.makeText(ClockAlarmActivity.this, "网络异常，自动报时失败！", Toast.LENGTH_LONG).show();
					}else{
						// If speech is already running, this run stops it instead of starting
						// again.
						if(mTts.isSpeaking()){
							mTts.stopSpeaking();
						}else{
							//闹钟提示相关
							String content = "";
							// Example: hourse 7, minuets 5 and bemo "无" give "现在是本地时间早上7时5分".
							// Minutes are not padded here, unlike the screen text.
							if("无".equals(bemo)||bemo==null){
								content = "现在是本地时间"+formatAmPm(hourse)+""+hourse+"时"+""+minuets+"分";
							}else{
								content = "现在是本地时间"+formatAmPm(hourse)+""+hourse+"时"+""+minuets+"分，"+bemo;
							}
							// Clears earlier parameters before setting the cloud engine, voice,
							// speed, pitch, volume and stream.
							mTts.setParameter(SpeechConstant.PARAMS, null);
							//设置合成
							mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
							//设置发音人
							mTts.setParameter(SpeechConstant.VOICE_NAME,voicer); 
							//设置语速
							mTts.setParameter(SpeechConstant.SPEED, "30");
							//设置音调
							mTts.setParameter(SpeechConstant.PITCH, "50");
							//设置音量
							mTts.setParameter(SpeechConstant.VOLUME, "50");
							//设置播放器音频流类型
							mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
							
							int code = mTts.startSpeaking(content, new SynthesizerListener() {
								
								@Override
								public void onSpeakResumed() {
									Utils.i("继续播放");
								}
								
								@Override
								public void onSpeakProgress(int percent, int beginPos, int endPos) {									
								}
								
								@Override
								public void onSpeakPaused() {
									Utils.i("播放暂停");
								}
								
								@Override
								public void onSpeakBegin() {
									Utils.i("开始播放");
								}
								
								@Override
								public void onEvent(int eventType, int arg1, int arg2, Bundle arg3) {
								}
								
								@Override
								public void onCompleted(SpeechError error) {
									if (error == null) {
										Utils.i("播放完成");
									} else if (error != null) {
										Utils.i(error.getPlainDescription(true));
									}
								}
								
								@Override
								public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
								}
							});
							// Start errors are only logged, and the page keeps running.
							if (code != ErrorCode.SUCCESS) {
								if(code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED){
									Utils.i("未安装");
								}else {
									Utils.i("语音合成失败,错误码: " + code);
								}
							}
						}
					}
	         } 
	        
	      }, 1500);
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
		// Undoes the keyguard change from onCreate, then frees the speech engine and the player.
		// Nulling the player lets the delayed task see it is gone.
		kl.reenableKeyguard();
		if(mTts!=null)
		mTts.destroy();
		if(mediaPlayer!=null){
        mediaPlayer.stop();	
        mediaPlayer.release();
        mediaPlayer = null;
		}
	}
	
	//根据当前的小时数判断时段
	private String formatAmPm(int hourse){
		String formatamp = "";
		// Maps hours 0–23 to a period word. Any other value returns "", so the spoken text then
		// lacks that word.
		if(hourse>=0&&hourse<=4){
			formatamp = "凌晨";
		}else if(hourse>=5&&hourse<=8){
			formatamp = "早上";
		}else if(hourse>=9&&hourse<=11){
			formatamp = "上午";
		}else if(hourse==12){
			formatamp = "中午";
		}else if(hourse>=13&&hourse<=17){
			formatamp = "下午";
		}else if(hourse>=18&&hourse<=23){
			formatamp = "晚上";
		}
		return formatamp;
	}
	private String format(int x){
		// Pads only one-character results: 7 becomes "07", while 12 and -5 stay unchanged.
		String s = ""+x;
		if(s.length()==1) s = "0"+s;
		return s;
	}
}

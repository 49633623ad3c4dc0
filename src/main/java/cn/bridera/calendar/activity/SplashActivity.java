/*
 * Splash screen that prepares local data and cached content, then opens CalendarActivity. onCreate
 * starts a background task that installs or migrates the database, requests news, fetches history
 * at most once per successful day, and measures how long this took. Back on the main thread it
 * creates the storage folders and, after padding the wait to SPLASH_TIME, either shows a splash
 * advert or moves on. The exits shown here all go through jump, which starts CalendarActivity and
 * finishes this activity. The back key is swallowed, so the user cannot leave before that.
 */
package cn.bridera.calendar.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import cn.bridera.calendar.R;
import cn.bridera.calendar.dbservice.DBOpenHelper;
import cn.bridera.calendar.dbservice.DatabaseTool;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.LunarManager;
import cn.bridera.calendar.util.Utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

/**
 * 欢迎界面
 * 
 */

public class SplashActivity extends Activity implements SplashADListener{


	// 闪屏时间-超时跳转
	public static final long SPLASH_TIME = 1000;
	/**
	 * The request URL is this prefix, then today's MMdd, then history_url2.
	 */
	private String history_url = "http://api.hudong.com/dict.do?type=82&day=";// 历史的今天URL
	private String history_url2 = "&from=huangli&appkey=YOUR_APP_KEY&count=10&returnType=1&fr=huangli";
	/**
	 * Shared by the network callbacks to cache responses. Each write is committed at once.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences setting;
	 private SplashAD splashAD;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_splash);
		 
		 setting = getSharedPreferences("setting", MODE_PRIVATE);
		 editor = setting.edit();//最后记得提交
		 
		 new AsyncTask<Void, Void, Long>(){
				
				@Override
				protected Long doInBackground(Void... params) {
					long start=System.currentTimeMillis();
					// The database work runs first, so refreshDatabase sees the copied file and
					// any migration finishes before the calendar opens.
					copyDatabase();
					refreshDatabase();
					//预加载联网资讯（Zaker新闻、历史上的今天）
					getZaker();
					String oldhistory=setting.getString("history_flash","0605");
					String date = Utils.MMdd.format(System.currentTimeMillis());
					// history_flash holds the MMdd of the last fetch that returned data. Only
					// getHistory's success path writes it, so a failed or empty fetch is tried
					// again on the next launch.
					if (!oldhistory.equals(date)) getHistory();
					
					long end=System.currentTimeMillis();
					return end-start;
				}
				
				@Override
				protected void onPostExecute(Long result) {
					super.onPostExecute(result);
					// Folder creation runs on the main thread, after the background work is done.
					createDir();
					
					// Waits only for the rest of SPLASH_TIME. Work taking 300 ms gives a 700 ms
					// delay; work taking more than 1000 ms gives no delay.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showGDTSplashAds();
						}
					}, SPLASH_TIME > result ? SPLASH_TIME - result : 0);// 使welcome界面最少显示XX毫秒
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 加载Zaker新闻
	 */
	private void getZaker() {
		Log.e("msgs", "预加载Zaker新闻" + System.currentTimeMillis());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, "http://www.calendar-news.example/PM2D5/zekerNews.txt", new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				// An empty response is ignored, so the previous zakernews_json_cache stays.
				if (!TextUtils.isEmpty(data)) {
					saveDataCache(data);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 加载历史上的今天
	 */
	private void getHistory() {
		Log.e("msgs", "预加载历史的今天");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, history_url
				+ Utils.MMdd.format(System.currentTimeMillis()) + history_url2,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,	boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						if (!TextUtils.isEmpty(data)) {
							savehistoryDataCache(data);
							// Today is marked as fetched only after a non-empty response has been
							// cached.
							editor.putString("history_flash",Utils.MMdd.format(System.currentTimeMillis()));
							editor.commit();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}
	private void saveDataCache(String data) {
		editor.putString("zakernews_json_cache", data);
		editor.commit();
	}
	private void savehistoryDataCache(String data) {
		editor.putString("history_json_cache", data);
		editor.commit();
	}
	/**
	 * 进入首页
	 */
	private void jump() {
		startActivity(new Intent(this, CalendarActivity.class));
		finish();
	}

	/**
	 * 创建文件夹
	 */
	private void createDir() {
		// Paths come from FileTool. mkdirs also creates missing parents, and folders that already
		// exist are skipped.
		File dirFile = new File(FileTool.DIR);
		File noMedia= new File(dirFile,".nomedia");
		File file_bg_dir = new File(FileTool.DIR_BG);
		File file_icon_dir = new File(FileTool.DIR_ICON);
		File file_photo_dir = new File(FileTool.DIR_PHOTO);
		File file_record_dir = new File(FileTool.DIR_RECORD);
		File file_apk_dir = new File(FileTool.DIR_APK);
		File file_header_dir = new File(FileTool.DIR_HEADER);
		File file_file_cover_dir = new File(FileTool.DIR_FILE_COVER);
		
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		if (!file_bg_dir.exists()) {
			file_bg_dir.mkdirs();
		}
		if (!file_icon_dir.exists()) {
			file_icon_dir.mkdirs();
		}
		if (!file_photo_dir.exists()) {
			file_photo_dir.mkdirs();
		}
		if (!file_record_dir.exists()) {
			file_record_dir.mkdirs();
		}
		if (!file_apk_dir.exists()) {
			file_apk_dir.mkdirs();
		}
		if (!file_header_dir.exists()) {
			file_header_dir.mkdirs();
		}
		if (!file_file_cover_dir.exists()) {
			file_file_cover_dir.mkdirs();
		}
		try {
			// The .nomedia marker goes into the root folder, which exists by now. createNewFile
			// leaves an existing file as it is.
			noMedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private void copyDatabase() {
		File dbfile = this.getDatabasePath("bcalendar.db");
		// Everything below runs only when bcalendar.db does not exist yet.
		if (!dbfile.exists()) {
			// Opening through DBOpenHelper creates the file. It is closed before the bundled copy
			// is written over it.
			DBOpenHelper helper = new DBOpenHelper(this);
			SQLiteDatabase database = helper.getWritableDatabase();
			database.close();
			
			//拷贝预置数据库
			try {
				// The raw resource is copied in chunks of up to 400,000 bytes until read returns
				// no more bytes. A failure is only logged, which leaves the database the helper
				// created.
				InputStream is = this.getResources().openRawResource(R.raw.bcalendar);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[400000];
				while (true) {
					int count = is.read(buffer);
					if (count <= 0)
						break;
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Reopened after the copy, so the default folders and migrated memos go into the
			// copied database.
			database = helper.getWritableDatabase();
			insertFileData(database);
			
			// 将旧版本数据库中的备忘导入新数据库
			File dir = new File(DatabaseTool.DB_DIR);
			File othDbfile = new File(dir, "bridera.db");
			// Memos from the older bridera.db are moved into bmemo, and that file is deleted
			// afterwards.
			if(othDbfile.exists()){
				SQLiteDatabase othDatabase = SQLiteDatabase.openDatabase(othDbfile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				Cursor c = othDatabase.rawQuery("select * from memo", null);
				
				if(c != null){
					while(c.moveToNext()){
						Calendar calendar  = Calendar.getInstance();
						long longtime = c.getLong(c.getColumnIndex("longtime"));
						// time is the memo timestamp cut to whole minutes: milliseconds are
						// dropped and seconds set to 0, so 12:34:56.789 becomes 12:34:00.000.
						// createtime keeps the raw longtime.
						calendar.setTimeInMillis((longtime/1000)*1000);//保存为秒的精度
						calendar.set(Calendar.SECOND, 0);
						LunarManager lunar = new LunarManager(longtime,this);
						// The solar date, lunar date, hour, minute and weekday values are each
						// written twice: once to the plain columns and once to the r-prefixed
						// ones. Month uses Calendar's 0-based value. interval and country are
						// fixed at "0". cycle copies memorestart, except that a memo with type
						// above 1 and memorestart 5 gets 6.
						database.execSQL("insert into bmemo(createtime,time,memo_type,title,content,file,pictures,records,phone_num,syear,smonth,sdate,rsyear,rsmonth,rsdate,nyear,nmonth,ndate,rnyear,rnmonth,rndate,hour,minute,rhour,rminute,week_of_month,day_of_week,weeks,rweeks,interval,cycle,remind_type,country) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", 
								new String[]{
										longtime + "",
										calendar.getTimeInMillis() + "",
										c.getInt(c.getColumnIndex("type")) + "",
										c.getString(c.getColumnIndex("title")),
										c.getString(c.getColumnIndex("context")),
										c.getString(c.getColumnIndex("file")),
										c.getString(c.getColumnIndex("picpath")),
										c.getString(c.getColumnIndex("micpath")),
										c.getString(c.getColumnIndex("phone")),
										calendar.get(Calendar.YEAR) + "",
										calendar.get(Calendar.MONTH) + "",
										calendar.get(Calendar.DATE) + "",
										calendar.get(Calendar.YEAR) + "",
										calendar.get(Calendar.MONTH) + "",
										calendar.get(Calendar.DATE) + "",
										lunar.getLunarYear() + "",
										lunar.getLunarMonth() + "",
										lunar.getLunarDay() + "",
										lunar.getLunarYear() + "",
										lunar.getLunarMonth() + "",
										lunar.getLunarDay() + "",
										calendar.get(Calendar.HOUR_OF_DAY)+"",
										calendar.get(Calendar.MINUTE)+"",
										calendar.get(Calendar.HOUR_OF_DAY)+"",
										calendar.get(Calendar.MINUTE)+"",
										calendar.get(Calendar.WEEK_OF_MONTH)+"",
										calendar.get(Calendar.DAY_OF_WEEK)+"",
										calendar.get(Calendar.DAY_OF_WEEK)+"",
										calendar.get(Calendar.DAY_OF_WEEK)+"",
										"0",
										c.getInt(c.getColumnIndex("type"))>1&&c.getInt(c.getColumnIndex("memorestart"))==5?"6"+"":c.getInt(c.getColumnIndex("memorestart"))+"",
										c.getInt(c.getColumnIndex("memoalarm")) + "",
										"0"
										
										});
					}
					c.close();
					
				}
				
				othDatabase.close();
				if(othDbfile.exists()){
					othDbfile.delete();
				}
			
			}
		} 
	}
	
	/**
	 * Opens and then closes a writable connection on every launch, on the background thread, so
	 * DBOpenHelper's setup runs here.
	 */
	private void refreshDatabase(){
		DBOpenHelper helper = new DBOpenHelper(this);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.close();
	}

	/**
	 * Adds five default folders. Each has a fixed sid and the current time as its createtime.
	 */
	private void insertFileData(SQLiteDatabase database) {
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)", new String[] { "随记", "1433480400000", System.currentTimeMillis()+""});
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)", new String[] { "重要", "1433480460000", System.currentTimeMillis()+"" });
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)", new String[] { "购物", "1433480520000", System.currentTimeMillis()+"" });
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)", new String[] { "灵感", "1433480580000", System.currentTimeMillis()+"" });
		database.execSQL("insert into file(filename,sid,createtime) values(?,?,?)", new String[] {"学习", "1433480640000", System.currentTimeMillis()+"" });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监控/拦截/屏蔽返回键
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	
	//广点通方法-------------------------
	  private void showGDTSplashAds() {
		  // An advert is considered only when there is a network connection and getAdsIsShown is
		  // false. Otherwise the calendar opens at once.
		  if(Utils.isNetConnected(this)&&!getAdsIsShown()){
			  RelativeLayout container = (RelativeLayout)this.findViewById(R.id.main);
			  // Only type 9 shows a SplashAD. The default of 1 and every other value skip the
			  // advert.
			  int ads_interstitials_type = setting.getInt("ads_interstitials_type", 1);
				switch (ads_interstitials_type) {
				case 9:// 广点通
					Utils.i("加载展示开屏...");
					// SplashAD is created with this activity as its listener, and onADDismissed or
					// onNoAD then calls jump.
					this.splashAD = new SplashAD(this, container, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", this);
					break;
				default:// 其他类型不展示开屏广告
					jump();
					break;
				}
		  }else{
			  jump();
		  }
	   }
	  


	  @Override
	  public void onADPresent() {
	    // Only logs. The screen stays until the advert is dismissed or closed.
	    Log.i("AD_DEMO", "SplashADPresent");
	  }

	  @Override
	  public void onADDismissed() {
	    Log.i("AD_DEMO", "SplashADDismissed");
	    jump();
	  }

	  @Override
	  public void onNoAD(int arg0) {
	    Log.i("AD_DEMO", "LoadSplashADFail,ecode=" + arg0);
	    jump();
	  }
	  
	  private boolean getAdsIsShown(){
		 Calendar now = Calendar.getInstance();
		 // The default "first_boot" plus today's date never equals today's date alone, so a
		 // missing ads_date reads as not shown.
		 String date = setting.getString("ads_date", "first_boot"+Utils.yyyyMMdd.format(now.getTime()));
		 return date.equals(Utils.yyyyMMdd.format(now.getTime()));
	  }
	  
	  private void setAdsIsShown(){
		 Calendar now = Calendar.getInstance();
		 SharedPreferences.Editor editor = setting.edit();
		 // Stores today's yyyyMMdd under ads_date, which is the value getAdsIsShown compares with.
		 editor.putString("ads_date", Utils.yyyyMMdd.format(now.getTime()));
		 editor.commit();
	  }

	  
	  public void click(View v) {
			switch (v.getId()) {
			// The close-advert button leaves the splash screen at once.
			case R.id.close_ads:
				jump();
				break;
			default:
				break;
			}
		}


}

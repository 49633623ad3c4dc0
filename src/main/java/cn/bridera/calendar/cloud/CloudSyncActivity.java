/*
 * Shows the logged-in cloud account's avatar, the local and cloud memo counts and the last sync
 * time, and starts SyncService to back up memos. The account id and photo name come from the
 * "user_information" JSON in the cloud settings, and getCloudSpace writes the account's space
 * details back into the same preferences. SyncReceiver is registered in onCreate and unregistered
 * in onDestroy. When a sync ends, it re-reads the memos still pending backup, shows the result,
 * records the update time on success and stops the spinner. onResume restarts the spinner if the
 * service is still running, so the button stays disabled after leaving the screen and coming back.
 */
package cn.bridera.calendar.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.SwipeToDismissBaseActivity;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.CircleImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSyncActivity extends SwipeToDismissBaseActivity {

	/**
	 * The avatar URL is ROOT_URL + userId + HEADER_URL + photo name.
	 */
	private static final String ROOT_URL = "http://cloud.example/AAAAA/";
	private static final String HEADER_URL = "/headphoto/";
	/**
	 * Intents carrying this action reach SyncReceiver through the filter built in initReceiver.
	 */
	public static final String RECEIVER_ACTION = "cn.bridera.calendar.sync.done";
	private SyncReceiver syncReceiver;
	private View syncView;// 同步按钮
	private TextView statusTV;// 同步按钮上的文字
	private ImageView syncImageView;// 同步按钮上的动画
	private Animation anim;// 同步按钮上的动画
	private TextView cloudMemoCountTV;// 云端备忘数量
	private TextView localMemoCountTV;// 本地备忘数量
	private TextView updateTimeTV;// 上次更新时间
	private CircleImageView headerImg;// 头像
	private BMemoService bMemoService;
	private List<BMemo> memoList;
	/**
	 * Memos returned by findBMemoBackup; the receiver reloads this list after a sync to count the
	 * ones still not saved.
	 */
	private List<BMemo> backupMemoList;
	/** 备忘数量 **/
	private int totalBackupMemoCount;
	/** 注册账号保存在本地的信息 **/
	private SharedPreferences cloudSetting;
	/**
	 * Values put here reach cloudSetting only after commit.
	 */
	private SharedPreferences.Editor cloudEditor;
	private String userId;// 云端注册ID
	private String headerImgUrl;// 头像图片地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_sync);
		// 注册账号信息保存在本地的信息
		cloudSetting = CloudUtils.getCloudSetting(this);
		// 获取云端空间信息的editor
		cloudEditor = CloudUtils.getCloudEditor(this);

		// initDatas must run before the listener is set, because syncView is assigned in
		// initViews, which initDatas calls.
		initReceiver();
		initDatas();
		syncView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 启动动画效果
				startAnimation();
				// 启动SyncService，向云端同步数据
				startMemoBackupService();
			}
		});
	}

	/**
	 * Fetches the account's space info, and only when the response code is 1001 and the JSON
	 * "message" is "success" stores the type, size and, for a nonzero type, the end date.
	 */
	private void getCloudSpace(final String userId) {
		CloudUploadUtils cloudUploadUtils = CloudUploadUtils.getInstance();
		cloudUploadUtils.getCloudSpace(userId,
				new CloudUploadUtils.OnUploadProcessListener() {

					@Override
					public void onProcessUpload(int uploadSize) {

					}

					@Override
					public void onPrepareUpload(long fileLength) {

					}

					@Override
					public void onFinishUpload(int threadId, int state,
							int responseCode, String message, File file) {
						// Any JSON error skips the commit, so partial puts are not saved by this
						// call.
						try {
							if (responseCode == 1001) {
								JSONObject obj;
								obj = new JSONObject(message);
								if (obj.getString("message").equals("success")) {
									int cloudType = obj.getInt("type");
									cloudEditor.putInt("cloud_space_type",
											cloudType);
									// For type 0 no end date is written, and any earlier
									// cloud_space_date is kept.
									if (cloudType != 0) {
										String dateStr = obj.getString("enddata");
										// Falls back to the current time if enddata does not match
										// the yyyy_MM_dd_HH_mm_ss pattern; the stored text uses
										// the yyyynMydr format.
										Date date = new Date();
										try {
											date = Utils.yyyy_MM_dd_HH_mm_ss
													.parse(dateStr);
										} catch (ParseException e) {
											e.printStackTrace();
										}
										cloudEditor.putString("cloud_space_date",
												Utils.yyyynMydr.format(date));
									}
									long spaceSize = obj.getLong("spaceSize");
									Utils.i("spaceSize " + spaceSize);
									cloudEditor.putLong("cloud_space_size",
											spaceSize);
									cloudEditor.commit();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.i("异常 " + e.toString());
						}
					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 当同步数据时，退出此Activity，再回到此Activity时，需要重置同步按钮的状态
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Compared by class name, so this string must match SyncService's fully qualified name.
		String serviceName = "cn.bridera.calendar.cloud.SyncService";
		if (Utils.isServiceRunning(this, serviceName)) {
			startAnimation();
		}
		showHeader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call made in onCreate.
		destroyReceiver();
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	public void click(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit:
			Intent intent = new Intent(this, CloudInfoActivity.class);
			this.startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		bMemoService = new BMemoService(this);

		memoList = new ArrayList<BMemo>();
		// Read once, so the local count shown in showViews is not refreshed after a sync.
		memoList.addAll(bMemoService.findAllMemo());

		backupMemoList = new ArrayList<BMemo>();
		backupMemoList.addAll(bMemoService.findBMemoBackup());
		// Baseline used by the receiver to work out how many memos succeeded.
		totalBackupMemoCount = backupMemoList.size();
		String message = cloudSetting.getString("user_information", "");
		JSONObject obj;
		// If parsing fails, userId and headerImgUrl stay null and getCloudSpace still runs with
		// that id.
		try {
			obj = new JSONObject(message);
			userId = obj.getString("numbers");
			headerImgUrl = obj.getString("photo");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Views must exist before getCloudSpace and showHeader touch them.
		initViews();
		getCloudSpace(userId);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 加载动画
		anim = AnimationUtils.loadAnimation(this, R.anim.sync_animation);
		headerImg = (CircleImageView) findViewById(R.id.header_img);
		syncView = findViewById(R.id.sync);
		statusTV = (TextView) findViewById(R.id.status);
		syncImageView = (ImageView) findViewById(R.id.loading);
		cloudMemoCountTV = (TextView) findViewById(R.id.cloud_memo_count);
		localMemoCountTV = (TextView) findViewById(R.id.local_memo_count);
		updateTimeTV = (TextView) findViewById(R.id.last_update_time);
		showViews();
	}

	private void showViews() {
		// Shows the count followed by the sync_count string, e.g. 5 memos gives "5" and that
		// suffix.
		localMemoCountTV.setText(memoList.size() + getString(R.string.sync_count));
		updateViews();
	}

	/**
	 * Called again by the receiver, so the cloud count and time are always read fresh from
	 * preferences.
	 */
	private void updateViews() {
		cloudMemoCountTV.setText(cloudSetting.getInt("cloud_memo_count", 0)
				+ getString(R.string.sync_count));
		// 每次保存成功后都需设置最后更新时间，因此判断是否为初始值，即是否是第一次使用，如果是第一次使用，则将最后更新时间设置为为不可见
		long updateTime = cloudSetting.getLong("cloud_update_time", 0);
		// 0 is the default, meaning no successful sync has been recorded yet.
		if (updateTime == 0) {
			updateTimeTV.setVisibility(View.GONE);
		} else {
			updateTimeTV.setVisibility(View.VISIBLE);
			Date date = new Date(updateTime);
			updateTimeTV.setText(Utils.yyyy_MM_dd_HH_mm_ss.format(date));
		}
		showHeader();
	}

	/**
	 * Prefers the local file at FileTool.PATH_HEADER, then the remote photo (with the default
	 * image on load error), and falls back to the default image when there is no photo name.
	 */
	private void showHeader() {
		File file = new File(FileTool.PATH_HEADER);
		if (!file.exists()) {
			if (TextUtils.isEmpty(headerImgUrl)) {
				headerImg.setImageResource(R.drawable.default_header);
			} else {
				Picasso.with(this)
						.load(ROOT_URL + userId + HEADER_URL + headerImgUrl)
						.error(R.drawable.default_header).into(headerImg);
			}
		} else {
			headerImg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}
	}

	/**
	 * 开始动画效果
	 */
	private void startAnimation() {
		// The button stays unclickable until stopAnimation, which blocks repeated taps during a
		// sync.
		syncView.setClickable(false);
		syncImageView.setVisibility(View.VISIBLE);
		syncImageView.startAnimation(anim);
		statusTV.setVisibility(View.GONE);
	}

	/**
	 * 停止动画效果，同时设置同步按钮可用
	 */
	private void stopAnimation() {
		syncView.setClickable(true);
		syncImageView.clearAnimation();
		syncImageView.setVisibility(View.GONE);
		statusTV.setVisibility(View.VISIBLE);
	}

	/**
	 * 启动SyncService，向云端同步数据
	 */
	private void startMemoBackupService() {
		// Without a network the service is not started, so the spinner started by the click is
		// stopped here.
		if (!Utils.isNetConnected(this)) {
			Utils.toast(this, R.string.sync_no_network);
			stopAnimation();
		} else {
			Intent serive = new Intent(this, SyncService.class);
			startService(serive);
		}
	}

	/**
	 * 初始化Rceiver，接收SyncService的BROADCAST
	 */
	private void initReceiver() {
		syncReceiver = new SyncReceiver();
		IntentFilter intentFilter = new IntentFilter(CloudSyncActivity.RECEIVER_ACTION);
		registerReceiver(syncReceiver, intentFilter);
	}

	/**
	 * 取消注册的receiver
	 */
	private void destroyReceiver() {
		unregisterReceiver(syncReceiver);
	}

	class SyncReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(RECEIVER_ACTION)) {
				// Broadcasts without isFinished set to true leave the screen unchanged.
				if (intent.getBooleanExtra("isFinished", false)) {
					backupMemoList.clear();
					// 重新读取Backup备忘，判断哪些备忘没有保存到服务器
					backupMemoList.addAll(bMemoService.findBMemoBackup());
					int failMemoCount = backupMemoList.size();

					// The msg extra is required whenever isFinished is true.
					if (intent.getStringExtra("msg").equals("success")) {
						if (failMemoCount == 0) {
							Utils.toast(CloudSyncActivity.this, R.string.sync_success);
						} else {
							// E.g. 10 pending before the sync and 3 left after gives 7 succeeded,
							// 3 failed.
							Utils.toast(CloudSyncActivity.this, String.format(
									getString(R.string.sync_success_and_fail),
									totalBackupMemoCount - failMemoCount,
									failMemoCount));
						}
						// The update time is recorded only when msg is "success".
						cloudEditor.putLong("cloud_update_time",
								System.currentTimeMillis());
						cloudEditor.commit();
					} else {
						Utils.toast(CloudSyncActivity.this, "同步失败");
					}

					// The remaining count becomes the baseline for the next sync.
					totalBackupMemoCount = backupMemoList.size();
					// 结束同步的动画效果
					stopAnimation();
					updateViews();
				}
			}
		}
	}
}

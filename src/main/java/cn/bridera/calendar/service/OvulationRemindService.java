/*
 * When started with an intent, opens the reminder activity with the ovulation-tomorrow text and
 * stops itself; a null intent does nothing.
 */
package cn.bridera.calendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.MensesRemindActivity;

/**
 * 排卵提醒: MensesActivity 安排在排卵期前一天, 打开提醒页面后停止
 */
public class OvulationRemindService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Intent remind = new Intent(this, MensesRemindActivity.class);
			remind.putExtra("string", getString(R.string.ovulation_tomorrow));
			// Needed because a service has no activity task of its own to start the page in.
			remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(remind);
			stopSelf();
		}
		// The system will not restart the service with a null intent after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

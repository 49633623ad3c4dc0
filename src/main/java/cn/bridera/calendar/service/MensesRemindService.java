/*
 * Launches MensesRemindActivity in a new task with the tomorrow reminder text, then stops; a null
 * intent launches nothing and leaves the service running.
 */
package cn.bridera.calendar.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.MensesRemindActivity;

public class MensesRemindService extends Service {
    public void start(Intent intent, int startId) {
    	if(intent!=null){
    		Intent remind =new Intent(this, MensesRemindActivity.class);
    		remind.putExtra("string", getString(R.string.yejing_tomorrow));
    		remind.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		startActivity(remind);
    		stopSelf();
    	}
    }

    /**
     * START_NOT_STICKY: the system does not recreate it after being killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        start(intent,startId);
        return START_NOT_STICKY;
    }
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

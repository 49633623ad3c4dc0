/*
 * Checks once, per start, for a weather alert covering the saved city and raises a notification
 * when a new one appears. The city code and the publication date of the last notified alert come
 * from the "setting" preferences. The alert feed is downloaded and matched on a pool thread.
 * onPostExecute then runs on the main thread: it notifies and stores the new date only when the
 * two dates differ, and it stops the service in every case.
 */
package cn.bridera.calendar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import cn.bridera.calendar.R;
import cn.bridera.calendar.activity.WeatherActivity;
import cn.bridera.calendar.domian.WeatherAlert;
import cn.bridera.calendar.util.WeatherAlertParser;

import java.util.ArrayList;
import java.util.List;

public class WeatherAlertService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		getWeatherAlert(this);
	}

	private void getWeatherAlert(final Context context) {
		final List<WeatherAlert> list = new ArrayList<WeatherAlert>();
		final SharedPreferences setting = getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		final String cityCode = setting.getString("citycode", "101010100");
		// An empty default makes the first matched alert count as not yet notified.
		final String pubDate = setting.getString("pubdate", "");

		AsyncTask<Void, Void, WeatherAlert> task = new AsyncTask<Void, Void, WeatherAlert>() {

			@Override
			protected WeatherAlert doInBackground(Void... params) {
				// The list is filled here on the background thread and read only inside this
				// method, so the main thread never touches it.
				list.addAll(WeatherAlertParser
						.parse("http://search.weather.com.cn/static/xxfb/rss/alert.xml"));

				WeatherAlert mWeatherAlert = null;
				int count = list.size();
				// Codes are tried from most to least specific, so an exact match beats a prefix
				// match. For "101010100" the tries are "101010100", "1010101", then "10101". The
				// code must have at least seven characters, or substring throws before any
				// matching.
				String[] cityCodes = { cityCode, cityCode.substring(0, 7),
						cityCode.substring(0, 5) };
				for (int i = 0; i < cityCodes.length; i++) {
					for (int j = 0; j < count; j++) {
						// Concatenating with "" turns any city value, including null, into a
						// string, so equals never gets a null argument.
						if (cityCodes[i].equals("" + list.get(j).getCity())) {
							mWeatherAlert = list.get(j);
							// This break leaves only the inner loop; the check below ends the
							// outer loop once a match is held.
							break;
						}
					}
					if (mWeatherAlert != null)
						break;
				}

				return mWeatherAlert;
			}

			@Override
			protected void onPostExecute(WeatherAlert result) {
				super.onPostExecute(result);

				// A null result means no alert matched any of the three codes.
				if (result != null) {
					// 有天气预警
					if (!pubDate.equals(result.getPubDate())) {
						// 未通知过，发送通知
						NotificationManager mNotificationManager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);

						NotificationCompat.Builder builder = new NotificationCompat.Builder(
								context)
								.setSmallIcon(R.drawable.icon)
								.setContentTitle(
										getString(R.string.alert_title))
								.setContentText(result.getTitle());

						// Creates an explicit intent for an Activity in your
						// app
						Intent intent = new Intent(context,
								WeatherActivity.class);

						// The stack builder object will contain an artificial
						// back stack for
						// the started Activity.
						// This ensures that navigating backward from the
						// Activity leads out
						// of your app to the Home screen.
						TaskStackBuilder stackBuilder = TaskStackBuilder
								.create(context);
						// Adds the back stack for the Intent (but not the
						// Intent itself)
						stackBuilder.addParentStack(WeatherActivity.class);

						// Adds the Intent that starts the Activity to the top
						// of the stack
						stackBuilder.addNextIntent(intent);
						PendingIntent resultPendingIntent = stackBuilder
								.getPendingIntent(0,
										PendingIntent.FLAG_UPDATE_CURRENT);
						builder.setContentIntent(resultPendingIntent);

						Notification notification = builder.build();
						notification.flags = Notification.FLAG_AUTO_CANCEL;
						notification.defaults = Notification.DEFAULT_VIBRATE
								| Notification.DEFAULT_SOUND;
						// The fixed id 0 makes a newer alert replace the previous notification
						// instead of stacking.
						mNotificationManager.notify(0, notification);

						// 修改通知时间
						SharedPreferences.Editor editor = setting.edit();
						// Storing the alert's date here is what stops the same alert from being
						// announced on the next start.
						editor.putString("pubdate", result.getPubDate());
						editor.commit();
					}
				}
				// The service stops whether or not a notification was sent, so it lives only for
				// one check.
				stopSelf();
			}
		};
		// The pool executor runs this task in parallel rather than queueing it behind other
		// AsyncTasks.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

}

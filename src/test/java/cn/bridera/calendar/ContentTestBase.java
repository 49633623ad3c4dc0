package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** Helpers for the content-area tests: card hosting, waiting for the network stand-in, started screens. */
public abstract class ContentTestBase extends AppTestBase {

	/** Hosts a card as TodayActivity does: added hidden to a vertical container, then shown. */
	/** The card that host() shows: waitUntil also waits for its background parse to finish. */
	private Fragment hosted;

	private boolean hostedIdle() throws Exception {
		if (hosted == null)
			return true;
		for (java.lang.reflect.Field f : hosted.getClass().getDeclaredFields()) {
			if (android.os.AsyncTask.class.isAssignableFrom(f.getType())) {
				f.setAccessible(true);
				android.os.AsyncTask<?, ?, ?> task = (android.os.AsyncTask<?, ?, ?>) f.get(hosted);
				if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED && !task.isCancelled())
					return false;
			}
		}
		return true;
	}

	protected FragmentActivity host(Fragment card) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		LinearLayout content = new LinearLayout(activity);
		content.setId(R.id.content);
		content.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(content);
		hosted = card;
		activity.getSupportFragmentManager().beginTransaction().add(R.id.content, card).hide(card).commitNow();
		// As on the Today page, the card is shown (its window gains focus) after its first load has run.
		try {
			waitUntil(() -> true);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		activity.getSupportFragmentManager().beginTransaction().show(card).commitNow();
		return activity;
	}

	/**
	 * Runs the main looper until the condition holds once the app's background tasks have finished (a card
	 * may parse its cache twice at once), at most 10 s.
	 */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && hostedIdle() && condition.call())
				return;
			Thread.sleep(50);
		}
		assertTrue("timed out", condition.call());
	}

	protected void waitForText(final View root, final int id, final String text) throws Exception {
		waitUntil(() -> text.equals(text(root, id)));
	}

	protected void waitForText(Activity activity, int id, String text) throws Exception {
		waitForText(activity.getWindow().getDecorView(), id, text);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The screen that the last action started, checked by class. */
	protected Intent started(Class<? extends Activity> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().visible().get();
	}

	protected static String loadedUrl(Activity activity, int webViewId) {
		return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
	}

	protected void setting(String key, String value) {
		app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}

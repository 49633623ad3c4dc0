package cn.bridera.calendar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import server.ContentServer;
import org.robolectric.android.controller.ActivityController;

/**
 * The start command (README): does the host's part only. It grants the manifest's permissions, as an
 * installer does for a targetSdk-22 app, mounts external storage as a phone has it, starts the network stand-in (stubs/server) on loopback with the sample
 * data in stubs/server/data and points the JVM's HTTP proxy at it, launches the launcher activity, idles the loopers until that
 * activity starts the next one, launches that one, and writes a screenshot of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		grantManifestPermissions(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContentServer server = ContentServer.start(new File("stubs/server/data"), new File("target/cloud")).useAsProxy();
		try {
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			assertNotNull("no launcher activity", launch);
			Activity current = launch(launch).get();
			for (int screen = 1; screen <= 2; screen++) {
				screenshot(current, screen);
				if (screen == 2)
					break;
				Intent next = waitForNextActivity(app, 20000);
				assertNotNull(current.getClass().getSimpleName() + " started no activity", next);
				current = launch(next).get();
			}
		} finally {
			server.stop();
		}
	}

	/** Grants every permission the manifest asks for. */
	public static void grantManifestPermissions(Application app) throws Exception {
		String[] perms = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (perms != null)
			shadowOf(app).grantPermissions(perms);
	}

	@SuppressWarnings("unchecked")
	public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** Lets the main looper and the app's worker threads run until an activity is started. */
	public static Intent waitForNextActivity(Application app, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(20);
		}
		return null;
	}

	public static File screenshot(Activity activity, int index) throws Exception {
		for (int i = 0; i < 15; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		View decor = activity.getWindow().getDecorView();
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File out = new File(dir, index + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		return out;
	}
}

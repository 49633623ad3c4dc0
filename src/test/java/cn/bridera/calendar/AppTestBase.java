package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.activity.SplashActivity;
import server.ContentServer;

/**
 * Runs each test against the network stand-in (with a data folder that the test fills, empty by default) and
 * starts the app as a person does: the launcher screen, then the screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Application app;
	protected File data;
	/** the cloud server's state folder (accounts, synced records, stored files, sent mails) */
	protected File cloud;
	protected ContentServer server;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AppStart.grantManifestPermissions(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		data = Files.createTempDirectory("serverdata").toFile();
		cloud = Files.createTempDirectory("cloudstate").toFile();
		server = ContentServer.start(data, cloud).useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Writes the server's answer for http://host/pathAndQuery. */
	protected void serve(String host, String pathAndQuery, String body) throws Exception {
		File f = new File(new File(data, host), pathAndQuery);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), body.getBytes("UTF-8"));
	}

	protected ActivityController<? extends Activity> main;
	/** What the main screen started by itself when it opened (the full-screen ad), or null. */
	protected Intent fullAd;

	/** Launches SplashActivity and returns the main screen that it opens (its controller in main). */
	protected CalendarActivity startApp() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		AppStart.launch(launch);
		Intent next = AppStart.waitForNextActivity(app, 20000);
		assertNotNull("the splash screen opened nothing", next);
		main = AppStart.launch(next);
		fullAd = shadowOf(app).getNextStartedActivity();
		assertEquals(CalendarActivity.class, main.get().getClass());
		return (CalendarActivity) main.get();
	}
}

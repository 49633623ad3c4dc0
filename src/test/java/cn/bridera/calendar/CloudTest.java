/*
 * Robolectric tests that drive the cloud registration, password recovery, sync and space-purchase
 * screens against the base class's server, whose stored data is read back from files under
 * `cloud`. Tests register through the registration screen, then fake a logged-in session with
 * loggedIn(), which writes the preferences a login leaves. Sync runs SyncService and reads the
 * message from its finishing broadcast. Asynchronous replies are awaited with waitFor, which
 * alternates real sleeps (so request threads can run) with advancing the main looper (so their
 * callbacks run). state() rereads state.json at each call, so every assertion sees what the server
 * holds at that moment.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.SpaceBuyActivity;
import cn.bridera.calendar.cloud.CloudFindPasswordActivity;
import cn.bridera.calendar.cloud.CloudRegistActivity;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.cloud.SyncService;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

/** Cloud account, sync and space, through the app's screens and the cloud server stand-in. */
public class CloudTest extends AppTestBase {

	/**
	 * Shared by all tests; its local part "li.ming" has seven characters, which the masked form
	 * checked in findPasswordByMail depends on.
	 */
	static final String EMAIL = "li.ming@mail.example";

	/** Registering stores the account (password as MD5) and closes the screen; the same address again is refused. */
	@Test
	public void registerWithEmailAndPassword() throws Exception {
		Activity regist = register(EMAIL, "secret1", "secret1");
		assertEquals(app.getString(R.string.sync_register_success), ShadowToast.getTextOfLatestToast());
		JSONObject user = state().getJSONObject("users").getJSONObject(EMAIL);
		// The server keeps the MD5 of the password, so the check hashes the plain text the same
		// way rather than comparing it directly.
		assertEquals(CloudUtils.MD5("secret1"), user.getString("pwd"));
		// The registration screen is only checked after the main looper has advanced 1.1 s, so a
		// close posted with a delay has time to run.
		idle(1100);
		assertTrue(regist.isFinishing());

		register(EMAIL, "other22", "other22");
		assertEquals(app.getString(R.string.sync_register_account_exist), ShadowToast.getTextOfLatestToast());
		assertEquals(CloudUtils.MD5("secret1"), state().getJSONObject("users").getJSONObject(EMAIL).getString("pwd"));
	}

	/** A repeat that differs, or an address that is no e-mail, is refused before anything is sent. */
	@Test
	public void registerRefusesMismatchAndBadAddress() throws Exception {
		Activity regist = register(EMAIL, "secret1", "secret2");
		assertEquals(app.getString(R.string.sync_register_dif_psw), ShadowToast.getTextOfLatestToast());
		regist = register("li.ming", "secret1", "secret1");
		assertEquals(app.getString(R.string.sync_email_format_wrong), ShadowToast.getTextOfLatestToast());
		// Both attempts were refused locally: had either been sent, the server would have written
		// state.json.
		assertFalse(new File(cloud, "state.json").exists());
		// A refused registration keeps the screen open so the user can correct the input.
		assertFalse(regist.isFinishing());
	}

	/** Find the password: a known address gets a new password by mail (shown masked); an unknown one is told so. */
	@Test
	public void findPasswordByMail() throws Exception {
		register(EMAIL, "secret1", "secret1");
		// The userId extra fills in the address, so the first click looks up the registered
		// account.
		Activity find = Robolectric.buildActivity(CloudFindPasswordActivity.class,
				new Intent(app, CloudFindPasswordActivity.class).putExtra("userId", EMAIL)).setup().get();
		find.findViewById(R.id.get).performClick();
		// The reply comes back on a request thread, so the test waits until the dialog's message
		// view exists before reading it.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		String text = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
		// The mask keeps the first character of the local part and stars the rest: "li.ming" (7
		// characters) becomes "l" plus 6 stars.
		assertTrue(text, text.contains("l******@mail.example"));
		// Each sent mail is one file in the mail folder, so a count of one means this lookup sent
		// exactly one mail.
		File[] mails = new File(cloud, "mail").listFiles();
		assertEquals(1, mails.length);
		String mail = new String(Files.readAllBytes(mails[0].toPath()), "UTF-8");
		assertTrue(mail.startsWith("To: " + EMAIL));
		// (?s) lets . cross line breaks, so the six digits after the last ": " are extracted from
		// anywhere in the mail; with no match the whole mail would remain and the hash check below
		// would fail.
		String pwd = mail.replaceFirst("(?s).*: (\\d{6}).*", "$1");
		// The new password replaced secret1 on the server, stored as its MD5 like a registered
		// one.
		assertEquals(CloudUtils.MD5(pwd), state().getJSONObject("users").getJSONObject(EMAIL).getString("pwd"));

		((EditText) find.findViewById(R.id.userId)).setText("wang@mail.example");
		// An address with no account must produce the "not exist" toast instead of a mail.
		find.findViewById(R.id.get).performClick();
		waitFor(() -> app.getString(R.string.sync_email_not_exist).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Sync: pending folder, birth-chart and memo changes go up with their cover, picture and recording. */
	@Test
	public void syncUploadsPendingChanges() throws Exception {
		startApp();
		register(EMAIL, "secret1", "secret1");
		loggedIn(EMAIL);
		BFile folder = new BFile();
		folder.setName("旅行");
		folder.setCover("trip.jpg");
		// The file sizes 300, 1000 and 500 differ, so each upload can be told apart by its length,
		// and together they give the 1800 checked at the end.
		write(FileTool.DIR_FILE_COVER, "trip.jpg", 300);
		new BFileService(app).createBFile(folder);
		Shengchenbazi bazi = new Shengchenbazi();
		bazi.setName("小明");
		bazi.setYear(1990);
		bazi.setMonth(5);
		bazi.setDay(20);
		bazi.setHour(8);
		bazi.setHourString("辰时");
		bazi.setCreatetime(1400000000000L);
		new SCBZService(app).insertBazi(bazi);
		BMemo memo = memo(1500000000000L, "体检", "p1.jpg", "r1.amr");
		write(FileTool.DIR_PHOTO, "p1.jpg", 1000);
		write(FileTool.DIR_RECORD, "r1.amr", 500);
		new BMemoService(app).createMemo(memo);
		// Counted after creation, so any memos the app already holds are included in the total
		// sync reports as cloud_memo_count.
		int memos = new BMemoService(app).findAllMemo().size();

		assertEquals("success", sync());
		JSONObject state = state();
		// Memos are stored per user and then keyed by their createtime as a string.
		JSONObject sent = state.getJSONObject("memos").getJSONObject(EMAIL).getJSONObject("1500000000000");
		assertEquals("体检", sent.getString("title"));
		assertEquals("p1.jpg", sent.getString("pictures"));
		// Folders are keyed by the sid the folder received when it was created.
		assertEquals("旅行", state.getJSONObject("folders").getJSONObject(EMAIL).getJSONObject("" + folder.getSid()).getString("filename"));
		// Birth charts are keyed by createtime directly, with no user level above them.
		assertEquals("小明", state.getJSONObject("bazi").getJSONObject("1400000000000").getString("name"));
		// Uploaded files land under AAAAA/<email>: memo pictures and recordings in bemofiles,
		// folder covers in covers.
		File files = new File(cloud, "AAAAA/" + EMAIL);
		assertEquals(1000, new File(files, "bemofiles/p1.jpg").length());
		assertEquals(500, new File(files, "bemofiles/r1.amr").length());
		assertEquals(300, new File(files, "covers/trip.jpg").length());
		// The upload goes through a temporary zip that must be deleted once the sync ends.
		assertFalse(new File(FileTool.TEMP_ZIP_PATH).exists());
		// A successful sync empties all three pending tables, so the same changes are not sent
		// again.
		assertTrue(new BMemoService(app).findBMemoBackup().isEmpty());
		assertTrue(new BFileService(app).findBFileBackup().isEmpty());
		assertFalse(new SCBZService(app).findsIsHaveBaziBackup());
		// 300 + 1000 + 500 = 1800 bytes are recorded as the account's used space.
		assertEquals(1800, CloudUtils.getCloudSetting(app).getLong("cloud_space_size", 0));
		assertEquals(memos, CloudUtils.getCloudSetting(app).getInt("cloud_memo_count", 0));
	}

	/** Over the free quota the memo stays pending and the purchase screen opens; a server that is gone fails the sync. */
	@Test
	public void syncOverQuotaOrOfflineKeepsChanges() throws Exception {
		startApp();
		register(EMAIL, "secret1", "secret1");
		loggedIn(EMAIL);
		// Used space is set 500 bytes below the free quota, so the 1000-byte picture that follows
		// exceeds it by 500.
		CloudUtils.getCloudEditor(app).putLong("cloud_space_size", CloudUtils.getCloudSpaceSize(0) - 500).commit();
		write(FileTool.DIR_PHOTO, "big.jpg", 1000);
		new BMemoService(app).createMemo(memo(1500000000001L, "大图", "big.jpg", ""));
		// Clearing the queue ensures the next started activity is the one that the sync itself
		// opens.
		shadowOf(app).clearNextStartedActivities();

		assertEquals("fail", sync());
		Intent buy = shadowOf(app).getNextStartedActivity();
		assertEquals(SpaceBuyActivity.class.getName(), buy.getComponent().getClassName());
		assertTrue(buy.getBooleanExtra("service", false));
		assertEquals(1, new BMemoService(app).findBMemoBackup().size());
		assertFalse(state().getJSONObject("memos").has(EMAIL));

		// Used space is reset to 0 so that quota cannot fail the second sync; only the stopped
		// server can.
		CloudUtils.getCloudEditor(app).putLong("cloud_space_size", 0).commit();
		BFile folder = new BFile();
		folder.setName("工作");
		new BFileService(app).createBFile(folder);
		server.stop();
		assertEquals("fail", sync());
		// A failed sync keeps both the new folder and the earlier memo pending.
		assertEquals(1, new BFileService(app).findBFileBackup().size());
		assertEquals(1, new BMemoService(app).findBMemoBackup().size());
	}

	/** Free plan: only buying is offered, and buying ends at the billing stand-in unpaid; the plan stays free. */
	@Test
	public void spaceBuyStaysBehindBilling() throws Exception {
		register(EMAIL, "secret1", "secret1");
		loggedIn(EMAIL);
		Activity buy = Robolectric.buildActivity(SpaceBuyActivity.class).setup().get();
		assertTrue(buy.findViewById(R.id.buy).isEnabled());
		assertFalse(buy.findViewById(R.id.renewal).isEnabled());
		assertFalse(buy.findViewById(R.id.change).isEnabled());
		buy.findViewById(R.id.buy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		// The positive button starts the purchase with the chosen plan; idle(500) lets the billing
		// result reach the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
		// cloud_space_type 0 is the free plan, and nothing was bought, so it stays 0 with no
		// purchases on the server.
		assertEquals(0, CloudUtils.getCloudSetting(app).getInt("cloud_space_type", 0));
		assertFalse(state().getJSONObject("users").getJSONObject(EMAIL).has("purchases"));
	}

	/** A paid plan: buying is off; renewal only within 30 days of the due date; a yearly plan can't be upgraded. */
	@Test
	public void spaceBuyOffersRenewalAndUpgradeByPlan() throws Exception {
		// No account is registered: the screen here is driven by the stored plan type and due date
		// alone.
		loggedIn(EMAIL);
		Calendar due = Calendar.getInstance();
		// A due date 10 days away falls inside the 30-day renewal window for the monthly plan
		// (type 1).
		due.add(Calendar.DATE, 10);
		CloudUtils.getCloudEditor(app).putInt("cloud_space_type", 1)
				.putString("cloud_space_date", Utils.yyyynMydr.format(due.getTime())).commit();
		Activity monthly = Robolectric.buildActivity(SpaceBuyActivity.class).setup().get();
		assertFalse(monthly.findViewById(R.id.buy).isEnabled());
		assertTrue(monthly.findViewById(R.id.renewal).isEnabled());
		assertTrue(monthly.findViewById(R.id.change).isEnabled());

		// Now 310 days away, well outside the window, and type 2 is the yearly plan, so both
		// renewal and upgrade are off.
		due.add(Calendar.DATE, 300);
		CloudUtils.getCloudEditor(app).putInt("cloud_space_type", 2)
				.putString("cloud_space_date", Utils.yyyynMydr.format(due.getTime())).commit();
		Activity yearly = Robolectric.buildActivity(SpaceBuyActivity.class).setup().get();
		assertFalse(yearly.findViewById(R.id.renewal).isEnabled());
		assertFalse(yearly.findViewById(R.id.change).isEnabled());
	}

	// ---------------------------------------------------------------------------------------------------------

	static Activity register(String email, String pwd, String repeat) throws Exception {
		// Each call builds a new registration screen, so earlier input never carries over.
		Activity regist = Robolectric.buildActivity(CloudRegistActivity.class).setup().get();
		((EditText) regist.findViewById(R.id.userId)).setText(email);
		((EditText) regist.findViewById(R.id.password)).setText(pwd);
		((EditText) regist.findViewById(R.id.repeat_password)).setText(repeat);
		// Clearing toasts first keeps a toast from an earlier step from ending the wait at once.
		ShadowToast.reset();
		regist.findViewById(R.id.regist).performClick();
		// Both local refusals and server replies end in a toast, so its appearance marks the end
		// of the attempt.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return regist;
	}

	/** The account state that login leaves: its reply stored as user_information. */
	private void loggedIn(String email) {
		// user_information is the JSON reply of login: the address in "numbers", plus type and
		// photo.
		CloudUtils.getCloudEditor(app).putBoolean("islogin", true)
				.putString("user_information", "{\"numbers\":\"" + email + "\",\"type\":1,\"photo\":\"\"}").commit();
	}

	/** Runs SyncService until it reports the end; returns its msg. */
	private String sync() throws Exception {
		// Without clearing, a done broadcast from an earlier sync in the same test would be found
		// at once.
		shadowOf(app).clearBroadcastIntents();
		// startCommand(0, 1) passes no flags and start id 1, which starts the sync.
		Robolectric.buildService(SyncService.class, new Intent(app, SyncService.class)).create().startCommand(0, 1);
		waitFor(() -> finished() != null);
		return finished().getStringExtra("msg");
	}

	private Intent finished() {
		// Returns the first done broadcast whose isFinished is true, skipping others with that
		// action; null until then.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("cn.bridera.calendar.sync.done".equals(i.getAction()) && i.getBooleanExtra("isFinished", false))
				return i;
		return null;
	}

	/**
	 * createtime also serves as modify and event time, so a memo is identified on the server by
	 * the value given; syear, smonth and sdate are fixed at 2024, 2, 3.
	 */
	private static BMemo memo(long createtime, String title, String pictures, String records) {
		BMemo memo = new BMemo();
		memo.setCreatetime(createtime);
		memo.setModifytime(createtime);
		memo.setTime(createtime);
		memo.setTitle(title);
		memo.setContent("");
		memo.setPictures(pictures);
		memo.setRecords(records);
		memo.setSyear(2024);
		memo.setSmonth(2);
		memo.setSdate(3);
		return memo;
	}

	private static void write(String dir, String name, int size) throws Exception {
		new File(dir).mkdirs();
		// The content is zero bytes; only the length matters to the upload and size checks.
		Files.write(new File(dir, name).toPath(), new byte[size]);
	}

	private JSONObject state() throws Exception {
		// Parsed fresh on each call, so it reflects every write the server has made so far.
		return new JSONObject(new String(Files.readAllBytes(new File(cloud, "state.json").toPath()), "UTF-8"));
	}

	static void idle(long millis) {
		// idleFor advances the looper clock, so delayed tasks due within the span run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the request threads and the main looper run until the condition holds (10 s at most). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 20 ms sleep give about 10 s of real time for background threads;
		// each round also runs 50 ms of main-looper work for their callbacks.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(50);
		}
		// Checked once more after the loop so a condition that never held fails with "timed out".
		assertTrue("timed out", condition.getAsBoolean());
	}
}

/*
 * Robolectric tests drive the cloud screens the way a person does, reaching each screen from the
 * tool screen's head photo and launching the next activity from the intent the last one recorded.
 * Each test starts the app and, where it needs an account, registers one through the CloudTest
 * helpers and seeds the cloud preferences through CloudUtils. Background work is awaited by
 * polling with waitFor for a toast, a finishing activity, a preference value or a view change.
 * Results are checked in the local database services, the cloud preferences and the server's
 * state.json under `cloud`. The helpers read the latest toast or dialog, so each one reads it
 * right after the click that raised it.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.CloudTest.EMAIL;
import static cn.bridera.calendar.CloudTest.idle;
import static cn.bridera.calendar.CloudTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.ToolActivity;
import cn.bridera.calendar.cloud.CloudInfoActivity;
import cn.bridera.calendar.cloud.CloudLoginActivity;
import cn.bridera.calendar.cloud.CloudSyncActivity;
import cn.bridera.calendar.cloud.CloudUploadUtils;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.cloud.SyncService;
import cn.bridera.calendar.dbservice.BFileService;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.dbservice.BabyNameService;
import cn.bridera.calendar.dbservice.MarryService;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.BFile;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.FileTool;

/** The cloud screens that wait for ToolActivity: login, QQ/Weibo, the sync screen and the profile. */
public class CloudScreensTest extends AppTestBase {

	/** Wrong password and unknown user are told; a right login fills the database and opens the sync screen. */
	@Test
	public void loginFillsLocalDataAndOpensSync() throws Exception {
		startApp();
		CloudTest.register(EMAIL, "secret1", "secret1");
		// the account's records on the server: a memo, a folder, a birth chart (synced), a baby name and a marriage (bought)
		CloudUtils.getCloudEditor(app).putString("user_information", "{\"numbers\":\"" + EMAIL + "\",\"type\":1}").commit();
		BMemo memo = new BMemo();
		memo.setCreatetime(1500000000000L);
		memo.setTitle("云端记事");
		memo.setContent("");
		new BMemoService(app).createMemo(memo);
		BFile folder = new BFile();
		folder.setName("旅行");
		new BFileService(app).createBFile(folder);
		Shengchenbazi bazi = new Shengchenbazi();
		bazi.setName("小明");
		bazi.setHourString("辰时");
		bazi.setCreatetime(1400000000000L);
		new SCBZService(app).insertBazi(bazi);
		Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1);
		// The upload counts as done once no memo is left waiting for backup.
		waitFor(() -> new BMemoService(app).findBMemoBackup().isEmpty());
		buy("buybabyname", "{\"numbers\":\"" + EMAIL + "\",\"phonema\":\"\",\"createtime\":\"1300000000000\",\"name\":\"小宝\",\"gender\":1,\"second\":0,\"danorshuang\":1}");
		buy("buymarry", "{\"numbers\":\"" + EMAIL + "\",\"phonema\":\"\",\"createtime\":\"1300000000001\",\"bname\":\"甲\",\"bsecond\":0,\"gname\":\"乙\",\"gsecond\":0}");
		// Local records and cloud preferences are wiped so that anything present after the login
		// can only have come down from the server.
		new BMemoService(app).clearBMemo();
		new BFileService(app).clearBFileAndCreateDefault();
		new SCBZService(app).clearBazi();
		CloudUtils.getCloudEditor(app).clear().commit();

		Activity login = fromTool(CloudLoginActivity.class);
		assertEquals(CloudLoginActivity.class, login.getClass());
		// Each call returns the toast its click raised: first a wrong password, then an address
		// that was never registered.
		assertEquals(app.getString(R.string.sync_login_fail_error), login(login, EMAIL, "secret2"));
		assertEquals(app.getString(R.string.sync_no_user), login(login, "wang@mail.example", "secret1"));
		// Services started before this point are dropped, so the loop below sees only what the
		// successful login started.
		shadowOf(app).clearStartedServices();
		login(login, EMAIL, "secret1");
		waitFor(() -> login.isFinishing());
		assertEquals(CloudSyncActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		boolean syncStarted = false;
		// The loop drains every started service and stops on null, because SyncService need not be
		// the first one recorded.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			syncStarted |= SyncService.class.getName().equals(i.getComponent().getClassName());
		assertTrue(syncStarted);
		assertTrue(CloudUtils.getCloudSetting(app).getBoolean("islogin", false));
		// One memo was uploaded above, so the server reports a count of one.
		assertEquals(1, CloudUtils.getCloudSetting(app).getInt("cloud_memo_count", 0));
		assertEquals("云端记事", new BMemoService(app).findAllMemo().get(0).getTitle());
		boolean hasFolder = false;
		for (BFile f : new BFileService(app).findAllBFile())
			hasFolder |= "旅行".equals(f.getName());
		assertTrue(hasFolder);
		assertEquals("小明", new SCBZService(app).findAllBazi().get(0).getName());
		// Both bought records come back as well, one baby name and one marriage.
		assertEquals(1, new BabyNameService(app).findAllBabyName().size());
		assertEquals(1, new MarryService(app).findAllMarry().size());
	}

	/** QQ and Weibo sign-in reach their stand-ins and end as cancelled. */
	@Test
	public void qqAndWeiboLoginAreCancelled() throws Exception {
		startApp();
		Activity login = fromTool(CloudLoginActivity.class);
		login.findViewById(R.id.QQlogin).performClick();
		// Idling lets the posted callbacks run, so the toast exists before it is read.
		idle(100);
		assertEquals(app.getString(R.string.sync_cancel_accredit), ShadowToast.getTextOfLatestToast());
		login.findViewById(R.id.weicologin).performClick();
		idle(100);
		assertEquals(app.getString(R.string.weibosdk_toast_auth_canceled), ShadowToast.getTextOfLatestToast());
		// Neither cancelled sign-in may leave the app marked as logged in.
		assertFalse(CloudUtils.getCloudSetting(app).getBoolean("islogin", false));
	}

	/** The sync screen shows the counts and asks for the space; a sync ends with the time of the last sync. */
	@Test
	public void syncScreenShowsCountsAndLastSync() throws Exception {
		startApp();
		CloudTest.register(EMAIL, "secret1", "secret1");
		// The space type is preset to 2 so the later wait can tell when the screen's space request
		// has overwritten it with 0.
		CloudUtils.getCloudEditor(app).putBoolean("islogin", true).putInt("cloud_space_type", 2)
				.putString("user_information", "{\"numbers\":\"" + EMAIL + "\",\"type\":1,\"photo\":\"\"}").commit();
		int local = new BMemoService(app).findAllMemo().size();
		Activity sync = fromTool(CloudSyncActivity.class);
		// The count label is the number followed by the R.string.sync_count text.
		assertEquals(local + app.getString(R.string.sync_count), text(sync, R.id.local_memo_count));
		// No sync has happened yet, so the last-sync time stays hidden.
		assertEquals(View.GONE, sync.findViewById(R.id.last_update_time).getVisibility());
		waitFor(() -> CloudUtils.getCloudSetting(app).getInt("cloud_space_type", -1) == 0);

		sync.findViewById(R.id.sync).performClick();
		assertEquals(View.VISIBLE, sync.findViewById(R.id.loading).getVisibility());
		// Robolectric only records startService, so the test builds and runs SyncService itself on
		// the next line.
		assertEquals(SyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(SyncService.class, new Intent()).create().startCommand(0, 1);
		waitFor(() -> sync.findViewById(R.id.last_update_time).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, sync.findViewById(R.id.loading).getVisibility());
		assertEquals(app.getString(R.string.sync_success), ShadowToast.getTextOfLatestToast());
		// After the upload the cloud count equals the local count.
		assertEquals(local + app.getString(R.string.sync_count), text(sync, R.id.cloud_memo_count));
	}

	/** Profile: name, phone, address, birthday, gender and avatar go to the server; sign out clears the local data. */
	@Test
	public void profileSavedAndSignOutClearsData() throws Exception {
		startApp();
		CloudTest.register(EMAIL, "secret1", "secret1");
		Activity login = fromTool(CloudLoginActivity.class);
		login(login, EMAIL, "secret1");
		waitFor(() -> login.isFinishing());
		// The login has finished and started CloudSyncActivity, so the test builds that screen
		// directly.
		Activity sync = Robolectric.buildActivity(CloudSyncActivity.class).setup().get();
		sync.findViewById(R.id.edit).performClick();
		// The edit tap recorded an intent, and CloudInfoActivity is built from it.
		Activity info = Robolectric.buildActivity(CloudInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		edit(info, R.id.name_layout, "李明");
		edit(info, R.id.phoneNum_layout, "13800000000");
		edit(info, R.id.addr_layout, "北京");
		// After this single tap, the gender saved on the server is the R.string.nan text.
		info.findViewById(R.id.gender).performClick();
		info.findViewById(R.id.birth_layout).performClick();
		// The date dialog is confirmed with its default date, and the date the screen then shows
		// becomes the expected birthday.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		String birth = text(info, R.id.birth);
		// Files.write does not create parent folders, so the header folder is made first. The
		// three bytes written let the server copy be checked by its length.
		new File(FileTool.DIR_HEADER).mkdirs();
		Files.write(new File(FileTool.PATH_TEMP_HEADER).toPath(), new byte[] { 1, 2, 3 });
		info.findViewById(R.id.save).performClick();
		// The success toast marks the end of the upload.
		waitFor(() -> app.getString(R.string.sync_alter_success).equals(ShadowToast.getTextOfLatestToast()));
		JSONObject user = new JSONObject(new String(Files.readAllBytes(new File(cloud, "state.json").toPath()), "UTF-8"))
				.getJSONObject("users").getJSONObject(EMAIL);
		assertEquals("李明", user.getString("name"));
		assertEquals("13800000000", user.getString("telephone"));
		assertEquals("北京", user.getString("address"));
		assertEquals(birth, user.getString("birthday"));
		assertEquals(app.getString(R.string.nan), user.getString("gender"));
		assertEquals("header.jpg", user.getString("photo"));
		assertEquals(3, new File(cloud, "AAAAA/" + EMAIL + "/headphoto/header.jpg").length());

		// Built with no intent, this screen shows the name it loads on its own, which proves the
		// save stuck.
		Activity again = Robolectric.buildActivity(CloudInfoActivity.class).setup().get();
		assertEquals("李明", text(again, R.id.name));
		again.findViewById(R.id.signOut).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> again.isFinishing());
		assertEquals(ToolActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Signing out must remove the account, the local head photo and the memos.
		assertFalse(CloudUtils.getCloudSetting(app).contains("user_information"));
		assertFalse(new File(FileTool.PATH_HEADER).exists());
		assertTrue(new BMemoService(app).findAllMemo().isEmpty());
	}

	// ---------------------------------------------------------------------------------------------------------

	/** Taps the tool screen's head photo, as a person does, and launches the screen it opens. */
	private Activity fromTool(Class<? extends Activity> expected) {
		Activity tool = Robolectric.buildActivity(ToolActivity.class).setup().get();
		tool.findViewById(R.id.setting_head_photo).performClick();
		// The intent the tap recorded has to name the expected screen. That intent is then used to
		// build the screen, so its extras reach the activity.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/**
	 * Fills in the address and password, taps login and returns the text of the toast the attempt
	 * raised.
	 */
	private String login(Activity login, String email, String pwd) throws Exception {
		((EditText) login.findViewById(R.id.user)).setText(email);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		// Resetting first means the wait only ends on a toast from this click, not one left from
		// an earlier attempt.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Taps a profile row, types the value into the dialog it opened and confirms it.
	 */
	private static void edit(Activity info, int row, String value) {
		info.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.content)).setText(value);
		dialog.findViewById(R.id.confirm).performClick();
	}

	/** A purchase record as the report screens send it after payment. */
	private static void buy(String field, String json) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put(field, json);
		// A one-element array lets the anonymous listener report back, since a local variable it
		// captures cannot be reassigned.
		final boolean[] done = new boolean[1];
		CloudUploadUtils.OnUploadProcessListener l = new CloudUploadUtils.OnUploadProcessListener() {
			public void onFinishUpload(int index, int total, int code, String message, File file) {
				// The flag is set only when the result code is 1001. Any other code leaves it
				// false, and waitFor keeps polling.
				done[0] = code == 1001;
			}

			public void onProcessUpload(int size) {
			}

			public void onPrepareUpload(long size) {
			}
		};
		// The field name picks the upload method: "buybabyname" goes to payForBabyName, and
		// anything else goes to payForMarry.
		if (field.equals("buybabyname"))
			CloudUploadUtils.getInstance().payForBabyName(params, l);
		else
			CloudUploadUtils.getInstance().payForMarry(params, l);
		waitFor(() -> done[0]);
	}

	/**
	 * Reads a view's text as a String, which assumes the id belongs to a TextView or a subclass of
	 * it.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

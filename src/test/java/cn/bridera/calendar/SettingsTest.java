package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.BackupActivity;
import cn.bridera.calendar.activity.CalculatorActivity;
import cn.bridera.calendar.activity.CalendarActivity;
import cn.bridera.calendar.activity.CompanyActivity;
import cn.bridera.calendar.activity.FindKeyByQuestionActivity;
import cn.bridera.calendar.activity.ThemeBackgroundActivity;
import cn.bridera.calendar.calendarview.CalendarView;
import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.AppUpdateUtil;

public class SettingsTest extends AppTestBase {

	/** Opens a screen as the settings screen does (no extras). */
	Activity open(Class<? extends Activity> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	static int background(Activity a) {
		return ((ColorDrawable) a.findViewById(R.id.main).getBackground()).getColor();
	}

	static void addMemo(android.content.Context c, String title) {
		BMemo m = new BMemo();
		long now = System.currentTimeMillis();
		m.setCreatetime(now);
		m.setModifytime(now);
		m.setTime(now);
		m.setMemo_type(0);
		m.setTitle(title);
		m.setContent("");
		new BMemoService(c).createMemo(m);
	}

	static boolean hasMemo(android.content.Context c, String title) {
		for (BMemo m : new BMemoService(c).findAllMemo())
			if (title.equals(m.getTitle()))
				return true;
		return false;
	}

	/** Home background: the chosen colour is ticked and shows on the sub-screens and the month calendar. */
	@Test
	public void homeBackground() throws Exception {
		CalendarActivity calendar = startApp();
		Activity theme = open(ThemeBackgroundActivity.class);
		ListView list = (ListView) theme.findViewById(R.id.theme);
		assertEquals(6, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		SharedPreferences setting = app.getSharedPreferences("setting", 0);
		assertEquals(2, setting.getInt("bgcolor", 0));
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.theme_img).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.theme_img).getVisibility());
		int blue = app.getResources().getColor(R.color.blue_bg_color);
		assertEquals(blue, background(theme));
		assertEquals(blue, background(open(CalculatorActivity.class)));

		main.pause().resume();
		Calendar today = Calendar.getInstance();
		CalendarView month = MonthCalendarTest.monthView(calendar, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
		month.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
		assertEquals(blue, MonthCalendarTest.field(month, "newselectedColor"));
	}

	/** Backup: the database goes to storage and comes back; the memos are exported as text and shared. */
	@Test
	public void backupRestoreAndExport() throws Exception {
		startApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addMemo(app, "备份前");
		Activity backup = open(BackupActivity.class);
		assertEquals("还没有备份", ((TextView) backup.findViewById(R.id.back_tv_path)).getText().toString());
		backup.findViewById(R.id.backup_btn_revert).performClick();
		assertEquals("还没有备份", ShadowToast.getTextOfLatestToast());
		backup.findViewById(R.id.iv_backup).performClick();
		assertEquals(1, app.getSharedPreferences("setting", 0).getInt("isbackup", 0));

		backup.findViewById(R.id.backup_btn_backup).performClick();
		ToolsTest.waitFor(() -> "备份成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		File saved = new File(Environment.getExternalStorageDirectory(), "acmesoft/backup/bcalendar.db");
		assertTrue(saved.length() > 0);

		addMemo(app, "备份后");
		backup.findViewById(R.id.backup_btn_revert).performClick();
		ToolsTest.waitFor(() -> "还原成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertTrue(hasMemo(app, "备份前"));
		assertFalse(hasMemo(app, "备份后"));

		backup.findViewById(R.id.backup_btn_pullout).performClick();
		ToolsTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
		String text = new String(Files.readAllBytes(new File(file.getPath()).toPath()), "UTF-8");
		assertTrue(text, text.contains(",备份前,"));
		assertFalse(text.contains("备份后"));
	}

	/** The password is shown after the stored question is answered right. */
	@Test
	public void forgottenPassword() throws Exception {
		app.getSharedPreferences("setting", 0).edit().putInt("iskeyon", 1).putString("key", "1234")
				.putString("question", "小猫叫什么").putString("answer", "咪咪").commit();
		Activity find = open(FindKeyByQuestionActivity.class);
		assertEquals("小猫叫什么", ((EditText) find.findViewById(R.id.et_question)).getText().toString());
		EditText answer = (EditText) find.findViewById(R.id.et_answer);
		TextView key = (TextView) find.findViewById(R.id.tv_key);
		find.findViewById(R.id.btn_sure).performClick();
		assertEquals("答案不能为空", answer.getError().toString());
		answer.setText("花花");
		find.findViewById(R.id.btn_sure).performClick();
		assertEquals("答案不正确", answer.getError().toString());
		assertFalse(key.isShown());
		answer.setText("咪咪");
		find.findViewById(R.id.btn_sure).performClick();
		assertTrue(key.isShown());
		assertEquals("您的密码是：1234", key.getText().toString());
	}

	/** Update check against the app's update host: nothing newer, a newer version offered, and a failed check. */
	@Test
	public void updateCheck() throws Exception {
		Activity a = open(CompanyActivity.class);
		AppUpdateUtil.update(a, true);
		ToolsTest.waitFor(() -> "检查更新失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()), 10000);
		serve("www.calendar-app.example", "PM2D5/version.txt",
				"{\"versionCode\":1,\"versionName\":\"1.0\",\"content\":\"\",\"url\":\"http://www.calendar-app.example/calendar.apk\"}");
		AppUpdateUtil.update(a, true);
		ToolsTest.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
		serve("www.calendar-app.example", "PM2D5/version.txt",
				"{\"versionCode\":2,\"versionName\":\"1.1\",\"content\":\"修正节日提醒\",\"url\":\"http://www.calendar-app.example/calendar.apk\"}");
		serve("www.calendar-app.example", "calendar.apk", "APK");
		AppUpdateUtil.update(a, true);
		ToolsTest.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 10000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正节日提醒", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ToolsTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("APK", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
	}
}

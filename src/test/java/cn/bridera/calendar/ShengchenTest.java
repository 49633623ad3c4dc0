/*
 * Fills in the birth chart, marriage match and baby naming input screens through their date, lunar
 * date and hour dialogs. It checks the computed charts, the 五行, 十神 and related readings, the
 * screens each field opens, and that paid reports stay locked when payment ends unpaid. Other
 * tests post a bought record to the cloud servlet under this test's device id, then open the list
 * screen and check that its single row opens a served report page. Each test starts the app
 * itself, and the device id must be set before a screen that talks to the cloud runs.
 */
package cn.bridera.calendar;

import static cn.bridera.calendar.FortuneTest.column;
import static cn.bridera.calendar.FortuneTest.launch;
import static cn.bridera.calendar.FortuneTest.next;
import static cn.bridera.calendar.FortuneTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.*;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.dbservice.BabyNameService;
import cn.bridera.calendar.dbservice.MarryService;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.domian.Shengchenbazi;
import cn.bridera.calendar.util.WheelDataInitManager;

/** Birth chart, marriage match and baby naming; their paid parts stay behind the billing stand-in. */
public class ShengchenTest extends AppTestBase {

	/**
	 * The device id given to the telephony service. cloudRow stores it as phonema in each posted
	 * record, so the lists pick up records of this device.
	 */
	static final String IMEI = "860000000000017";

	<T extends Activity> T input(Class<T> c) throws Exception {
		startApp();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		return launch(c, new Intent(app, c));
	}

	/** Confirms a solar date (month 0-based) in the date dialog of that row. */
	static void pickDate(Activity a, int row, int y, int m, int d) throws Exception {
		a.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelDataInitManager w = (WheelDataInitManager) MonthCalendarTest.field(a, "wheelDataInitManger");
		// Wheel indexes: the year is the year minus START_YEAR, the month is passed 0-based as it
		// is, and day d becomes d-1. Day 1 is index 0.
		w.wv_year.setCurrentItem(y - WheelDataInitManager.START_YEAR);
		w.wv_month.setCurrentItem(m);
		w.wv_day.setCurrentItem(d - 1);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Confirms a lunar date (wheel positions: 冬月 is month 10, 廿五 day 24) in the date dialog of that row. */
	static void pickLunar(Activity a, int row, int y, int m, int d) throws Exception {
		a.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(R.id.nlRadioButton)).setChecked(true);
		WheelDataInitManager w = (WheelDataInitManager) MonthCalendarTest.field(a, "wheelDataInitManger");
		w.wv_year.setCurrentItem(y - WheelDataInitManager.START_YEAR);
		w.wv_month.setCurrentItem(m);
		// Unlike pickDate, callers pass wheel indexes directly. Month 10 and day 24 select 冬月廿五.
		w.wv_day.setCurrentItem(d);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Confirms item i of R.array.bazi_hours (14 = 12时) in the hour list of that row. */
	static void pickHour(Activity a, int row, int i) {
		a.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The list item is clicked first, so the positive button confirms that selection.
		dialog.getListView().performItemClick(null, i, i);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CloudTest.idle(0);
	}

	/** 购买: the price shown, then payment ends unpaid and nothing opens. */
	static void payStaysLocked(Activity d, String price) throws Exception {
		d.findViewById(R.id.bazi_btn).performClick();
		// Other dialogs may appear first, so this waits until the latest dialog is the payment one
		// with its pay button.
		CloudTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pow_pay) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals(price, ((TextView) pay.findViewById(R.id.scbz_price)).getText().toString());
		pay.findViewById(R.id.pow_pay).performClick();
		CloudTest.idle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
		// An unpaid purchase opens no screen from the detail activity.
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	/** A report bought earlier on this device is in the cloud; the list screen brings it in: its row. */
	<T extends Activity> View cloudRow(Class<T> list, String servlet, String field, JSONObject record) throws Exception {
		startApp();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
		// The record is stored in the cloud before the list screen opens. The passed JSON is
		// changed in place to add phonema, createtime and second; the same second value reappears
		// in the name-test URL below.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.calendar-service.example:8088/" + servlet).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write((field + "=" + URLEncoder.encode(record.put("phonema", IMEI).put("createtime", 1500000000000L)
					.put("second", 946699200L).toString(), "UTF-8")).getBytes("UTF-8"));
		}
		// A 200 answer confirms the record was accepted before the list loads.
		assertEquals(200, c.getResponseCode());
		ListView rows = (ListView) launch(list, new Intent(app, list)).findViewById(R.id.listView);
		// The list fills in the background, so this waits until it has exactly one row before
		// laying rows out and returning the first.
		CloudTest.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).populateItems();
		return rows.getChildAt(0);
	}

	/** The web screen's page is served: a bought report under the root that the list adds. */
	static void reportServed(Activity web) throws Exception {
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		// The report must be fetchable at the URL the WebView last loaded; that URL is the
		// assertion message.
		assertEquals(url, 200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** 小明, born 2000-01-01 12:00: chart, 十神, 称骨, 星宿 and the screens behind them; saving; the 88 reading stays unbought. */
	@Test
	public void birthChart() throws Exception {
		ShengchenbaziActivity in = input(ShengchenbaziActivity.class);
		((EditText) in.findViewById(R.id.bazi_name)).setText("小明");
		pickDate(in, R.id.bazi_datetime, 2000, 0, 1);
		// Item 14 of bazi_hours is 12时.
		pickHour(in, R.id.bazi_hourtime, 14);
		in.findViewById(R.id.bazi_btn).performClick();
		ShengchenDetailsActivity d = next(in, ShengchenDetailsActivity.class);
		assertEquals("小明", text(d, R.id.bazi_name));
		// The lunar line still reads 1999年 for this solar date, followed by 12时 and 午时.
		assertTrue(text(d, R.id.nltime), text(d, R.id.nltime).matches("1999年.*12时  午时"));
		assertEquals("摩羯座", text(d, R.id.xingzuo).substring(0, 3));
		assertEquals("己卯 丙子 戊午 戊午", text(d, R.id.bazi));
		// Each pillar's two elements are shown as a pair, and pairs are separated by full-width
		// spaces.
		assertEquals("土木　火水　土火　土火", text(d, R.id.wuxing_textview));
		assertEquals("劫财　偏印　日元　比肩", text(d, R.id.shisheng_textview));
		assertEquals("兔", text(d, R.id.animal));
		assertEquals("五两三钱", text(d, R.id.mingzhong));
		assertEquals("胃土雉", text(d, R.id.xingxiu));
		// 大师介绍, and the offline page that replaces a page that fails to load: both bundled.
		d.findViewById(R.id.scbz_dashi_introduction).performClick();
		WebView dashi = (WebView) next(d, ShengchenBaziWebActivity.class).findViewById(R.id.webView);
		assertEquals("file:///android_asset/web/dashi.html", shadowOf(dashi).getLastLoadedUrl());
		// A simulated load error (code -2) swaps the page for the offline one. Opening both assets
		// throws if either file is missing from the bundle.
		shadowOf(dashi).getWebViewClient().onReceivedError(dashi, -2, "", "");
		assertEquals("file:///android_asset/web/nowork.html", shadowOf(dashi).getLastLoadedUrl());
		for (String page : new String[] { "web/dashi.html", "web/nowork.html" })
			app.getAssets().open(page).close();

		d.findViewById(R.id.xingxiu).performClick();
		XingxiuExplainActivity xiu = next(d, XingxiuExplainActivity.class);
		assertEquals("胃土雉", text(xiu, R.id.explain_title));
		// The expected explanation is the first row of the app database for that star name.
		assertEquals(column("select explain from almanac where name=?", "胃土雉").get(0), text(xiu, R.id.explain_content));
		d.findViewById(R.id.mingzhong).performClick();
		MingzhongActivity mz = next(d, MingzhongActivity.class);
		assertEquals("五两三钱命", text(mz, R.id.headtitle));
		assertEquals(column("select poem from mingzhong where name=?", "五两三钱").get(0), text(mz, R.id.poem));
		d.findViewById(R.id.bazi).performClick();
		WuxingActivity wx = next(d, WuxingActivity.class);
		// Counting the eight elements 土木 火水 土火 土火 gives one 木, one 水, three 火 and three 土, with no
		// 金.
		assertEquals("五行分析：一木一水三火三土　缺金", text(wx, R.id.wuxing));
		d.findViewById(R.id.xingzuo).performClick();
		// The sign reaches the next screen as the int extra 9.
		assertEquals(9, shadowOf(d).getNextStartedActivity().getIntExtra("xingzuo", -1));
		d.findViewById(R.id.mingli).performClick();
		MingliActivity ml = next(d, MingliActivity.class);
		assertTrue(text(ml, R.id.mingli_taohua).endsWith("年走桃花"));
		// Only visible entries are clicked. Each opens an explanation titled with its own text,
		// and at least one must be visible.
		int shown = 0;
		for (int id : new int[] { R.id.mingli_neitaohua, R.id.mingli_waitaohua, R.id.mingli_tiande, R.id.mingli_yuede,
				R.id.mingli_3qi, R.id.mingli_jiangxing, R.id.mingli_wenchang, R.id.mingli_tianyi })
			if (ml.findViewById(id).getVisibility() == View.VISIBLE) {
				shown++;
				ml.findViewById(id).performClick();
				MingliExplainActivity ex = next(ml, MingliExplainActivity.class);
				assertEquals(text(ml, id), text(ex, R.id.explain_title));
				assertTrue(text(ex, R.id.explain_content).length() > 10);
			}
		assertTrue(shown > 0);

		d.findViewById(R.id.cesuan_save).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// After saving, the test waits until the pending-backup list is empty before it reads the
		// saved chart.
		CloudTest.waitFor(() -> new SCBZService(app).findAllBaziBackup().isEmpty());
		assertEquals("小明", new SCBZService(app).findAllBazi().get(0).getName());
		payStaysLocked(d, "88");
		// The saved chart stays marked unbought after the unpaid payment.
		assertEquals(0, new SCBZService(app).findAllBazi().get(0).getIsbuy());
	}

	/** A lunar birth date (1999年冬月廿五 = 2000-01-01) stays lunar when the date dialog is reopened and cancelled. */
	@Test
	public void birthChartLunarDateKeptOnCancel() throws Exception {
		ShengchenbaziActivity in = input(ShengchenbaziActivity.class);
		((EditText) in.findViewById(R.id.bazi_name)).setText("小明");
		// The lunar date gives the same chart as the solar one above. The matching 八字 proves that
		// the cancelled dialog did not change the date.
		pickLunar(in, R.id.bazi_datetime, 1999, 10, 24);
		in.findViewById(R.id.bazi_datetime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel).performClick();
		pickHour(in, R.id.bazi_hourtime, 14);
		in.findViewById(R.id.bazi_btn).performClick();
		assertEquals("己卯 丙子 戊午 戊午", text(next(in, ShengchenDetailsActivity.class), R.id.bazi));
	}

	/** 命相 by its name (金命 … 土命). */
	@Test
	public void mingxiang() throws Exception {
		startApp();
		// The name extra selects which 命相 record the screen shows.
		MingxiangActivity m = launch(MingxiangActivity.class, new Intent(app, MingxiangActivity.class).putExtra("name", "土命"));
		assertEquals("土命", text(m, R.id.headtitle));
		assertEquals(column("select xingge from mingxiang where name=?", "土命").get(0), text(m, R.id.xingge));
	}

	/** The saved list brings in this device's records from the cloud; a bought one opens its reading. */
	@Test
	public void birthChartListFromCloud() throws Exception {
		View row = cloudRow(ShengchenListActivity.class, "CalendarSystem/BuyScbzServlet", "buyscbz", new JSONObject()
				.put("name", "小红").put("gender", 2).put("year", 2000).put("month", 0).put("day", 1).put("hour", 12)
				.put("hourString", "").put("gnFlag", 0));
		assertEquals("小红", rowText(row, R.id.name));
		row.findViewById(R.id.sc_rel).performClick();
		ShengchenBaziWebActivity web = next(app, ShengchenBaziWebActivity.class);
		// A bought chart opens the web report screen at a page under the chart host.
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().matches("http://www.calendar-site.example/bazi/.+"));
		reportServed(web);
	}

	/** Opening the saved list sends a pending birth chart to the cloud under the signed-in user's number. */
	@Test
	public void birthChartListUploadsUnderUserNumber() throws Exception {
		startApp();
		// Marks a user as signed in, so the upload is filed under that user's number rather than
		// the device.
		CloudUtils.getCloudEditor(app).putBoolean("islogin", true)
				.putString("user_information", "{\"numbers\":\"" + CloudTest.EMAIL + "\",\"type\":1,\"photo\":\"\"}").commit();
		Shengchenbazi bazi = new Shengchenbazi();
		bazi.setName("小明");
		bazi.setYear(2000);
		// The creation time becomes the record's key in the cloud's state file, as read below.
		bazi.setCreatetime(1400000000000L);
		new SCBZService(app).insertBazi(bazi);
		launch(ShengchenListActivity.class, new Intent(app, ShengchenListActivity.class));
		// Opening the list uploads pending charts in the background; the test waits until none is
		// left pending.
		CloudTest.waitFor(() -> !new SCBZService(app).findsIsHaveBaziBackup());
		JSONObject state = new JSONObject(new String(Files.readAllBytes(new File(cloud, "state.json").toPath()), "UTF-8"));
		assertEquals(CloudTest.EMAIL, state.getJSONObject("bazi").getJSONObject("1400000000000").getString("numbers"));
	}

	/** Man 2000-01-01 12:00 (戊日, 土命), woman 2000-01-05 08:00 (壬日, 水命): 土克水 is 男克女格; the 88 report stays unbought. */
	@Test
	public void marriageMatch() throws Exception {
		ShengchenMarryActivity in = input(ShengchenMarryActivity.class);
		// With both names empty, the first check refuses with the surname message.
		in.findViewById(R.id.marry_btn).performClick();
		assertEquals("姓氏不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) in.findViewById(R.id.marry_name_nan)).setText("张三");
		((EditText) in.findViewById(R.id.marry_name_nv)).setText("李四");
		pickDate(in, R.id.marry_datetime_nan, 2000, 0, 1);
		pickHour(in, R.id.marry_hourtime_nan, 14);
		pickDate(in, R.id.marry_datetime_nv, 2000, 0, 5);
		pickHour(in, R.id.marry_hourtime_nv, 10);
		in.findViewById(R.id.marry_btn).performClick();
		ShengchenMarryDetailActivity d = next(in, ShengchenMarryDetailActivity.class);
		assertEquals("张三", text(d, R.id.nan_name_textView));
		assertEquals("己卯 丙子 戊午 戊午", text(d, R.id.nan_bazi_textView));
		assertEquals("土木　火水　土火　土火", text(d, R.id.nan_wuxing_textview));
		assertEquals("五行属土", text(d, R.id.nan_wuxing_shuxing_textview));
		assertEquals("己卯 丙子 壬戌 甲辰", text(d, R.id.nv_bazi_textView));
		assertEquals("五行属水", text(d, R.id.nv_wuxing_shuxing_textview));
		// 土 overcomes 水, which gives the 男克女格 pattern scored at 60分.
		assertEquals("男克女格", text(d, R.id.marry_geju));
		assertEquals("60分", text(d, R.id.marry_geju_score));
		assertTrue(text(d, R.id.marry_geju_string).startsWith("男命五行属土，女命五行属水。"));
		d.findViewById(R.id.nv_bazi_textView).performClick();
		// Tapping the woman's chart passes it on as bazi2, with the spaces removed.
		assertEquals("己卯丙子壬戌甲辰", shadowOf(d).getNextStartedActivity().getStringExtra("bazi2"));
		payStaysLocked(d, "88");
		// An unpaid report leaves nothing in the marriage table.
		assertEquals(0, new MarryService(app).findAllMarry().size());
	}

	/** The man's lunar birth date (1999年冬月廿五 = 2000-01-01) stays lunar when his date dialog is reopened and cancelled. */
	@Test
	public void marriageLunarDateKeptOnCancel() throws Exception {
		ShengchenMarryActivity in = input(ShengchenMarryActivity.class);
		((EditText) in.findViewById(R.id.marry_name_nan)).setText("张三");
		((EditText) in.findViewById(R.id.marry_name_nv)).setText("李四");
		pickLunar(in, R.id.marry_datetime_nan, 1999, 10, 24);
		in.findViewById(R.id.marry_datetime_nan).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel).performClick();
		pickHour(in, R.id.marry_hourtime_nan, 14);
		pickDate(in, R.id.marry_datetime_nv, 2000, 0, 5);
		pickHour(in, R.id.marry_hourtime_nv, 10);
		in.findViewById(R.id.marry_btn).performClick();
		// The man's chart equals the solar-date chart, so the lunar date survived the cancelled
		// dialog.
		assertEquals("己卯 丙子 戊午 戊午", text(next(in, ShengchenMarryDetailActivity.class), R.id.nan_bazi_textView));
	}

	/** A bought marriage report comes into the list from the cloud; its row opens the report page. */
	@Test
	public void marriageListFromCloud() throws Exception {
		View row = cloudRow(ShengchenMarryListActivity.class, "MarrySystem/BuyMarryServlet", "buymarry",
				new JSONObject().put("bname", "王五").put("bsecond", 946699200L).put("gname", "赵六").put("gsecond", 947030400L));
		assertEquals("王五", rowText(row, R.id.name1));
		assertEquals("赵六", rowText(row, R.id.name3));
		row.findViewById(R.id.sc_rel).performClick();
		ShengchenMarryWebActivity web = next(app, ShengchenMarryWebActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().matches("http://www.calendar.example/marry/.+"));
		reportServed(web);
	}

	/** One supported surname only; the chart of a lunar birth date (1999年冬月廿五 = 2000-01-01), reopened in 公历; naming costs 66 and stays unbought. */
	@Test
	public void babyNaming() throws Exception {
		ShengchenbabyNameActivity in = input(ShengchenbabyNameActivity.class);
		EditText surname = (EditText) in.findViewById(R.id.bazi_name);
		pickLunar(in, R.id.bazi_datetime, 1999, 10, 24);
		// After a lunar pick the label reads 农历 with the lunar date. Reopening and confirming
		// rewrites it as a 公历 date in 2000.
		assertEquals("农历  1999年冬月廿五", text(in, R.id.bazi_datetime));
		in.findViewById(R.id.bazi_datetime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).performClick();
		assertTrue(text(in, R.id.bazi_datetime), text(in, R.id.bazi_datetime).startsWith("公历  2000"));
		pickHour(in, R.id.bazi_hourtime, 14);
		surname.setText("欧阳");
		in.findViewById(R.id.bazi_btn).performClick();
		// A two-character surname is refused before the unsupported-surname check.
		assertEquals("请输入单姓！", ShadowToast.getTextOfLatestToast());
		surname.setText("龙");
		in.findViewById(R.id.bazi_btn).performClick();
		assertEquals("亲，暂时不支持“龙”氏姓！", ShadowToast.getTextOfLatestToast());
		// Neither refused surname opens the detail screen.
		assertNull(shadowOf(in).getNextStartedActivity());
		surname.setText("王");
		((RadioButton) in.findViewById(R.id.bazi_gender_nv)).setChecked(true);
		in.findViewById(R.id.bazi_btn).performClick();
		ShengchenBabyNameDetailsActivity d = next(in, ShengchenBabyNameDetailsActivity.class);
		assertEquals("王", text(d, R.id.bazi_name));
		assertEquals("女", text(d, R.id.bazi_gender));
		assertEquals("己卯 丙子 戊午 戊午", text(d, R.id.bazi));
		assertEquals("劫财　偏印　日元　比肩", text(d, R.id.shisheng_textview));
		// Naming shows the price 66 and stays locked, so no naming record is stored.
		payStaysLocked(d, "66");
		assertEquals(0, new BabyNameService(app).findAllBabyName().size());
	}

	/** The lunar birth date (1999年冬月廿五 = 2000-01-01) stays lunar when the date dialog is reopened and cancelled. */
	@Test
	public void babyNamingLunarDateKeptOnCancel() throws Exception {
		ShengchenbabyNameActivity in = input(ShengchenbabyNameActivity.class);
		((EditText) in.findViewById(R.id.bazi_name)).setText("王");
		pickLunar(in, R.id.bazi_datetime, 1999, 10, 24);
		in.findViewById(R.id.bazi_datetime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_cancel).performClick();
		pickHour(in, R.id.bazi_hourtime, 14);
		in.findViewById(R.id.bazi_btn).performClick();
		assertEquals("己卯 丙子 戊午 戊午", text(next(in, ShengchenBabyNameDetailsActivity.class), R.id.bazi));
	}

	/** A bought naming report comes into the list; its page offers the name test, which checks the given name. */
	@Test
	public void babyNameListAndNameTest() throws Exception {
		View row = cloudRow(ShengchenBabyNameListActivity.class, "NameSystem/BuyBabyNameServlet", "buybabyname",
				new JSONObject().put("name", "王").put("gender", 2).put("danorshuang", 2));
		// The list row shows the surname followed by 宝宝.
		assertEquals("王宝宝", rowText(row, R.id.name));
		row.findViewById(R.id.sc_rel).performClick();
		ShengchenBabyNameWebActivity web = next(app, ShengchenBabyNameWebActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://www.app.example/babyname/"));
		reportServed(web);
		web.findViewById(R.id.cesuan).performClick();
		ShengchenBabyNamecesuanActivity test = next(web, ShengchenBabyNamecesuanActivity.class);
		assertEquals("王", text(test, R.id.baby_xing));
		EditText given = (EditText) test.findViewById(R.id.edit_ming);
		// Three refused inputs, each with its own toast: empty, too long, and one that contains a
		// Latin letter.
		String[] refused = { "", "小明明", "明a" };
		int[] why = { R.string.cezi_babyname_nonull, R.string.cezi_babyname_longzi, R.string.cezi_babyname_zi };
		for (int i = 0; i < 3; i++) {
			given.setText(refused[i]);
			test.findViewById(R.id.cesuan).performClick();
			assertEquals(test.getString(why[i]), ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(test).getNextStartedActivity());
		given.setText("明");
		test.findViewById(R.id.cesuan).performClick();
		Intent named = shadowOf(test).getNextStartedActivity();
		// The URL joins surname and given name. danorshuang is 1 here although the record carried
		// 2, so it follows the one-character name typed. second comes from the record, and the
		// gender extra is the record's 2.
		assertEquals("http://names.example:8088/NameSystem/NameDetailServlet?name=王明&danorshuang=1&second=946699200",
				named.getStringExtra("url"));
		assertEquals(2, named.getIntExtra("gender", 0));
	}
}

package cn.bridera.calendar;

import static cn.bridera.calendar.FortuneTest.launch;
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.ShengchenMarryActivity;
import cn.bridera.calendar.activity.ShengchenMarryDetailActivity;
import cn.bridera.calendar.activity.ShengchenMarryListActivity;
import cn.bridera.calendar.activity.ShengchenMarryWebActivity;
import cn.bridera.calendar.activity.WuxingActivity;
import cn.bridera.calendar.activity.ShengchenbaziActivity;
import cn.bridera.calendar.activity.ShengchenDetailsActivity;
import cn.bridera.calendar.activity.ShengchenListActivity;
import cn.bridera.calendar.activity.ShengchenBaziWebActivity;
import cn.bridera.calendar.activity.XingxiuExplainActivity;
import cn.bridera.calendar.activity.MingzhongActivity;
import cn.bridera.calendar.activity.MingliActivity;
import cn.bridera.calendar.activity.MingliExplainActivity;
import cn.bridera.calendar.activity.MingxiangActivity;
import cn.bridera.calendar.dbservice.SCBZService;
import cn.bridera.calendar.dbservice.BabyNameService;
import cn.bridera.calendar.activity.ShengchenbabyNameActivity;
import cn.bridera.calendar.activity.ShengchenBabyNameDetailsActivity;
import cn.bridera.calendar.activity.ShengchenBabyNameListActivity;
import cn.bridera.calendar.activity.ShengchenBabyNameWebActivity;
import cn.bridera.calendar.activity.ShengchenBabyNamecesuanActivity;
import cn.bridera.calendar.dbservice.MarryService;
import cn.bridera.calendar.util.WheelDataInitManager;

/** Birth chart, marriage match and baby naming, with their paid parts. */
public class ShengchenTest extends AppTestBase {

	static final String IMEI = "860000000000017";

	<T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return launch(c, i);
	}

	void device() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
	}

	/** Opens the date dialog by its row and confirms a solar date (month 0-based). */
	static void pickDate(Activity a, int row, int y, int m, int d) throws Exception {
		a.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelDataInitManager w = (WheelDataInitManager) MonthCalendarTest.field(a, "wheelDataInitManger");
		w.wv_year.setCurrentItem(y - WheelDataInitManager.START_YEAR);
		w.wv_month.setCurrentItem(m);
		w.wv_day.setCurrentItem(d - 1);
		dialog.findViewById(R.id.btn_datetime_sure).performClick();
	}

	/** Opens the hour list by its row and confirms item i of R.array.bazi_hours. */
	static void pickHour(Activity a, int row, int i) {
		a.findViewById(row).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, i, i);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CloudTest.idle(0);
	}

	/** A record bought earlier on this device, as the cloud keeps it. */
	static void boughtElsewhere(String servlet, String field, JSONObject record) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.calendar-service.example:8088/" + servlet).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write((field + "=" + URLEncoder.encode(record.toString(), "UTF-8")).getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/**
	 * Man 2000-01-01 12:00 (戊 day: 土命), woman 2000-01-05 08:00 (壬 day: 水命): 土克水 is 男克女格. The report costs 88
	 * and the billing stand-in leaves it unbought.
	 */
	@Test
	public void marriageMatchAndUnpaidReport() throws Exception {
		startApp();
		device();
		ShengchenMarryActivity in = launch(ShengchenMarryActivity.class, new Intent(app, ShengchenMarryActivity.class));
		in.findViewById(R.id.marry_btn).performClick();
		assertEquals("姓氏不能为空！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(in).getNextStartedActivity());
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
		assertEquals("男克女格", text(d, R.id.marry_geju));
		assertEquals("60分", text(d, R.id.marry_geju_score));
		assertTrue(text(d, R.id.marry_geju_string).startsWith("男命五行属土，女命五行属水。"));

		d.findViewById(R.id.nan_bazi_textView).performClick();
		WuxingActivity wx = next(d, WuxingActivity.class);
		assertEquals("己卯 丙子 戊午 戊午", text(wx, R.id.bazi));
		assertEquals("土木　火水　土火　土火", text(wx, R.id.wuxing_details));
		assertEquals("五行分析：一木一水三火三土　缺金", text(wx, R.id.wuxing));

		d.findViewById(R.id.bazi_btn).performClick();
		CloudTest.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.pow_pay) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("88", ((android.widget.TextView) pay.findViewById(R.id.scbz_price)).getText().toString());
		pay.findViewById(R.id.pow_pay).performClick();
		CloudTest.idle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, new MarryService(app).findAllMarry().size());
	}

	/** The list brings in the reports bought on this device from the cloud; a row opens its report page. */
	@Test
	public void marriageListFromCloud() throws Exception {
		startApp();
		device();
		boughtElsewhere("MarrySystem/BuyMarryServlet", "buymarry", new JSONObject().put("numbers", "").put("phonema", IMEI)
				.put("createtime", 1500000000000L).put("bname", "王五").put("bsecond", 946699200L).put("gname", "赵六")
				.put("gsecond", 947030400L));
		ShengchenMarryListActivity list = launch(ShengchenMarryListActivity.class, new Intent(app, ShengchenMarryListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		CloudTest.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).populateItems();
		assertEquals("王五", text2(rows, R.id.name1));
		assertEquals("赵六", text2(rows, R.id.name3));
		rows.getChildAt(0).findViewById(R.id.sc_rel).performClick();
		ShengchenMarryWebActivity web = next(list, ShengchenMarryWebActivity.class);
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.calendar.example/marry/") && url.length() > 34);
		assertEquals(1, new MarryService(app).findAllMarry().size());
	}

	/**
	 * 小明, born 2000-01-01 12:00: the chart, 十神, 称骨 and 星宿 of that birth time and the screens behind them; saving
	 * keeps the record and uploads it; the detailed reading costs 88 and stays unbought.
	 */
	@Test
	public void birthChart() throws Exception {
		startApp();
		device();
		ShengchenbaziActivity in = launch(ShengchenbaziActivity.class, new Intent(app, ShengchenbaziActivity.class));
		((EditText) in.findViewById(R.id.bazi_name)).setText("小明");
		pickDate(in, R.id.bazi_datetime, 2000, 0, 1);
		pickHour(in, R.id.bazi_hourtime, 14);
		in.findViewById(R.id.bazi_btn).performClick();
		ShengchenDetailsActivity d = next(in, ShengchenDetailsActivity.class);
		assertEquals("小明", text(d, R.id.bazi_name));
		assertTrue(text(d, R.id.nltime), text(d, R.id.nltime).startsWith("1999年"));
		assertTrue(text(d, R.id.nltime), text(d, R.id.nltime).endsWith("12时  午时"));
		assertEquals("摩羯座", text(d, R.id.xingzuo).substring(0, 3));
		assertEquals("己卯 丙子 戊午 戊午", text(d, R.id.bazi));
		assertEquals("土木　火水　土火　土火", text(d, R.id.wuxing_textview));
		assertEquals("劫财　偏印　日元　比肩", text(d, R.id.shisheng_textview));
		assertEquals("兔", text(d, R.id.animal));
		assertEquals("五两三钱", text(d, R.id.mingzhong));
		assertEquals("胃土雉", text(d, R.id.xingxiu));

		d.findViewById(R.id.xingxiu).performClick();
		XingxiuExplainActivity xiu = next(d, XingxiuExplainActivity.class);
		assertEquals("胃土雉", text(xiu, R.id.explain_title));
		assertEquals(FortuneTest.column("select explain from almanac where name=?", "胃土雉").get(0), text(xiu, R.id.explain_content));
		d.findViewById(R.id.mingzhong).performClick();
		MingzhongActivity mz = next(d, MingzhongActivity.class);
		assertEquals("五两三钱命", text(mz, R.id.headtitle));
		assertEquals(FortuneTest.column("select poem from mingzhong where name=?", "五两三钱").get(0), text(mz, R.id.poem));
		d.findViewById(R.id.xingzuo).performClick();
		assertEquals(9, shadowOf(d).getNextStartedActivity().getIntExtra("xingzuo", -1));
		d.findViewById(R.id.mingli).performClick();
		MingliActivity ml = next(d, MingliActivity.class);
		assertTrue(text(ml, R.id.mingli_taohua).endsWith("年走桃花"));
		int[] rows = { R.id.mingli_neitaohua, R.id.mingli_waitaohua, R.id.mingli_tiande, R.id.mingli_yuede, R.id.mingli_3qi,
				R.id.mingli_jiangxing, R.id.mingli_wenchang, R.id.mingli_tianyi };
		int shown = 0;
		for (int id : rows)
			if (ml.findViewById(id).getVisibility() == android.view.View.VISIBLE) {
				shown++;
				ml.findViewById(id).performClick();
				MingliExplainActivity ex = next(ml, MingliExplainActivity.class);
				assertEquals(text(ml, id), text(ex, R.id.explain_title));
				assertTrue(text(ex, R.id.explain_content).length() > 10);
			}
		assertTrue(shown > 0);

		d.findViewById(R.id.cesuan_save).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		CloudTest.waitFor(() -> new SCBZService(app).findAllBaziBackup().isEmpty());
		assertEquals("小明", new SCBZService(app).findAllBazi().get(0).getName());

		d.findViewById(R.id.bazi_btn).performClick();
		CloudTest.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pow_pay) != null);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("88", ((android.widget.TextView) pay.findViewById(R.id.scbz_price)).getText().toString());
		pay.findViewById(R.id.pow_pay).performClick();
		CloudTest.idle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, new SCBZService(app).findAllBazi().get(0).getIsbuy());
	}

	/** 命相 by its name. */
	@Test
	public void mingxiang() throws Exception {
		startApp();
		MingxiangActivity m = launch(MingxiangActivity.class, new Intent(app, MingxiangActivity.class).putExtra("name", "土命"));
		assertEquals("土命", text(m, R.id.headtitle));
		assertEquals(FortuneTest.column("select xingge from mingxiang where name=?", "土命").get(0), text(m, R.id.xingge));
	}

	/** The saved list brings in this device's records from the cloud: a bought one opens its reading, another its chart. */
	@Test
	public void birthChartListFromCloud() throws Exception {
		startApp();
		device();
		boughtElsewhere("CalendarSystem/BuyScbzServlet", "buyscbz", new JSONObject().put("numbers", "").put("phonema", IMEI)
				.put("createtime", 1500000000000L).put("name", "小红").put("gender", 2).put("second", 946699200L)
				.put("year", 2000).put("month", 0).put("day", 1).put("hour", 12).put("hourString", "").put("gnFlag", 0));
		ShengchenListActivity list = launch(ShengchenListActivity.class, new Intent(app, ShengchenListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		CloudTest.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).populateItems();
		assertEquals("小红", text2(rows, R.id.name));
		rows.getChildAt(0).findViewById(R.id.sc_rel).performClick();
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(ShengchenBaziWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http://www.calendar-site.example/bazi/"));
	}

	/** Baby naming takes one supported surname; the details show the baby's chart; naming costs 66 and stays unbought. */
	@Test
	public void babyNaming() throws Exception {
		startApp();
		device();
		ShengchenbabyNameActivity in = launch(ShengchenbabyNameActivity.class, new Intent(app, ShengchenbabyNameActivity.class));
		EditText surname = (EditText) in.findViewById(R.id.bazi_name);
		pickDate(in, R.id.bazi_datetime, 2000, 0, 1);
		pickHour(in, R.id.bazi_hourtime, 14);
		surname.setText("欧阳");
		in.findViewById(R.id.bazi_btn).performClick();
		assertEquals("请输入单姓！", ShadowToast.getTextOfLatestToast());
		surname.setText("龙");
		in.findViewById(R.id.bazi_btn).performClick();
		assertEquals("亲，暂时不支持“龙”氏姓！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(in).getNextStartedActivity());
		surname.setText("王");
		((android.widget.RadioButton) in.findViewById(R.id.bazi_gender_nv)).setChecked(true);
		in.findViewById(R.id.bazi_btn).performClick();
		ShengchenBabyNameDetailsActivity d = next(in, ShengchenBabyNameDetailsActivity.class);
		assertEquals("王", text(d, R.id.bazi_name));
		assertEquals("女", text(d, R.id.bazi_gender));
		assertEquals("己卯 丙子 戊午 戊午", text(d, R.id.bazi));
		assertEquals("劫财　偏印　日元　比肩", text(d, R.id.shisheng_textview));

		d.findViewById(R.id.bazi_btn).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("66", ((android.widget.TextView) pay.findViewById(R.id.scbz_price)).getText().toString());
		pay.findViewById(R.id.pow_pay).performClick();
		CloudTest.idle(500);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付未完成"));
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(0, new BabyNameService(app).findAllBabyName().size());
	}

	/** A naming report bought on this device comes into the list; its page offers the name test, which checks the given name. */
	@Test
	public void babyNameListAndNameTest() throws Exception {
		startApp();
		device();
		boughtElsewhere("NameSystem/BuyBabyNameServlet", "buybabyname", new JSONObject().put("numbers", "").put("phonema", IMEI)
				.put("createtime", 1500000000000L).put("name", "王").put("gender", 2).put("second", 946699200L).put("danorshuang", 2));
		ShengchenBabyNameListActivity list = launch(ShengchenBabyNameListActivity.class, new Intent(app, ShengchenBabyNameListActivity.class));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		CloudTest.waitFor(() -> rows.getAdapter().getCount() == 1);
		shadowOf(rows).populateItems();
		assertEquals("王宝宝", text2(rows, R.id.name));
		rows.getChildAt(0).findViewById(R.id.sc_rel).performClick();
		ShengchenBabyNameWebActivity web = next(list, ShengchenBabyNameWebActivity.class);
		assertTrue(shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("http://www.app.example/babyname/"));
		web.findViewById(R.id.cesuan).performClick();
		ShengchenBabyNamecesuanActivity test = next(web, ShengchenBabyNamecesuanActivity.class);
		assertEquals("王", text(test, R.id.baby_xing));
		EditText given = (EditText) test.findViewById(R.id.edit_ming);
		String[][] refused = { { "", "cezi_babyname_nonull" }, { "小明明", "cezi_babyname_longzi" }, { "明a", "cezi_babyname_zi" } };
		for (String[] r : refused) {
			given.setText(r[0]);
			test.findViewById(R.id.cesuan).performClick();
			assertEquals(test.getString(test.getResources().getIdentifier(r[1], "string", app.getPackageName())),
					ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(test).getNextStartedActivity());
		given.setText("明");
		test.findViewById(R.id.cesuan).performClick();
		Intent named = shadowOf(test).getNextStartedActivity();
		assertEquals("http://names.example:8088/NameSystem/NameDetailServlet?name=王明&danorshuang=1&second=946699200",
				named.getStringExtra("url"));
		assertEquals(2, named.getIntExtra("gender", 0));
	}

	static String text2(ListView rows, int id) {
		return ((android.widget.TextView) rows.getChildAt(0).findViewById(id)).getText().toString();
	}
}

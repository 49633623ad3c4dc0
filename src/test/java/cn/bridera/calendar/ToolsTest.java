/*
 * Drives the calculator and tools screens through their UI under Robolectric, checking computed
 * results against hand-worked figures. The static helpers are the shared toolkit: view finds a
 * control on an activity, a dialog or a fragment view; open clicks a control, asserts which screen
 * it started and launches that intent; waitFor pumps the main looper until a background result
 * lands; pickDate drives the wheel date dialog. The loan test depends on a served rate file and on
 * shared preferences that cache it. The hub test depends on badge state persisting across activity
 * instances and on a login flag written before a resume.
 */
package cn.bridera.calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.*;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bridera.calendar.activity.*;
import cn.bridera.calendar.cloud.CloudLoginActivity;
import cn.bridera.calendar.cloud.CloudSyncActivity;
import cn.bridera.calendar.cloud.CloudUtils;
import cn.bridera.calendar.util.Utils;
import cn.bridera.calendar.view.wheelview.WheelView;

public class ToolsTest extends AppTestBase {

	/**
	 * Rate table in the served JSON format: a publication time plus two arrays of {year, rate}.
	 * The last entry of each array (4.9 and 3.25) is what the loan screen pre-fills.
	 */
	static final String RATES = "{\"time\":\"2015-10-24\",\"Businessloan\":[{\"year\":\"一年以内\",\"rate\":\"4.35\"},"
			+ "{\"year\":\"一至五年\",\"rate\":\"4.75\"},{\"year\":\"五年以上\",\"rate\":\"4.9\"}],"
			+ "\"Providentloans\":[{\"year\":\"五年以下\",\"rate\":\"2.75\"},{\"year\":\"五年以上\",\"rate\":\"3.25\"}]}";

	/** The calculator menu as the tools hub starts it (no extras). */
	Activity calculators() throws Exception {
		return Robolectric.buildActivity(CalculatorActivity.class, new Intent(app, CalculatorActivity.class)).setup().get();
	}

	/**
	 * Instance shortcut that passes the test's application to the static version, so the static
	 * helpers can also be reached from places without an instance.
	 */
	Activity open(Activity from, int id, Class<?> cls) throws Exception {
		return open(app, from, id, cls);
	}

	/** Clicks a view and launches the screen it starts (which must be cls). */
	static Activity open(android.app.Application app, Activity from, int id, Class<?> cls) throws Exception {
		// getNextStartedActivity removes the intent it returns from Robolectric's queue, so each
		// open consumes exactly the start caused by its own click.
		from.findViewById(id).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// Starts a fresh activity from the captured intent, so extras set by the previous screen
		// reach the new one as in a real launch.
		return AppStart.launch(next).get();
	}

	static void type(Object screen, int id, String text) {
		((EditText) view(screen, id)).setText(text);
	}

	static String text(Object screen, int id) {
		return ((TextView) view(screen, id)).getText().toString();
	}

	/** A view of an activity, a dialog or a fragment's view. */
	static View view(Object screen, int id) {
		if (screen instanceof Activity)
			return ((Activity) screen).findViewById(id);
		// Anything that is neither an activity nor a dialog is cast to View, so passing any other
		// type throws ClassCastException.
		return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((View) screen).findViewById(id);
	}

	static void click(Object screen, int id) {
		view(screen, id).performClick();
	}

	/**
	 * Polls with a real-time deadline. Each pass advances the main looper by 100 ms of virtual
	 * time, so posted callbacks run, then sleeps 20 ms of real time so background threads can
	 * progress.
	 */
	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// The condition is re-read after the loop, so a result landing on the last pass still
		// passes; otherwise the message reports the timeout.
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Picks year-month-day on the latest wheel dialog and confirms it. */
	static void pickDate(int year, int month, int day) {
		// The year wheel starts at 1901, and the month and day wheels are zero-based. For example,
		// year 2024 is index 123 and month 3 is index 2.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(year - 1901);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(month - 1);
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(day - 1);
		click(d, R.id.btn_datetime_sure);
	}

	/** Loan: rates from the server (cached for the day), both repayment methods, the schedule and the rate table. */
	@Test
	public void loanWithServerRates() throws Exception {
		// The served file is fetched when the loan screen opens, and the download is saved into
		// shared preferences together with today's date.
		serve("www.calendar-app.example", "PM2D5/ratetable.txt", RATES);
		Activity loan = open(calculators(), R.id.loan_calculator, Loan_calculatorActivity.class);
		SharedPreferences prefs = app.getSharedPreferences("sharepreferences", Context.MODE_PRIVATE);
		waitFor(() -> prefs.getString("loan_jsonData", null) != null, 10000);
		assertEquals(RATES, prefs.getString("loan_jsonData", null));
		assertEquals(Utils.yyyyMMdd.format(Calendar.getInstance().getTime()), prefs.getString("loan_datetime", null));
		shadowOf(Looper.getMainLooper()).idle(); // the saved download fills the fields of the same screen
		assertEquals("4.9", text(loan, R.id.edit_loan_rate));
		assertEquals("3.25", text(loan, R.id.edit_fund_rate));

		Activity table = open(loan, R.id.lili_table, RateTableActivity.class);
		assertEquals("2015-10-24实施", text(table, R.id.carry_time));
		assertEquals(3, ((ListView) table.findViewById(R.id.bus_listview)).getAdapter().getCount());
		assertEquals("3.25", ((Map<?, ?>) ((ListView) table.findViewById(R.id.fund_listview)).getAdapter()
				.getItem(1)).get("rate"));

		// Later the same day the cached table gives the newest rates.
		loan = open(calculators(), R.id.loan_calculator, Loan_calculatorActivity.class);
		assertEquals("4.9", text(loan, R.id.edit_loan_rate));
		assertEquals("3.25", text(loan, R.id.edit_fund_rate));
		click(loan, R.id.btn_loan_rate);
		Dialog wheel = ShadowDialog.getLatestDialog();
		((WheelView) wheel.findViewById(R.id.year)).setCurrentItem(1); // 1.3 times
		click(wheel, R.id.btn_datetime_sure);
		// 4.9 × 1.3 = 6.37, the multiplier picked on the wheel applied to the base rate.
		assertEquals("6.37", text(loan, R.id.edit_loan_rate));
		type(loan, R.id.edit_loan_rate, "4.9");
		// The amount is entered in units of ten thousand: 100 becomes 1,000,000 on the result
		// screen.
		type(loan, R.id.edit_loan_amount, "100");
		type(loan, R.id.edit_loan_years, "20");
		Activity result = open(loan, R.id.calcultor, Loan_Calculator_ResultActivity.class);
		assertEquals("1000000.00元", text(result, R.id.edt_er_amount));
		assertEquals("6544.44元", text(result, R.id.edt_er_yearback));
		// Equal principal, first month: 1,000,000 / 240 = 4166.67 principal plus 1,000,000 × 0.049
		// / 12 = 4083.33 interest, giving 8250.00.
		assertEquals("8250.00元", text(result, R.id.edt_ben_month_first));
		// Each month's interest falls by the principal repaid times the monthly rate: 4166.67 ×
		// 0.049 / 12 = 17.01.
		assertEquals("17.01元", text(result, R.id.edt_ben_month_reduce));
		// Interest forms an arithmetic series: 4083.33 × (240 + 1) / 2 = 492041.67.
		assertEquals("492041.67元", text(result, R.id.edt_ben_total_lixi));

		Activity detail = open(result, R.id.detail_ben, Loan_Result_detailActivity.class);
		ListView schedule = (ListView) detail.findViewById(R.id.cal_listview);
		assertEquals(240, schedule.getAdapter().getCount());
		Map<?, ?> last = (Map<?, ?>) schedule.getAdapter().getItem(239);
		// The last row pays 4166.67 principal plus one month's interest on it, 17.01, giving
		// 4183.68.
		assertEquals("4183.68", last.get("equalReback"));
		assertEquals("4166.67", last.get("benjin"));

		// Combined loan: both parts are summed.
		((RadioButton) loan.findViewById(R.id.combineRadioButton)).setChecked(true);
		// The fund part is 500,000 at 3.25% over 20 years, an annuity of about 2835.98 a month.
		// Added to 6544.44, that gives 9380.42, and the amounts sum to 1,500,000.
		type(loan, R.id.edit_loan_fund, "50");
		result = open(loan, R.id.calcultor, Loan_Calculator_ResultActivity.class);
		assertEquals("1500000.00元", text(result, R.id.edt_er_amount));
		assertEquals("9380.42元", text(result, R.id.edt_er_yearback));
	}

	/** Loan input that the calculator refuses: empty, a non-whole number of years, zero. */
	@Test
	public void loanRefusesBadInput() throws Exception {
		Activity loan = open(calculators(), R.id.loan_calculator, Loan_calculatorActivity.class);
		click(loan, R.id.calcultor);
		// Validation order: empty fields are rejected first, then fractional years, then values
		// that are zero.
		assertEquals("数据不能为空！", ShadowToast.getTextOfLatestToast());
		type(loan, R.id.edit_loan_amount, "100");
		type(loan, R.id.edit_loan_years, "2.5");
		click(loan, R.id.calcultor);
		assertEquals("年数格式错误！", ShadowToast.getTextOfLatestToast());
		type(loan, R.id.edit_loan_years, "0");
		click(loan, R.id.calcultor);
		assertEquals("数据格式错误！", ShadowToast.getTextOfLatestToast());
		// Combined mode also needs the fund amount.
		((RadioButton) loan.findViewById(R.id.combineRadioButton)).setChecked(true);
		type(loan, R.id.edit_loan_years, "10");
		click(loan, R.id.calcultor);
		assertEquals("数据不能为空！", ShadowToast.getTextOfLatestToast());
		// None of the refused inputs started the result screen.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/** Income tax: the bracket table, nothing under the threshold (salary less insurance left), the bracket table above a raised threshold. */
	@Test
	public void incomeTax() throws Exception {
		// The threshold field is pre-filled with 3500 and can be edited.
		Activity tax = open(calculators(), R.id.tax_calculator, Tax_calculatorActivity.class);
		assertEquals("3500", text(tax, R.id.edit_limit_tax));
		type(tax, R.id.edit_total_revenue, "10000");
		type(tax, R.id.edit_three_goal, "1000");
		click(tax, R.id.calcultor);
		// 10000 − 1000 insurance − 3500 = 5500 taxable, in the 20% bracket less 555: 1100 − 555 =
		// 545. Take-home is 9000 − 545 = 8455.
		assertEquals("545.00", text(tax, R.id.edit_tax_pay));
		assertEquals("8455.00", text(tax, R.id.edit_tax_income));
		type(tax, R.id.edit_total_revenue, "4000");
		click(tax, R.id.calcultor);
		// 4000 − 1000 = 3000 is below the threshold, so the tax is the plain "0" and take-home is
		// the salary less insurance, 3000.00.
		assertEquals("0", text(tax, R.id.edit_tax_pay));
		assertEquals("3000.00", text(tax, R.id.edit_tax_income));
		// 3000 above a 5000 threshold: 10% less 105.
		type(tax, R.id.edit_limit_tax, "5000");
		// An empty insurance field counts as zero here, while an empty salary is refused below.
		type(tax, R.id.edit_three_goal, "");
		type(tax, R.id.edit_total_revenue, "8000");
		click(tax, R.id.calcultor);
		assertEquals("195.00", text(tax, R.id.edit_tax_pay));
		assertEquals("7805.00", text(tax, R.id.edit_tax_income));
		type(tax, R.id.edit_total_revenue, "");
		click(tax, R.id.calcultor);
		assertEquals("数据不能为空！", ShadowToast.getTextOfLatestToast());
	}

	/** Compound interest in its three modes; zero years give the principal; whole years are required where years are typed. */
	@Test
	public void compoundInterest() throws Exception {
		Activity fuli = open(calculators(), R.id.fili_calculator, Fuli_calculatorActivity.class);
		type(fuli, R.id.edit_benjing, "10");
		type(fuli, R.id.edit_rate, "10");
		type(fuli, R.id.edit_years, "3");
		click(fuli, R.id.calcultor);
		// 10 × 1.1³ = 13.31.
		assertEquals("13.31", text(fuli, R.id.edit_benxihe));
		type(fuli, R.id.edit_years, "0"); // the principal itself, not the last result
		click(fuli, R.id.calcultor);
		assertEquals("10.00", text(fuli, R.id.edit_benxihe));
		type(fuli, R.id.edit_years, "1.5");
		click(fuli, R.id.calcultor);
		assertEquals("年数格式错误！", ShadowToast.getTextOfLatestToast());

		((RadioButton) fuli.findViewById(R.id.benjinRadioButton)).setChecked(true);
		assertEquals("需要本金", text(fuli, R.id.benxihe));
		type(fuli, R.id.edit_benjing, "13.31");
		type(fuli, R.id.edit_rate, "10");
		type(fuli, R.id.edit_years, "3");
		click(fuli, R.id.calcultor);
		// The principal mode reverses that: 13.31 / 1.1³ = 10.00.
		assertEquals("10.00", text(fuli, R.id.edit_benxihe));

		((RadioButton) fuli.findViewById(R.id.yearsRadioButton)).setChecked(true);
		type(fuli, R.id.edit_benjing, "10");
		type(fuli, R.id.edit_rate, "10");
		type(fuli, R.id.edit_years, "20.5"); // the target amount may have decimals
		click(fuli, R.id.calcultor);
		// In years mode the third field holds the target amount, and the result is the years
		// needed: ln(20.5 / 10) / ln(1.1) ≈ 7.53.
		assertEquals("7.53", text(fuli, R.id.edit_benxihe));
		type(fuli, R.id.edit_rate, "");
		click(fuli, R.id.calcultor);
		assertEquals("数据不能为空！", ShadowToast.getTextOfLatestToast());
	}

	/** Date tools: days and work days between two dates (solar and lunar display); N (work) days later or earlier. */
	@Test
	public void dateTools() throws Exception {
		FragmentActivity tool = (FragmentActivity) open(calculators(), R.id.rqts_calculator, DateToolActivity.class);
		// The two tabs are fragments found by tag. Only the counting tab is shown at first.
		View jisuan = tool.getSupportFragmentManager().findFragmentByTag("jisuan").getView();
		View tuisuan = tool.getSupportFragmentManager().findFragmentByTag("tuisuan").getView();
		assertTrue(jisuan.isShown());
		assertFalse(tuisuan.isShown());
		click(jisuan, R.id.date_start_layout);
		pickDate(2024, 1, 1);
		click(jisuan, R.id.date_end_layout);
		pickDate(2024, 3, 1);
		click(jisuan, R.id.select);
		// 60 calendar days between the two picks (31 + 29 in a leap February), of which 44 are
		// weekdays.
		assertEquals(app.getString(R.string.date_jisuan_str_1) + 60 + app.getString(R.string.date_jisuan_str_2) + 44
				+ app.getString(R.string.date_jisuan_str_3), text(jisuan, R.id.result));
		assertEquals("2024-01-01", text(jisuan, R.id.date_start));
		((RadioButton) jisuan.findViewById(R.id.lifa_nongli)).setChecked(true);
		// Switching the calendar radio re-renders the already picked dates in lunar form without
		// changing them.
		assertEquals("2023年冬月二十", text(jisuan, R.id.date_start));
		assertEquals("2024年正月廿一", text(jisuan, R.id.date_end));
		// A lunar pick: 2024 lunar 1st month, 1st day is 2024-02-10; the order of the dates does not matter.
		click(jisuan, R.id.date_end_layout);
		// With lunar display on, the wheel values are read as a lunar date, then converted to the
		// solar date checked below.
		pickDate(2024, 1, 1);
		((RadioButton) jisuan.findViewById(R.id.lifa_gongli)).setChecked(true);
		assertEquals("2024-02-10", text(jisuan, R.id.date_end));
		click(jisuan, R.id.select);
		// The later date was picked first, and the count still comes out positive: 40 days, 30 of
		// them work days.
		assertTrue(text(jisuan, R.id.result).startsWith(app.getString(R.string.date_jisuan_str_1) + 40
				+ app.getString(R.string.date_jisuan_str_2) + 30));

		click(tool, R.id.date_tab_tuisuan);
		// Idling lets the fragment transaction from the tab click finish before visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tuisuan.isShown());
		click(tuisuan, R.id.date_layout);
		pickDate(2024, 1, 1);
		type(tuisuan, R.id.days, "10");
		click(tuisuan, R.id.select);
		String[] weeks = app.getResources().getStringArray(R.array.week_names);
		String r = text(tuisuan, R.id.result);
		assertTrue(r, r.startsWith(app.getString(R.string.date_tuisuan_str_1) + "2024-01-11"));
		// The result ends with the weekday name taken from the week_names array.
		assertTrue(r, r.endsWith(weeks[4]));
		((CheckBox) tuisuan.findViewById(R.id.weekend)).setChecked(true);
		click(tuisuan, R.id.select);
		// With weekends skipped, 10 work days forward lands four calendar days later than the
		// plain count.
		assertTrue(text(tuisuan, R.id.result).contains("2024-01-15"));
		((RadioButton) tuisuan.findViewById(R.id.orientation_prev)).setChecked(true);
		type(tuisuan, R.id.days, "3");
		click(tuisuan, R.id.select);
		assertTrue(text(tuisuan, R.id.result).contains("2023-12-27"));
		type(tuisuan, R.id.days, "");
		click(tuisuan, R.id.select);
		// An empty day count is reported as an error on the field itself, not as a toast.
		assertEquals(app.getString(R.string.date_tuisuan_error), ((EditText) tuisuan.findViewById(R.id.days)).getError().toString());
	}

	/** Unit conversion: each kind opens its units; every unit is filled from the one typed; bad input clears them. */
	@Test
	public void unitConversion() throws Exception {
		Activity kinds = open(calculators(), R.id.Convert_calculator, ConvertActivity.class);
		ListView list = (ListView) kinds.findViewById(R.id.convert_listview);
		assertEquals(6, list.getAdapter().getCount());
		// Item 0 is the length kind, and its position reaches the unit screen as the "position"
		// extra.
		shadowOf(list).performItemClick(0);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("position", -1));
		Activity length = AppStart.launch(next).get();
		GridView grid = (GridView) length.findViewById(R.id.convert_gridview);
		assertEquals(15, grid.getAdapter().getCount());
		EditText km = (EditText) grid.getAdapter().getItem(1);
		km.requestFocus();
		km.setText("1.5");
		// The complete button converts from the focused field, so focus is set both on the view
		// and in the shadow activity.
		shadowOf(length).setCurrentFocus(km);
		click(length, R.id.complete);
		// 1.5 km = 1500 m, shown with grouping separators.
		assertEquals("1,500", ((EditText) grid.getAdapter().getItem(0)).getText().toString());
		assertEquals("150,000", ((EditText) grid.getAdapter().getItem(2)).getText().toString());
		assertEquals("3", ((EditText) grid.getAdapter().getItem(3)).getText().toString()); // 里
		assertEquals("1.5", km.getText().toString());
		km.setText("-2");
		click(length, R.id.complete);
		// A negative value clears the other units but leaves the typed text in place.
		assertEquals("", ((EditText) grid.getAdapter().getItem(0)).getText().toString());
		assertEquals("-2", km.getText().toString());
		EditText metre = (EditText) grid.getAdapter().getItem(0), gangchi = (EditText) grid.getAdapter().getItem(13);
		metre.requestFocus();
		metre.setText("1");
		shadowOf(length).setCurrentFocus(metre);
		click(length, R.id.complete);
		assertEquals("2.692", gangchi.getText().toString()); // 港尺
		gangchi.requestFocus();
		gangchi.setText("1");
		shadowOf(length).setCurrentFocus(gangchi);
		click(length, R.id.complete);
		// The reverse direction is not the exact reciprocal of 2.692, which shows each unit's
		// factor is rounded on its own.
		assertEquals("0.3715", metre.getText().toString());

		shadowOf(list).performItemClick(4);
		Activity temp = AppStart.launch(shadowOf(app).getNextStartedActivity()).get();
		grid = (GridView) temp.findViewById(R.id.convert_gridview);
		// Temperature units use a single column, while length uses a grid.
		assertEquals(1, grid.getNumColumns());
		EditText celsius = (EditText) grid.getAdapter().getItem(0);
		celsius.requestFocus();
		celsius.setText("100");
		shadowOf(temp).setCurrentFocus(celsius);
		click(temp, R.id.complete);
		// 100 × 9 / 5 + 32 = 212.
		assertEquals("212", ((EditText) grid.getAdapter().getItem(1)).getText().toString());
	}

	/** Tools hub: every tile opens its screen; the "new" badges clear once; the photo opens login, or sync when logged in. */
	@Test
	public void toolsHub() throws Exception {
		startApp();
		// The hub is reached from the real main screen, so the badges start in their first-run
		// state.
		click(main.get(), R.id.calendar_tools);
		ActivityController<? extends Activity> c = AppStart.launch(shadowOf(app).getNextStartedActivity());
		Activity hub = c.get();
		assertEquals(ToolActivity.class, hub.getClass());
		int[] badges = { R.id.setting_tool_ys_new, R.id.setting_tool_cal_new, R.id.setting_tool_marry_new,
				R.id.setting_tool_bbayname_new };
		for (int b : badges)
			assertEquals(View.VISIBLE, hub.findViewById(b).getVisibility());
		Object[][] tiles = { { R.id.setting_tool_scbz, ShengchenbaziActivity.class },
				{ R.id.setting_tool_hlzr, ZejiActivity.class }, { R.id.setting_tool_marry, ShengchenMarryActivity.class },
				{ R.id.setting_tool_babyname, ShengchenbabyNameActivity.class },
				{ R.id.setting_tool_zgjm, DreamActivity.class }, { R.id.setting_tool_ys, YunshiActivity.class },
				{ R.id.setting_tool_food_avoid, FoodAvoidActivity.class },
				{ R.id.setting_tool_snsn, ShengNanShengNvActivity.class },
				{ R.id.setting_tool_srgj, BirthdaysActivity.class }, { R.id.setting_tool_slq, MensesActivity.class },
				{ R.id.setting_tool_dxzf, MessageListActivity.class },
				{ R.id.setting_tool_jrcd, FestivalDictionaryActivity.class },
				{ R.id.setting_tool_cal, CalculatorActivity.class },
				{ R.id.setting_tool_xztm, ConstellationActivity.class },
				{ R.id.setting_tool_clxx, CarLimitActivity.class }, { R.id.setting_tool_setting, SettingActivity.class },
				{ R.id.setting_head_photo, CloudLoginActivity.class } };
		for (Object[] t : tiles) {
			click(hub, (Integer) t[0]);
			// Each click starts exactly one intent, and it is consumed here, so every tile is
			// matched to its own screen.
			assertEquals(((Class<?>) t[1]).getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
		// A freshly built hub also hides the badges, so their cleared state is stored outside the
		// activity instance.
		Activity again = Robolectric.buildActivity(ToolActivity.class, new Intent(app, ToolActivity.class)).setup().get();
		for (int b : badges) {
			assertEquals(View.INVISIBLE, hub.findViewById(b).getVisibility());
			assertEquals(View.INVISIBLE, again.findViewById(b).getVisibility());
		}
		CloudUtils.getCloudEditor(app).putBoolean("islogin", true)
				.putString("user_information", "{\"numbers\":\"u1\",\"photo\":\"\"}").commit();
		// The login flag is written after the hub is already showing. The pause and resume give it
		// a chance to re-read that state before the photo click is routed.
		c.pause().resume();
		click(hub, R.id.setting_head_photo);
		assertEquals(CloudSyncActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

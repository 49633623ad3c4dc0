/*
 * Robolectric tests drive the fortune screens the way a user would: the constellation pairing
 * wheels, dream browsing and search, and the food avoidance list. Each test calls startApp first.
 * It then chains screens with launch and next: next takes the intent the app just started and
 * opens that screen with it. Expected values come from column, which queries the same
 * calendar_data.db the app reads, so the tests follow the bundled data rather than fixed literals.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.bridera.calendar.activity.DreamActivity;
import cn.bridera.calendar.activity.DreamDetialActivity;
import cn.bridera.calendar.activity.DreamSearchActivity;
import cn.bridera.calendar.activity.DreamTypeActivity;
import cn.bridera.calendar.activity.FoodAvoidActivity;
import cn.bridera.calendar.activity.MainspeedConstelltionActivity;
import cn.bridera.calendar.activity.XingZuoPeiDuiActivity;
import cn.bridera.calendar.dbservice.DatabaseTool;
import cn.bridera.calendar.util.WheelDataInitManager;

/** Fortune tools: sign pairs, dreams, food. */
public class FortuneTest extends AppTestBase {

	/** Launches the activity with the intent, as its starter does. */
	static <T extends Activity> T launch(Class<T> c, Intent intent) {
		// setup runs create, start and resume; idling the main looper then runs any work the
		// activity posted, so views that are filled from posted tasks are ready before the caller
		// asserts on them.
		T a = Robolectric.buildActivity(c, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** The screen that the last startActivity (from any context) opens, launched with its intent. */
	static <T extends Activity> T next(Context from, Class<T> c) {
		// getNextStartedActivity removes the intent from the application's queue, so each started
		// screen can be checked only once; if nothing was started, i is null and the next line
		// throws NullPointerException.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return launch(c, i);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> column(String sql, String... args) {
		// The file is opened read-only, so a query here cannot change rows the app later reads.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		Cursor c = db.rawQuery(sql, args);
		List<String> l = new ArrayList<String>();
		// Only the first column of each row is kept, in the order SQLite returns the rows.
		while (c.moveToNext())
			l.add(c.getString(0));
		// Closing both the cursor and the database releases the file for the next call.
		c.close();
		db.close();
		return l;
	}

	/** Two wheels pick 狮子座 and 射手座; the pair screen shows both signs and that pair's row. */
	@Test
	public void signPairMatch() throws Exception {
		startApp();
		MainspeedConstelltionActivity speed = launch(MainspeedConstelltionActivity.class,
				new Intent(app, MainspeedConstelltionActivity.class));
		// The manager is read from a private field by reflection; the field name is kept exactly
		// as the activity spells it.
		WheelDataInitManager wheels = (WheelDataInitManager) MonthCalendarTest.field(speed, "wheelDataInitManger");
		// These are wheel positions, not sign numbers: the expected header ties position 4 on the
		// first wheel to 狮子座男 and position 8 on the second wheel to 射手座女.
		wheels.wv_year.setCurrentItem(4);
		wheels.wv_month.setCurrentItem(8);
		speed.findViewById(R.id.btn_peidui_ok).performClick();
		XingZuoPeiDuiActivity pair = next(speed, XingZuoPeiDuiActivity.class);
		assertEquals("狮子座男和射手座女", text(pair, R.id.tv_head));
		assertEquals("狮子座男", text(pair, R.id.peidui_man));
		assertEquals("射手座女", text(pair, R.id.peidui_nv));
		// The score is looked up by the same name that the header shows, so a change to the peidui
		// data does not break the test.
		assertEquals(column("select score from peidui where name=?", "狮子座男和射手座女").get(0), text(pair, R.id.tv_point));
		// getCreatedFromResId shows which drawable resource the woman's image was built from.
		assertEquals(R.drawable.sheshou, shadowOf(((ImageView) pair.findViewById(R.id.peidui_nv_image)).getDrawable()).getCreatedFromResId());
	}

	/** 11 type buttons; a type lists its dreams; a dream opens its interpretation. */
	@Test
	public void dreamTypesAndDetail() throws Exception {
		startApp();
		DreamActivity dreams = launch(DreamActivity.class, new Intent(app, DreamActivity.class));
		// The test assumes the buttons follow this query's order and that there are at least 11
		// types; with fewer, get(i) throws.
		List<String> types = column("select distinct(Type) from Dream");
		int[] lei = { R.id.lei1, R.id.lei2, R.id.lei3, R.id.lei4, R.id.lei5, R.id.lei6, R.id.lei7, R.id.lei8, R.id.lei9,
				R.id.lei10, R.id.lei11 };
		for (int i = 0; i < 11; i++)
			assertEquals(types.get(i), text(dreams, lei[i]));
		// lei2 is the second button, so its list must match types.get(1).
		dreams.findViewById(R.id.lei2).performClick();
		DreamTypeActivity type = next(dreams, DreamTypeActivity.class);
		GridView grid = (GridView) type.findViewById(R.id.gridview_dream_name);
		List<String> names = column("select DreamName from Dream where Type=?", types.get(1));
		// The grid must have created one child view for every dream stored under that type.
		assertEquals(names.size(), grid.getChildCount());
		assertEquals(names.get(1), ((TextView) grid.getChildAt(1).findViewById(R.id.dream_name)).getText().toString());
		grid.getChildAt(1).performClick();
		DreamDetialActivity detail = next(type, DreamDetialActivity.class);
		assertEquals(names.get(1), text(detail, R.id.detial_title));
		// The test only requires the stored interpretation to appear somewhere within the content
		// view.
		assertTrue(text(detail, R.id.detial_content).contains(
				column("select DreamContent from Dream where DreamName=?", names.get(1)).get(0)));
	}

	/** Search: empty and unmatched words stay with an error; a word lists its matches, 孕妇 cut from the names. */
	@Test
	public void dreamSearch() throws Exception {
		startApp();
		DreamActivity dreams = launch(DreamActivity.class, new Intent(app, DreamActivity.class));
		EditText input = (EditText) dreams.findViewById(R.id.tv_dream);
		// Searching with an empty box must set the Text_null error on the input.
		dreams.findViewById(R.id.search).performClick();
		assertEquals(dreams.getString(R.string.Text_null), input.getError().toString());
		input.setText("没有这个梦");
		dreams.findViewById(R.id.search).performClick();
		assertEquals(dreams.getString(R.string.want_null), input.getError().toString());
		// A word with no match sets want_null and starts no screen.
		assertNull(shadowOf(dreams).getNextStartedActivity());
		input.setText("鱼");
		dreams.findViewById(R.id.search).performClick();
		DreamSearchActivity search = next(dreams, DreamSearchActivity.class);
		GridView grid = (GridView) search.findViewById(R.id.gridview_dream_search);
		// 鱼 has exactly one match; the grid label 梦见鱼 drops the 孕妇 that the detail title keeps.
		assertEquals(1, grid.getChildCount());
		assertEquals("梦见鱼", ((TextView) grid.getChildAt(0).findViewById(R.id.dream_name)).getText().toString());
		grid.getChildAt(0).performClick();
		assertEquals("孕妇梦见鱼", text(next(search, DreamDetialActivity.class), R.id.detial_title));
	}

	/** The food list follows the search text: all rows, the matching ones, none (hidden), all again. */
	@Test
	public void foodListFollowsSearch() throws Exception {
		startApp();
		FoodAvoidActivity food = launch(FoodAvoidActivity.class, new Intent(app, FoodAvoidActivity.class));
		ListView list = (ListView) food.findViewById(R.id.listView);
		EditText search = (EditText) food.findViewById(R.id.searchText);
		int all = column("select content from foodAvoid").size();
		assertEquals(all, list.getAdapter().getCount());
		search.setText("茶");
		// Idling lets filtering that runs after setText finish before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> tea = column("select content from foodAvoid where content like ?", "%茶%");
		assertEquals(tea.size(), list.getAdapter().getCount());
		assertEquals(View.VISIBLE, list.getVisibility());
		search.setText("石头");
		// No idle is done here, so the list must be hidden synchronously when the text changes.
		assertEquals(View.INVISIBLE, list.getVisibility());
		// A blank search of one space shows every row again, just like an empty box.
		search.setText(" ");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(all, list.getAdapter().getCount());
	}
}

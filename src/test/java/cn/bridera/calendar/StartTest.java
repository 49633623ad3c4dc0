/*
 * Checks a fresh install started with no network. After one launch, the main calendar database
 * must exist with the expected schema version and seeded rows, the reference database must sit in
 * DatabaseTool.DB_DIR, and each media folder must exist. The count helper reads single-number
 * query results.
 */
package cn.bridera.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import java.io.File;

import org.junit.Test;

import cn.bridera.calendar.dbservice.DatabaseTool;
import cn.bridera.calendar.util.FileTool;

public class StartTest extends AppTestBase {

	/** A first run with no network: the databases are copied, the folders made, and the main screen opens. */
	@Test
	public void firstRunCopiesDatabasesAndOpensMainScreen() throws Exception {
		// Removing the active network makes the first run rely only on bundled data, so the copied
		// databases cannot depend on a download.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Precondition: the database is absent before startup, so whatever exists afterwards was
		// created by this launch.
		assertTrue(!app.getDatabasePath("bcalendar.db").exists());

		startApp();

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("bcalendar.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		assertEquals(66, db.getVersion());
		assertEquals(5, count(db, "select count(*) from file"));
		assertEquals(21, count(db, "select count(*) from card"));
		assertTrue(count(db, "select count(*) from bmemo where memo_type = 5") > 150);
		db.close();

		// The reference database is opened by file path in DatabaseTool.DB_DIR rather than through
		// getDatabasePath, because it is kept apart from the app's own database folder.
		SQLiteDatabase ref = SQLiteDatabase.openDatabase(new File(DatabaseTool.DB_DIR, "calendar_data.db").getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(720, count(ref, "select count(*) from yiji"));
		ref.close();

		for (String dir : new String[] { FileTool.DIR_PHOTO, FileTool.DIR_RECORD, FileTool.DIR_ICON,
				FileTool.DIR_HEADER, FileTool.DIR_FILE_COVER })
			assertTrue(dir, new File(dir).isDirectory());
		// The marker file is checked in the root FileTool.DIR, not in each subfolder.
		assertTrue(new File(FileTool.DIR, ".nomedia").exists());
	}

	/**
	 * Assumes the query returns at least one row and reads only the first column of the first row;
	 * it suits count(*) queries, which always return one row.
	 */
	private static int count(SQLiteDatabase db, String sql) {
		android.database.Cursor c = db.rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}

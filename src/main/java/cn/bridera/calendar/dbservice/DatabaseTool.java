package cn.bridera.calendar.dbservice;

import android.content.Context;

import cn.bridera.calendar.R;
import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 资料库工具: DB_DIR 是存放 calendar_data.db (和旧版 bridera.db) 的目录, copyDatabase() 把
 * R.raw.calendar_data 拷贝到那里。
 */
public class DatabaseTool {
	/**
	 * The app's database folder. Services read it before any DatabaseTool exists, so it starts
	 * from the running application when there is one, else from the usual device path; every
	 * constructor sets it again from its Context.
	 */
	public static String DB_DIR = defaultDir();

	private Context context;

	public DatabaseTool(Context context) {
		this.context = context;
		DB_DIR = context.getDatabasePath("calendar_data.db").getParent();
	}

	/**
	 * 拷贝资料库: writes R.raw.calendar_data to a temporary file and renames it over
	 * DB_DIR/calendar_data.db, so connections still open on the old file are not broken.
	 */
	public void copyDatabase() {
		File dir = new File(DB_DIR);
		dir.mkdirs();
		File db = new File(dir, "calendar_data.db");
		File tmp = new File(dir, "calendar_data.db.tmp");
		try {
			InputStream is = context.getResources().openRawResource(R.raw.calendar_data);
			try {
				FileOutputStream fos = new FileOutputStream(tmp);
				try {
					byte[] buffer = new byte[8192];
					int count;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				} finally {
					fos.close();
				}
			} finally {
				is.close();
			}
			// 旧的回滚日志不能用在新文件上
			new File(dir, "calendar_data.db-journal").delete();
			if (!tmp.renameTo(db)) {
				Utils.e("拷贝资料库失败: " + db);
			}
		} catch (Exception e) {
			Utils.e("拷贝资料库失败: " + e.toString());
		}
	}

	private static String defaultDir() {
		try {
			Context app = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			if (app != null) {
				return app.getDatabasePath("calendar_data.db").getParent();
			}
		} catch (Exception e) {
			Utils.i("DB_DIR: " + e.toString());
		}
		return "/data/data/cn.bridera.calendar/databases";
	}
}

/*
 * Copies the app database file "bcalendar.db" to or from a fixed backup directory on external
 * storage, chosen by a command string, and reports the outcome as one of four int codes.
 */
package cn.bridera.calendar.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 备份数据库到 SD 卡 acmesoft/backup, 或从那里还原; 在工作线程里同步调用
 */
public class BackupTask {

	public static final String COMMAND_BACKUP = "backupDatabase";
	public static final String COMMAND_RESTORE = "restroeDatabase";

	/** 返回值即 BackupActivity 处理的消息 */
	public static final int BACKUP_SUCCESS = 1;
	public static final int RESTORE_SUCCESS = 2;
	public static final int BACKUP_ERROR = 3;
	public static final int RESTORE_ERROR = 4;

	private static final String DB_NAME = "bcalendar.db";

	private Context mContext;

	public BackupTask(Context context) {
		mContext = context;
	}

	/**
	 * Backup returns BACKUP_SUCCESS or BACKUP_ERROR and restore returns RESTORE_SUCCESS or
	 * RESTORE_ERROR; an unknown command returns BACKUP_ERROR.
	 */
	public int doInBackground(String command) {
		File dbFile = mContext.getDatabasePath(DB_NAME);
		File backupDir = new File(Environment.getExternalStorageDirectory() + File.separator + "acmesoft"
				+ File.separator + "backup");
		File backup = new File(backupDir, DB_NAME);
		if (COMMAND_BACKUP.equals(command)) {
			try {
				// 先把预写日志写回主文件, 复制的才是完整的库
				SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
				Cursor cursor = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
				cursor.moveToFirst();
				cursor.close();
				db.close();
				// mkdirs does nothing if the directory already exists.
				backupDir.mkdirs();
				copyFile(dbFile, backup);
				Utils.i("backup " + backup);
				return BACKUP_SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				return BACKUP_ERROR;
			}
		} else if (COMMAND_RESTORE.equals(command)) {
			try {
				copyFile(backup, dbFile);
				// 旧库的日志不能留给还原后的库
				for (String suffix : new String[] { "-wal", "-shm", "-journal" }) {
					// delete returns false for files that do not exist, and that result is
					// ignored, so absent journals are harmless.
					new File(dbFile.getPath() + suffix).delete();
				}
				Utils.i("restore " + backup);
				return RESTORE_SUCCESS;
			} catch (IOException e) {
				e.printStackTrace();
				return RESTORE_ERROR;
			}
		}
		return BACKUP_ERROR;
	}

	private void copyFile(File src, File dst) throws IOException {
		// If the destination cannot be opened, the source stream is closed before the error is
		// rethrown.
		InputStream in = new FileInputStream(src);
		OutputStream out;
		try {
			out = new FileOutputStream(dst);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1 at end of file.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}

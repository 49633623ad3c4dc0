/*
 * Path strings for an app folder named BCalendar under the external storage root, its subfolders
 * and fixed file names. Nothing here creates a directory or a file.
 */
package cn.bridera.calendar.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的目录与文件
 */
public class FileTool {

	/**
	 * Evaluated once when the class is initialized, so every later constant is built from the
	 * storage root seen at that moment.
	 */
	public static final String DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "BCalendar";
	public static final String DIR_BG = DIR + File.separator + "bg";
	public static final String DIR_ICON = DIR + File.separator + "icon";
	public static final String DIR_PHOTO = DIR + File.separator + "photo";
	public static final String DIR_RECORD = DIR + File.separator + "record";
	public static final String DIR_APK = DIR + File.separator + "apk";
	public static final String DIR_HEADER = DIR + File.separator + "header";
	public static final String DIR_FILE_COVER = DIR + File.separator + "filecover";
	public static final String DIR_Shrink = DIR + File.separator + "shrink";

	/**
	 * The temporary header and icon files sit in the same folders as the final files they stand
	 * beside.
	 */
	public static final String PATH_HEADER = DIR_HEADER + File.separator + "header.jpg";
	public static final String PATH_TEMP_HEADER = DIR_HEADER + File.separator + "temp_header.jpg";
	public static final String PATH_TEMP_ICON = DIR_ICON + File.separator + "temp_icon.jpg";
	public static final String TEMP_ZIP_PATH = DIR + File.separator + "temp.zip";
	public static final String TEMP_FILE_ZIP_PATH = DIR + File.separator + "temp_file.zip";
}

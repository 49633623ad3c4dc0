package cn.bridera.calendar.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bridera.calendar.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 穿梭云工具: 云账户设置、空间套餐、密码摘要、文件打包
 */
public class CloudUtils {

	private static final long MB = 1024 * 1024;
	/** 空间大小(字节), 下标为套餐类型: 0 免费, 1 包月, 2 包年 */
	private static final long[] SPACE_SIZES = { 100 * MB, 1024 * MB, 2048 * MB };
	/** 价格(元), 下标为套餐: 1 包月, 2 包年 */
	private static final float[] SPACE_PRICES = { 0f, 1f, 10f };

	/** 云账户自己的设置文件: islogin, user_information, cloud_space_* 等 */
	public static SharedPreferences getCloudSetting(Context context) {
		return context.getSharedPreferences("cloud_setting", Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getCloudEditor(Context context) {
		return getCloudSetting(context).edit();
	}

	public static long getCloudSpaceSize(int type) {
		return SPACE_SIZES[type];
	}

	public static float getCloudSpacePrice(int combo) {
		return SPACE_PRICES[combo];
	}

	/** 32位小写十六进制 MD5 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 把存在的文件打包到 zipFile (按文件名平铺), 没有可打包的文件或失败时返回 null
	 */
	public static File zipFiles(List<File> files, File zipFile) {
		List<File> exists = new ArrayList<File>();
		for (File file : files) {
			if (file.isFile()) {
				exists.add(file);
			}
		}
		if (exists.isEmpty()) {
			return null;
		}
		zipFile.getParentFile().mkdirs();
		byte[] buffer = new byte[8192];
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			try {
				for (File file : exists) {
					out.putNextEntry(new ZipEntry(file.getName()));
					InputStream in = new FileInputStream(file);
					try {
						int len;
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					out.closeEntry();
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Utils.i("打包失败: " + e.getMessage());
			zipFile.delete();
			return null;
		}
		Utils.i("打包 " + exists.size() + " 个文件: " + zipFile.getPath());
		return zipFile;
	}
}

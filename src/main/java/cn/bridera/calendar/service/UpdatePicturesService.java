/*
 * Copies the pictures listed in every memo into FileTool.DIR_PHOTO as recompressed files. Each is
 * named by the source's last-modified time in milliseconds plus ".jpg" or ".png". onCreate makes
 * the directory, then an AsyncTask reads all memos off the main thread, calls compressPhoto for
 * each path and stops the service when it finishes. compressPhoto decodes the image, applies the
 * EXIF rotation through rotate and getTag, and chooses the sample size and quality from the size
 * of a full-quality encode. Two further helpers copy a file unchanged, one through file channels
 * and one through a buffered stream loop.
 */
package cn.bridera.calendar.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import cn.bridera.calendar.dbservice.BMemoService;
import cn.bridera.calendar.domian.BMemo;
import cn.bridera.calendar.util.FileTool;
import cn.bridera.calendar.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * 把备忘中的图片压缩复制到图片目录下面, 且名字改为 文件最后修改时间 + 后缀 这种格式
 * 
 */
public class UpdatePicturesService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.i("打开复制图片服务");
		File file = new File(FileTool.DIR_PHOTO);
		if (!file.exists()) {
			file.mkdirs();
		}
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of waiting in
		// the default serial queue.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				BMemoService memoService = new BMemoService(
						UpdatePicturesService.this);
				List<BMemo> list = memoService.findAllMemo();
				for (BMemo bMemo : list) {
					String ps = bMemo.getPictures();
					/** 获得图片信息 */
					if (TextUtils.isEmpty(ps)) {
						continue;
					}
					// The bracketed form splits on a literal '|', since a bare "|" is regex
					// alternation. Empty pieces, as from "a.jpg||b.png", are skipped below.
					String[] paths = ps.split("[|]");
					for (String path : paths) {
						if (!TextUtils.isEmpty(path)) {
							String endfix;
							Bitmap.CompressFormat format;
							// JPEG, GIF and BMP sources, and any other ending, are written as
							// JPEG; only a lowercase ".png" ending stays PNG.
							if (path.toLowerCase().endsWith(".jpg")
									|| path.toLowerCase().endsWith(".jpeg")
									|| path.toLowerCase().endsWith(".gif")
									|| path.toLowerCase().endsWith(".bmp")) {
								endfix = ".jpg";
								format = Bitmap.CompressFormat.JPEG;
							} else if (path.endsWith(".png")) {
								endfix = ".png";
								format = Bitmap.CompressFormat.PNG;
							} else {
								endfix = ".jpg";
								format = Bitmap.CompressFormat.JPEG;
							}
							File oldFile = new File(path);
							// A missing source has lastModified 0. Two sources with the same
							// modification time get the same target, and the later write replaces
							// the earlier.
							File newFile = new File(String.valueOf(FileTool.DIR_PHOTO) + File.separator + oldFile.lastModified() + endfix);
							compressPhoto(path, newFile.getPath(), format);
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Runs on the main thread after every path has been handled.
				UpdatePicturesService.this.stopSelf();
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * 压缩图片并保存到新的路径
	 * 
	 * @param path
	 * @param newPath
	 * @param format
	 */
	public void compressPhoto(String path, String newPath,
			Bitmap.CompressFormat format) {
		Utils.i("path : " + path);
		Utils.i("newPath : " + newPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		int be;
		int quality;

		// A full-size RGB_565 decode, two bytes a pixel, serves only to measure the size. A file
		// that cannot be decoded returns here with nothing written.
		options.inSampleSize = 1;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return;
		}

		bitmap = rotate(bitmap, path);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 gives the size that picks the settings below.
		bitmap.compress(format, 100, baos);

		Utils.i("初始大小 : " + (baos.size() / 1024) + "k");
		// Over 4 MiB: sample 4, quality 80. Over 2 MiB: sample 4, quality 90. Over 400 KiB: sample
		// 2, quality 90. Otherwise: full size at quality 90. For example, 3,000,000 bytes exceeds
		// 2,097,152, so each side is cut to a quarter at quality 90.
		if (baos.size() > 1024 * 4096) {
			be = 4;
			quality = 80;
		} else if (baos.size() > 1024 * 2048) {
			be = 4;
			quality = 90;
		} else if (baos.size() > 1024 * 400) {
			be = 2;
			quality = 90;
		} else {
			be = 1;
			quality = 90;
		}
		baos.reset();
		Utils.i("be : " + be + " quality : " + quality);

		options.inSampleSize = be;
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Decoded again at the chosen sample size, and rotated again since the new bitmap is
		// unrotated.
		bitmap = BitmapFactory.decodeFile(path, options);

		rotate(bitmap, path).compress(format, quality, baos);
		Utils.i("压缩后大小 : " + (baos.size() / 1024) + "k");

		byte[] btyeArray = baos.toByteArray();
		File file = new File(newPath);
		FileOutputStream outStream = null;
		try {
			// FileOutputStream replaces any file already at newPath.
			outStream = new FileOutputStream(file);
			outStream.write(btyeArray);
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 修改图片的方向
	 * 
	 * @param bitmap
	 * @param path
	 * @return
	 */
	private Bitmap rotate(Bitmap bitmap, String path) {
		int tag = getTag(path);
		int degree = 0;
		// Only the three pure rotations turn the image; flips, normal and -1 leave it as is.
		switch (tag) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degree = 270;
			break;
		}
		if (degree != 0) {
			/* 旋转图片 动作 */
			Matrix matrix = new Matrix();
			matrix.reset();
			matrix.setRotate(degree);
			// 创建新的图片
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
					.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Returns -1 when the file cannot be read or has no orientation tag.
	 */
	private int getTag(String path) {
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(path);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		int tag = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				-1);
		return tag;
	}

	/***
	 * 
	 * @param source
	 *            源文件
	 * @param target
	 *            目标文件。
	 */
	private void fileChannelCopy(File source, File target) {
		FileInputStream fi = null;
		FileOutputStream fo = null;
		FileChannel in = null;
		FileChannel out = null;
		try {
			fi = new FileInputStream(source);
			fo = new FileOutputStream(target);
			in = fi.getChannel();// 得到对应的文件通道
			out = fo.getChannel();// 得到对应的文件通道
			// Copies the whole source in one transferTo call.
			in.transferTo(0, in.size(), out);// 连接两个通道，并且从in通道读取，然后写入out通道
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fi.close();
				in.close();
				fo.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 以字节输出流和输入流来拷贝文件
	private void copy(File from, File to) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(from));
			out = new BufferedOutputStream(new FileOutputStream(to));

			// Copies in 2048-byte chunks until read returns -1.
			byte[] buffer = new byte[2048];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

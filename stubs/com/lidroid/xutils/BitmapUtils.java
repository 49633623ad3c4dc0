/*
 * Stand-in for xUtils 2 BitmapUtils (not served by any registry): only the members that the app calls.
 * display() shows the loading image, fetches the picture off the main thread and then shows it, or the
 * failed image.
 */
package com.lidroid.xutils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

public class BitmapUtils {

	private final Context context;
	private int loadingImage;
	private int failedImage;
	// 每个视图最后要求的地址 (只在主线程读写)
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		failedImage = resId;
	}

	public void display(final ImageView view, final String url) {
		wanted.put(view, url);
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		HttpUtils.POOL.execute(new Runnable() {
			@Override
			public void run() {
				// Unlike xUtils BitmapUtils, which keeps loaded bitmaps in memory and disk caches,
				// this stub caches nothing, so every display() call downloads and decodes the
				// picture again.
				final Bitmap bitmap = load(url);
				HttpUtils.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(wanted.get(view))) {
							return; // 视图已换了地址
						}
						wanted.remove(view);
						if (bitmap != null) {
							view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
						} else if (failedImage != 0) {
							view.setImageResource(failedImage);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = HttpUtils.open(url);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

/*
 * Stand-in for the GDT ads BannerView (not served by any registry): an empty frame; there is never an ad, so
 * loadAD tells the listener onNoAD on the main thread (unless destroyed first).
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {

	/** 没有广告 */
	public static final int NO_AD = 501;

	private AbstractBannerADListener listener;
	private int refreshSeconds; // 无广告可轮换, 只记下间隔

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
		refreshSeconds = seconds;
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onNoAD(NO_AD);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		removeAllViews();
	}
}

/*
 * Stand-in for the GDT ads NativeAD (not served by any registry): there is never an ad, so loadAD tells the
 * listener onNoAD on the main thread.
 */
package com.qq.e.ads.nativ;

import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAD {

	/** 没有广告 */
	public static final int NO_AD = 501;

	public interface NativeAdListener {
		void onADLoaded(List<NativeADDataRef> list);

		void onNoAD(int errorCode);

		void onADStatusChanged(NativeADDataRef ad);
	}

	private final NativeAdListener listener;

	public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
		this.listener = listener;
	}

	public void loadAD(int count) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(NO_AD);
			}
		});
	}
}

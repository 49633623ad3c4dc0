/*
 * Stand-in for the Mediav ads SDK Mvad (not served by any registry): there is never an ad, so loadAds() tells the listener
 * onNativeAdLoadFailed on the main thread.
 */
package com.mediav.ads.sdk.adcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;
import com.mediav.ads.sdk.interfaces.IMvNativeAdLoader;

public class Mvad {

	public static IMvNativeAdLoader initNativeAdLoader(Activity activity, String adSpaceId,
			final IMvNativeAdListener listener, boolean test) {
		return new IMvNativeAdLoader() {
			@Override
			public void loadAds() {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onNativeAdLoadFailed();
					}
				});
			}
		};
	}
}

/* Stand-in for the Mediav ads SDK IMvNativeAdListener (not served by any registry). */
package com.mediav.ads.sdk.interfaces;

import java.util.ArrayList;

public interface IMvNativeAdListener {

	void onNativeAdLoadSucceeded(ArrayList<IMvNativeAd> nativeAds);

	void onNativeAdLoadFailed();
}

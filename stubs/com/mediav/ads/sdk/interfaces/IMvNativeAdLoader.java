/* Stand-in for the Mediav ads SDK IMvNativeAdLoader (not served by any registry). */
package com.mediav.ads.sdk.interfaces;

public interface IMvNativeAdLoader {

	void loadAds();
}

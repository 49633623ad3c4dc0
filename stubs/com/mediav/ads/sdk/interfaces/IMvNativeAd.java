/* Stand-in for the Mediav ads SDK IMvNativeAd (not served by any registry): one loaded native ad. */
package com.mediav.ads.sdk.interfaces;

import org.json.JSONObject;

public interface IMvNativeAd {

	JSONObject getContent();

	void onAdShowed();

	void onAdClicked();
}

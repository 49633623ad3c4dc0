/* Stand-in for the GDT ads NativeADDataRef (not served by any registry): one loaded native ad. */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

	String getTitle();

	String getDesc();

	String getIconUrl();

	String getImgUrl();

	void onExposured(View view);

	void onClicked(View view);
}

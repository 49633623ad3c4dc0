/* Stand-in for the GDT ads AbstractBannerADListener (not served by any registry). */
package com.qq.e.ads.banner;

public abstract class AbstractBannerADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}

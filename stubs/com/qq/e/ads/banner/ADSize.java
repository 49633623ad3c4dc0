/* Stand-in for the GDT ads ADSize (not served by any registry). */
package com.qq.e.ads.banner;

public enum ADSize {
	BANNER
}

/* Stand-in for the Tencent QQ SDK ThreadManager (not served by any registry). */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {

	/** 主线程的 Handler */
	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}

/* Part of the iFlytek speech SDK stand-in (not served by any registry): what recognizer and synthesizer share. */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

abstract class SpeechEngine {

	final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();

	/** 在主线程告知初始化完成 */
	void init(final InitListener listener) {
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	/** PARAMS 为 null 时清空所有参数 */
	public boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key) && value == null) {
			params.clear();
		} else {
			params.put(key, value);
		}
		return true;
	}
}

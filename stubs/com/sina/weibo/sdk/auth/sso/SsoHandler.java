/*
 * Stand-in for the Weibo SDK SsoHandler (not served by any registry): the sign-in never reaches Weibo; it ends as cancelled by the
 * user, reported on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private WeiboAuthListener pending;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	public void authorize(WeiboAuthListener listener) {
		pending = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authorizeCallBack(0, Activity.RESULT_CANCELED, null);
			}
		});
	}

	/** 把授权结果交给等待中的监听器: 总是取消 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		WeiboAuthListener listener = pending;
		pending = null;
		if (listener != null) {
			listener.onCancel();
		}
	}
}

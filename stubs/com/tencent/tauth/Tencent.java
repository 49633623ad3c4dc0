/*
 * Stand-in for the Tencent QQ SDK entry point (not served by any registry): nothing is sent. Sign-in reports
 * that the user cancelled, sharing reports an error, and the session is never valid.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.ThreadManager;

public class Tencent {

	/** 无法连接 QQ */
	public static final int ERROR_UNAVAILABLE = -6;

	private final QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/** 不会发出请求, 也就没有结果要处理 */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onCancel();
			}
		});
	}

	public void logout(Context context) {
		token.setAccessToken(null, "0");
		token.setOpenId(null);
	}

	public boolean isSessionValid() {
		return false;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		fail(listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		fail(listener);
	}

	/** 在主线程报告错误 */
	public static void fail(final IUiListener listener) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(ERROR_UNAVAILABLE, "无法连接QQ", null));
			}
		});
	}
}

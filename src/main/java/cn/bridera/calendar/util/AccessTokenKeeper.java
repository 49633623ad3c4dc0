/*
 * Stores an Oauth2AccessToken's uid, token string and expiry in a private "weibo_token"
 * preferences file and rebuilds the token from those keys. Whether "access_token" is present
 * decides whether a saved token exists.
 */
package cn.bridera.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存微博授权的 Token (uid, token, 到期时刻) 到自己的设置文件
 */
public class AccessTokenKeeper {

	private static final String PREFERENCES_NAME = "weibo_token";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null token leaves any saved token untouched.
		if (token == null) {
			return;
		}
		// commit writes before returning, so a read right after this sees the new values.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime())
				.commit();
	}

	/** 没有保存过时返回 null */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String token = pref.getString("access_token", null);
		if (token == null) {
			return null;
		}
		// "expires_in" holds the value from getExpiresTime rather than a duration; a missing uid
		// or expiry falls back to "" and 0.
		return new Oauth2AccessToken(token, pref.getString("uid", ""), pref.getLong("expires_in", 0));
	}
}

/* Stand-in for the Tencent QQ SDK QQToken (not served by any registry): the access token and open id. */
package com.tencent.connect.auth;

public class QQToken {

	private String accessToken;
	private long expiresAt;
	private String openId;

	/** expiresIn: 有效秒数 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public String getAccessToken() {
		return System.currentTimeMillis() < expiresAt ? accessToken : null;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}

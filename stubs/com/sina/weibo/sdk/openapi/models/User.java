/* Stand-in for the Weibo SDK User (not served by any registry): a Weibo user read from JSON. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String name;
	public String gender;
	public String profile_image_url;
	public String location;

	/** 解析失败时返回 null */
	public static User parse(String json) {
		try {
			JSONObject o = new JSONObject(json);
			User user = new User();
			user.name = o.optString("name");
			user.gender = o.optString("gender");
			user.profile_image_url = o.optString("profile_image_url");
			user.location = o.optString("location");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}

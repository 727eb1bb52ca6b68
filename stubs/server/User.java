/*
 * Part of the stand-in for the app's backend (see ReplacementServer): a stored user account and
 * its USER JSON shape (the keys data/UserInfo.getInfoByJson reads).
 */
package server;

import com.google.gson.JsonObject;

public final class User {
	public String code;
	/** the login name: the phone number given at registration */
	public String uname;
	public String pwd;
	public String phone;
	/** 1 personal, 2 enterprise */
	public int type = 1;
	/** the nickname */
	public String desc = "";
	public String name = "";
	public String tpicurl;
	public String signature = "";
	public String address = "";
	/** 1 man, 2 woman, 0 not given */
	public int sex;
	public int age;
	public int newMessage;
	public int newFriendCount;
	public int drawCount;
	/** the bound Changba account (/account/bindChangBa): its id and address, or null */
	public String changbaId;
	public String changbaIdUrl;
	/** push ids from /account/bind/getui and /account/bind/xiaomitui */
	public String getuiClientId;
	public String xiaomiClientId;

	static User fromJson(JsonObject o) {
		User u = new User();
		u.code = o.get("code").getAsString();
		u.pwd = o.get("pwd").getAsString();
		u.phone = o.get("phone").getAsString();
		u.uname = o.has("uname") ? o.get("uname").getAsString() : u.phone;
		u.type = o.has("type") ? o.get("type").getAsInt() : 1;
		u.desc = o.has("desc") ? o.get("desc").getAsString() : "";
		u.name = o.has("name") ? o.get("name").getAsString() : "";
		u.tpicurl = o.has("tpicurl") ? o.get("tpicurl").getAsString() : null;
		u.changbaId = o.has("changbaId") ? o.get("changbaId").getAsString() : null;
		u.changbaIdUrl = o.has("changbaIdUrl") ? o.get("changbaIdUrl").getAsString() : null;
		JsonObject member = o.has("member") ? o.getAsJsonObject("member") : new JsonObject();
		u.signature = member.has("signature") ? member.get("signature").getAsString() : "";
		u.address = member.has("address") ? member.get("address").getAsString() : "";
		u.sex = member.has("sex") ? member.get("sex").getAsInt() : 0;
		u.age = member.has("age") ? member.get("age").getAsInt() : 0;
		JsonObject data = o.has("userData") ? o.getAsJsonObject("userData") : new JsonObject();
		u.drawCount = data.has("drawCount") ? data.get("drawCount").getAsInt() : 0;
		return u;
	}

	/** the whole user as the app stores it, with the token the app is to keep */
	JsonObject toJson(String token) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("desc", desc);
		o.addProperty("name", name);
		o.addProperty("phone", phone);
		o.addProperty("type", type);
		if (tpicurl != null) {
			o.addProperty("tpicurl", tpicurl);
		}
		o.addProperty("token", token);
		if (changbaIdUrl != null) {
			o.addProperty("changbaId", changbaId);
			o.addProperty("changbaIdUrl", changbaIdUrl);
		}
		JsonObject member = new JsonObject();
		member.addProperty("signature", signature);
		member.addProperty("address", address);
		if (sex != 0) {
			member.addProperty("sex", sex);
		}
		member.addProperty("age", age);
		o.add("member", member);
		JsonObject data = new JsonObject();
		data.addProperty("newMessage", newMessage);
		data.addProperty("newFriendCount", newFriendCount);
		data.addProperty("drawCount", drawCount);
		o.add("userData", data);
		return o;
	}

	/** the user as others see it (in comments, sign-ups, events): no token, no counters */
	JsonObject toPublicJson() {
		JsonObject o = toJson(null);
		o.remove("token");
		o.remove("userData");
		return o;
	}
}

/*
 * Part of the stand-in for the app's backend (see ReplacementServer): accounts. Login,
 * registration with an image captcha and an SMS code, password reset and change, the profile, the
 * avatar upload and the push ids. No SMS leaves the server: the code is kept as the last one sent
 * to the phone (Store.lastSmsCode) and, as the app expects, returned by /getCode.
 */
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Registers one handler per account path; each handler checks the call's parameters, throws Fail
 * with a message for the app, and changes the shared Store. Registration and password reset run in
 * steps. captchaUrl or captchaImage stores a captcha per phone. getCode or sendCodeByPhone checks
 * that captcha and stores an SMS code under a random session key. reg or findPwd looks up that
 * key, compares the code and removes the session, so each session serves one success. Captcha
 * images draw each digit from a 3x5 glyph, scaled by four, over random grey noise.
 */
final class AccountApi {
	/** 3x5 glyphs of the digits 0-9, row by row */
	private static final String[] DIGITS = {
			"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

	void install(ReplacementServer s) {
		s.on("/login", this::login);
		s.on("/yzm/geturl", this::captchaUrl);
		s.onPattern("/yzm/([^/]+)\\.png", this::captchaImage);
		s.on("/getCode", this::getCode);
		s.on("/reg", this::reg);
		s.on("/sendCodeByPhone", this::sendCodeByPhone);
		s.on("/findPwd", this::findPwd);
		s.on("/account/currentuser", c -> c.user().toJson(c.param("token")));
		s.on("/account/save", this::save);
		s.on("/account/setterHead", this::setterHead);
		s.on("/account/modifyPassword", this::modifyPassword);
		s.on("/account/bind/getui", c -> {
			c.user(-1).getuiClientId = c.param("clientId");
			return null;
		});
		s.on("/account/bind/xiaomitui", c -> {
			c.user(-1).xiaomiClientId = c.param("xiaomiclientId");
			return null;
		});
	}

	private Object login(Call c) throws Fail {
		if (!c.has("uname")) {
			throw new Fail("请输入用户名");
		}
		String uname = c.param("uname").trim();
		User found = null;
		for (User u : c.store.users.values()) {
			// A username match replaces any earlier pick, while a phone match counts only when
			// nothing is picked yet, so a user whose name equals the input wins over one whose
			// phone does.
			if (u.uname.equals(uname) || found == null && u.phone.equals(uname)) {
				found = u;
			}
		}
		if (found == null) {
			throw new Fail("用户不存在");
		}
		if (!found.pwd.equals(c.param("pwd"))) {
			throw new Fail("密码错误");
		}
		return found.toJson(c.store.issueToken(found));
	}

	private Object captchaUrl(Call c) throws Fail {
		String tel = phone(c, "tel");
		c.store.captchas.put(tel, c.store.digits(4));
		JsonObject o = new JsonObject();
		o.addProperty("img", "/yzm/" + tel + ".png");
		return o;
	}

	/** the captcha image of a phone; asked again with a query (the app's reload) it shows a new captcha */
	private Object captchaImage(Call c) throws IOException {
		String tel = c.match.group(1);
		String text = c.store.captchas.get(tel);
		if (text == null || c.query != null) {
			text = c.store.digits(4);
			c.store.captchas.put(tel, text);
		}
		int scale = 4;
		BufferedImage img = new BufferedImage(text.length() * 4 * scale + scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				img.setRGB(x, y, c.store.random.nextInt(8) == 0 ? 0xb0b0b0 : 0xf4f4f4);
			}
		}
		for (int i = 0; i < text.length(); i++) {
			String glyph = DIGITS[text.charAt(i) - '0'];
			int color = 0x202060 + 0x301000 * (i % 3);
			for (int k = 0; k < 15; k++) {
				if (glyph.charAt(k) == '1') {
					int x0 = (i * 4 + 1 + k % 3) * scale;
					int y0 = (1 + k / 3) * scale;
					for (int x = x0; x < x0 + scale; x++) {
						for (int y = y0; y < y0 + scale; y++) {
							img.setRGB(x, y, color);
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return new Body(200, "image/png", out.toByteArray());
	}

	private Object getCode(Call c) throws Fail {
		String phone = phone(c, "key");
		checkCaptcha(c, phone);
		if (c.store.userByPhone(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		int type = c.intParam("type", 1) == 2 ? 2 : 1;
		Store.Sms sms = sendSms(c.store, phone, type);
		JsonObject o = new JsonObject();
		o.addProperty("code", sessionOf(c.store, sms));
		o.addProperty("validatecode", sms.validatecode);
		return o;
	}

	private Object reg(Call c) throws Fail {
		Store.Sms sms = checkSms(c);
		if (!c.has("pwd")) {
			throw new Fail("密码不能为空");
		}
		if (c.store.userByPhone(sms.phone) != null) {
			throw new Fail("该手机号已注册");
		}
		c.store.sms.remove(c.param("code"));
		User u = new User();
		int n = c.store.users.size() + 1001;
		while (c.store.users.containsKey("u" + n)) {
			n++;
		}
		u.code = "u" + n;
		u.uname = sms.phone;
		u.phone = sms.phone;
		u.pwd = c.param("pwd");
		u.type = sms.type;
		u.drawCount = c.store.seed.getAsJsonObject("lottery").get("newUserDraws").getAsInt();
		c.store.users.put(u.code, u);
		return u.toJson(c.store.issueToken(u));
	}

	private Object sendCodeByPhone(Call c) throws Fail {
		String phone = phone(c, "phone");
		checkCaptcha(c, phone);
		if (c.store.userByPhone(phone) == null) {
			throw new Fail("该手机号未注册");
		}
		JsonObject o = new JsonObject();
		o.addProperty("code", sessionOf(c.store, sendSms(c.store, phone, 0)));
		return o;
	}

	private Object findPwd(Call c) throws Fail {
		Store.Sms sms = checkSms(c);
		if (!c.has("pwd")) {
			throw new Fail("密码不能为空");
		}
		User u = c.store.userByPhone(sms.phone);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		c.store.sms.remove(c.param("code"));
		u.pwd = c.param("pwd");
		return null;
	}

	private Object save(Call c) throws Fail {
		User u = c.user();
		int age = u.age;
		if (c.has("age")) {
			try {
				age = Integer.parseInt(c.param("age").trim());
			} catch (NumberFormatException e) {
				throw new Fail("年龄只能是数字");
			}
		}
		if (c.has("sex") && !c.param("sex").equals("1") && !c.param("sex").equals("2")) {
			throw new Fail("性别不对");
		}
		if (c.has("phone")) {
			User other = c.store.userByPhone(c.param("phone"));
			if (other != null && other != u) {
				throw new Fail("该手机号已被使用");
			}
			u.phone = c.param("phone");
		}
		if (c.has("nickname")) {
			u.desc = c.param("nickname");
		}
		if (c.has("name")) {
			u.name = c.param("name");
		}
		if (c.has("signature")) {
			u.signature = c.param("signature");
		}
		if (c.has("sex")) {
			u.sex = Integer.parseInt(c.param("sex"));
		}
		u.age = age;
		return u.toJson(c.param("token"));
	}

	private Object setterHead(Call c) throws Fail {
		User u = c.user();
		Call.Part tpic = c.file("tpic");
		if (tpic == null || tpic.bytes.length == 0) {
			throw new Fail("请选择头像");
		}
		u.tpicurl = c.store.putFile(tpic);
		return u.toJson(c.param("token"));
	}

	private Object modifyPassword(Call c) throws Fail {
		User u = c.user();
		if (!u.pwd.equals(c.param("pwd"))) {
			throw new Fail("原密码错误");
		}
		if (!c.has("newpwd")) {
			throw new Fail("新密码不能为空");
		}
		u.pwd = c.param("newpwd");
		return null;
	}

	private static String phone(Call c, String field) throws Fail {
		String phone = c.param(field) == null ? "" : c.param(field).trim();
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号");
		}
		return phone;
	}

	private static void checkCaptcha(Call c, String phone) throws Fail {
		String captcha = c.store.captchas.get(phone);
		if (captcha == null || !captcha.equalsIgnoreCase(c.param("yzm") == null ? "" : c.param("yzm").trim())) {
			throw new Fail("图片验证码错误");
		}
	}

	private static Store.Sms sendSms(Store store, String phone, int type) {
		Store.Sms sms = new Store.Sms(phone, type, store.digits(6));
		store.lastSms.put(phone, sms.validatecode);
		return sms;
	}

	private static String sessionOf(Store store, Store.Sms sms) {
		String code = UUID.randomUUID().toString().replace("-", "");
		store.sms.put(code, sms);
		return code;
	}

	private static Store.Sms checkSms(Call c) throws Fail {
		Store.Sms sms = c.param("code") == null ? null : c.store.sms.get(c.param("code"));
		if (sms == null) {
			throw new Fail("请先获取验证码");
		}
		if (!sms.validatecode.equals(c.param("validateCode") == null ? "" : c.param("validateCode").trim())) {
			throw new Fail("验证码错误");
		}
		return sms;
	}
}

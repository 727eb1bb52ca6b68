/*
 * Part of the stand-in for the app's backend (see ReplacementServer): a reply body sent as it is
 * (bare JSON, a web page, an image or an uploaded file).
 */
package server;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

final class Body {
	final int status;
	final String type;
	final byte[] bytes;

	Body(int status, String type, byte[] bytes) {
		this.status = status;
		this.type = type;
		this.bytes = bytes;
	}

	static Body json(int status, JsonElement json) {
		return new Body(status, "application/json;charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	static Body json(JsonElement json) {
		return json(200, json);
	}
}

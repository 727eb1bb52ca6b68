/*
 * Part of the stand-in for the app's backend (see ReplacementServer): a refused request, answered
 * as {"result":false,"errorCode":code,"message":…}. -200 means "log in again".
 */
package server;

final class Fail extends Exception {
	final int code;

	Fail(String message) {
		this(-1, message);
	}

	Fail(int code, String message) {
		super(message);
		this.code = code;
	}
}

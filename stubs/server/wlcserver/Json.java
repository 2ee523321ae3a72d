/*
 * Part of the backend stand-in (see StubServer): the common shapes of its JSON replies.
 */
package wlcserver;

import com.google.gson.JsonObject;

class Json {

	static JsonObject code(int resCode, String msg) {
		JsonObject json = new JsonObject();
		json.addProperty("res_code", resCode);
		json.addProperty("res_msg", msg);
		return json;
	}

	static JsonObject ok(String msg) {
		return code(1, msg);
	}

	static JsonObject fail(String msg) {
		return code(0, msg);
	}
}

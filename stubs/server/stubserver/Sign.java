// 本地服务器（代替 app 后端）：签名报文（见 PROTOCOL.md）的校验与回复
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.sf.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sign {

	/** 除 sign/signature 外的顶层字段按名排序，name=value 用 & 连接，取小写 MD5 */
	static String sign(JSONObject obj) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Object k : obj.keySet()) {
			String name = String.valueOf(k);
			if (!"sign".equals(name) && !"signature".equals(name)) {
				names.add(name);
			}
		}
		Collections.sort(names);
		StringBuilder sb = new StringBuilder();
		for (String name : names) {
			Object v = obj.get(name);
			sb.append(sb.length() > 0 ? "&" : "").append(name).append('=').append(v instanceof String ? (String) v : String.valueOf(v));
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** 请求签名是否正确 */
	static boolean check(String body) {
		try {
			JSONObject req = JSONObject.fromObject(body);
			return req.optString("sign").equals(sign(req));
		} catch (Exception e) {
			return false;
		}
	}

	/** interface3.0 的回复：ret_code、ret_msg（文字或对象）、ret_data（可无）、timeStamp、signature */
	static String reply(String code, Object msg, JsonElement data) throws Exception {
		JsonObject r = new JsonObject();
		r.addProperty("ret_code", code);
		r.add("ret_msg", msg instanceof JsonElement ? (JsonElement) msg : new JsonPrimitive(String.valueOf(msg)));
		if (data != null) {
			r.add("ret_data", data);
		}
		r.addProperty("timeStamp", String.valueOf(System.currentTimeMillis()));
		// 按 app 解析出的样子（net.sf.json）计算签名
		r.addProperty("signature", sign(JSONObject.fromObject(Store.GSON.toJson(r))));
		return Store.GSON.toJson(r);
	}
}

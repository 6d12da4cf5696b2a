// 本地服务器（代替 app 后端）：推送端口 8090（一行一帧，URL 编码的 JSON 数组；登录、心跳、推送与回执）
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Push {
	/** userCode（userid + "0"）→ 在线连接 */
	private static final Map<String, Socket> online = new HashMap<String, Socket>();
	/** userCode → 还没收到回执的推送 */
	private static final Map<String, List<JsonObject>> pending = new HashMap<String, List<JsonObject>>();

	static void start(int port) throws Exception {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = server.accept();
						new Thread(new Runnable() {
							public void run() {
								talk(s);
							}
						}).start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void talk(Socket s) {
		String code = null;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty()) {
					continue;
				}
				String text = line.startsWith("[") ? line : URLDecoder.decode(line, "UTF-8");
				JsonArray a = new JsonParser().parse(text).getAsJsonArray();
				if (a.size() != 1) {
					continue;
				}
				JsonObject m = a.get(0).getAsJsonObject();
				String flag = Store.s(m, "flag");
				if ("2".equals(flag)) {
					code = Store.s(m, "userCode");
					Main.log("push login " + code);
					write(s, Store.o("flag", "2", "eachData", "ok"));
					synchronized (Push.class) {
						online.put(code, s);
						for (JsonObject p : list(code)) {
							write(s, p);
						}
					}
				} else if ("0".equals(flag)) {
					Main.log("push ping " + code);
					write(s, Store.o("flag", "0", "eachData", "ok"));
				} else if ("4".equals(flag)) {
					synchronized (Push.class) {
						for (Iterator<JsonObject> it = list(code).iterator(); it.hasNext();) {
							if (Store.s(it.next(), "cback").equals(Store.s(m, "id"))) {
								it.remove();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Main.log("push connection closed: " + e);
		} finally {
			synchronized (Push.class) {
				if (code != null && online.get(code) == s) {
					online.remove(code);
				}
			}
			try {
				s.close();
			} catch (Exception ignored) {
			}
		}
	}

	private static List<JsonObject> list(String code) {
		if (!pending.containsKey(code)) {
			pending.put(code, new ArrayList<JsonObject>());
		}
		return pending.get(code);
	}

	private static void write(Socket s, JsonObject m) {
		try {
			JsonArray a = new JsonArray();
			a.add(m);
			String line = URLEncoder.encode(Store.GSON.toJson(a), "UTF-8") + "\n";
			synchronized (s) {
				OutputStream os = s.getOutputStream();
				os.write(line.getBytes(StandardCharsets.UTF_8));
				os.flush();
			}
		} catch (Exception e) {
			Main.log("push write failed: " + e);
		}
	}

	/** 推送服务断开用户 code（userid + "0"）的长连接，如推送服务重启时；客户端应自己重连 */
	static synchronized boolean drop(String code) {
		Socket s = online.remove(code);
		if (s == null) {
			return false;
		}
		try {
			s.close();
		} catch (Exception ignored) {
		}
		Main.log("push drop " + code);
		return true;
	}

	/** 推送给家长 userid：mdFlag 07 赞、08 评论、09 回复、10 通知…；id 是动态或通知的编号 */
	static synchronized void send(String userid, String mdFlag, String id, String sender, String text) {
		JsonObject who = Store.person(sender);
		// 客户端会多次 URL 解码，文字里不留 % 与 +
		String each = text.replace("%", "％").replace("+", "＋");
		JsonObject m = Store.o("flag", "3", "cback", Store.token(), "id", Store.n(Store.o("v", id), "v", 0), "mdFlag", mdFlag,
				"sender", sender, "eachData", each, "date", Store.now(), "senderName", who == null ? "" : Store.s(who, "name"),
				"url", "");
		String code = userid + "0";
		list(code).add(m);
		Main.log("push " + mdFlag + " to " + code + ": " + each);
		if (online.containsKey(code)) {
			write(online.get(code), m);
		}
	}

	/** 新的园所通知（状态里没有 pushed 标记的）推送 10 给班级的每个家长 */
	static void announceNotices() {
		for (JsonObject n : Store.all("notices", null, null)) {
			JsonElement pushed = n.get("pushed");
			if (pushed == null || !pushed.getAsBoolean()) {
				n.addProperty("pushed", true);
				for (JsonObject b : Store.all("babies", "class_id", Store.s(n, "class_id"))) {
					for (JsonObject l : Store.all("users", "baby_id", Store.s(b, "baby_id"))) {
						send(Store.s(l, "userid"), "10", Store.s(n, "message_id"), Store.s(n, "sender"), Store.s(n, "content"));
					}
				}
			}
		}
	}
}

// 本地服务器（代替 app 后端）：启动、证书、HTTP/HTTPS 路由、静态文件与 H5 页面
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Main {
	static File out; // target/server
	static File files; // 上传与生成的文件（静态主机）

	/** 一个请求：路径、查询参数、表单或 JSON 字段、上传的文件 */
	static class Req {
		String path;
		String raw = "";
		Map<String, String> query = new LinkedHashMap<String, String>();
		JsonObject body = new JsonObject();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		Map<String, String> fileNames = new LinkedHashMap<String, String>();

		String q(String k) {
			return query.containsKey(k) ? query.get(k) : Store.s(body, k);
		}
	}

	public static void main(String[] args) throws Exception {
		File root = new File(args.length > 0 ? args[0] : ".").getCanonicalFile();
		out = new File(root, "target/server");
		files = new File(out, "files");
		files.mkdirs();
		Store.stateFile = new File(out, "state.json");
		if (!Store.stateFile.exists()) {
			Files.copy(new File(root, "stubs/server/seed.json").toPath(), Store.stateFile.toPath());
		}
		Store.sync();
		Upload.seedFiles();
		List<String> hosts = hosts(new File(root, "stubs/hosts"));
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		};
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", handler);
		http.setExecutor(Executors.newFixedThreadPool(8));
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl(hosts)));
		https.createContext("/", handler);
		https.setExecutor(Executors.newFixedThreadPool(4));
		Push.start(8090);
		http.start();
		https.start();
		log("listening on 127.0.0.1:80, :443, push :8090; state " + Store.stateFile);
		Files.write(new File(out, "ready").toPath(), "ok".getBytes());
	}

	static void log(String msg) {
		System.out.println(Store.now() + " " + msg);
		System.out.flush();
	}

	static List<String> hosts(File f) throws Exception {
		List<String> list = new ArrayList<String>();
		for (String line : Files.readAllLines(f.toPath())) {
			String[] p = line.trim().split("\\s+");
			for (int i = 1; i < p.length && !line.trim().startsWith("#"); i++) {
				list.add(p[i]);
			}
		}
		return list;
	}

	/** 自签名证书：subjectAltName 覆盖 hosts 文件里的每个名字；导出 trust.jks 给 app 的 JVM */
	static SSLContext ssl(List<String> hosts) throws Exception {
		File ks = new File(out, "server.jks");
		File trust = new File(out, "trust.jks");
		File stamp = new File(out, "server.hosts");
		String san = "dns:localhost,ip:127.0.0.1";
		for (String h : hosts) {
			san += ",dns:" + h;
		}
		if (!ks.exists() || !trust.exists() || !stamp.exists() || !new String(Files.readAllBytes(stamp.toPath())).equals(san)) {
			ks.delete();
			trust.delete();
			File cer = new File(out, "server.cer");
			keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
					"-dname", "CN=stubserver", "-ext", "SAN=" + san, "-keystore", ks.getPath(), "-storepass", "changeit",
					"-keypass", "changeit", "-storetype", "JKS");
			keytool("-exportcert", "-alias", "server", "-keystore", ks.getPath(), "-storepass", "changeit", "-file", cer.getPath());
			keytool("-importcert", "-noprompt", "-alias", "server", "-file", cer.getPath(), "-keystore", trust.getPath(),
					"-storepass", "changeit", "-storetype", "JKS");
			Files.write(stamp.toPath(), san.getBytes());
		}
		KeyStore store = KeyStore.getInstance("JKS");
		store.load(new FileInputStream(ks), "changeit".toCharArray());
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	static void keytool(String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
		for (String a : args) {
			cmd.add(a);
		}
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String text = new String(read(p.getInputStream()), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed: " + text);
		}
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	// ---------------- 路由 ----------------

	static void serve(HttpExchange ex) {
		try {
			Req req = new Req();
			req.path = ex.getRequestURI().getRawPath();
			String qs = ex.getRequestURI().getRawQuery();
			if (qs != null) {
				for (String kv : qs.split("&")) {
					int i = kv.indexOf('=');
					req.query.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"),
							i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
				}
			}
			req.path = URLDecoder.decode(req.path, "UTF-8");
			byte[] body = read(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				Upload.parse(req, body, type);
			} else {
				req.raw = new String(body, StandardCharsets.UTF_8).trim();
				if (req.raw.startsWith("{")) {
					req.body = new JsonParser().parse(req.raw).getAsJsonObject();
				}
			}
			String p = req.path;
			String text = null;
			String ctype = "application/json; charset=utf-8";
			if (p.equals("/push/drop")) {
				send(ex, 200, "text/plain; charset=utf-8", (Push.drop(req.q("userCode")) ? "ok" : "offline").getBytes());
				return;
			}
			if (p.startsWith("/api/") || p.startsWith("/mycen/") || p.matches("/upload(Img|Video|FlashImg)") || p.startsWith("/applog/")) {
				synchronized (Store.class) {
					Store.sync();
					if (p.equals("/api/client.php") || p.equals("/api/server.php")) {
						text = V1Api.handle(req, req.q("action"));
					} else if (p.startsWith("/mycen/interface3.0/")) {
						text = I3Api.handle(req, p.substring("/mycen/interface3.0/".length()), false);
					} else if (p.startsWith("/mycen/interface/")) {
						text = I3Api.handle(req, p.substring("/mycen/interface/".length()), true);
						ctype = "text/plain; charset=utf-8";
					} else {
						text = Upload.handle(req);
						ctype = "text/plain; charset=utf-8";
					}
					Store.save();
				}
				log(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + (req.raw.length() > 300 ? req.raw.substring(0, 300) + "…" : req.raw)
						+ " -> " + (text == null ? "404" : text.length() > 300 ? text.substring(0, 300) + "…" : text));
			} else {
				File f = Upload.file(p);
				if (f != null) {
					send(ex, 200, Upload.mime(f.getName()), Files.readAllBytes(f.toPath()));
					return;
				}
				String[] redirect = new String[1];
				synchronized (Store.class) {
					Store.sync();
					text = Pages.page(req, redirect);
				}
				if (redirect[0] != null) {
					ex.getResponseHeaders().set("Location", redirect[0]);
					send(ex, 302, "text/html; charset=utf-8", new byte[0]);
					return;
				}
				ctype = "text/html; charset=utf-8";
			}
			if (text == null) {
				send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes());
			} else {
				send(ex, 200, ctype, text.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] data) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}

// 本地服务器（代替 app 后端）：上传主机（uploadImg/uploadVideo/uploadFlashImg）、multipart 解析、静态文件与生成的图片
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Upload {

	static String handle(Main.Req req) throws Exception {
		String p = req.path;
		if (p.startsWith("/applog/")) {
			Main.log("app error log: " + req.raw);
			return "ok";
		}
		byte[] data = req.files.get("file");
		boolean video = p.equals("/uploadVideo");
		if (!p.equals("/uploadImg") && !video && !p.equals("/uploadFlashImg")) {
			return null;
		}
		JsonArray r = new JsonArray();
		if (data == null) {
			r.add(Store.o("ret_code", "1001", "ret_msg", "没有文件", "original", ""));
		} else {
			String path = store(data, req.fileNames.get("file"), video ? ".mp4" : p.equals("/uploadImg") ? ".jpg" : ".mp3");
			JsonObject o = Store.o("ret_code", "0000", "ret_msg", "上传成功", "original", path);
			if (path.endsWith(".mp4")) {
				o.addProperty("picture", cover(path));
			}
			r.add(o);
		}
		String text = Store.GSON.toJson(r);
		// 图片的回复按调用方的解码方式做 URL 编码；视频与语音的回复调用方直接解析
		return p.equals("/uploadImg") ? URLEncoder.encode(text, "UTF-8") : text;
	}

	/** 存一个上传的文件，返回相对路径 upload/original/日期/编号.扩展名 */
	static String store(byte[] data, String name, String defExt) throws Exception {
		String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : defExt;
		String path = "upload/original/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + Store.token() + ext;
		File f = new File(Main.files, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
		return path;
	}

	/** 视频封面：与视频同名的 .jpg（这里生成一张纯色图） */
	static String cover(String mp4) throws Exception {
		String jpg = mp4.substring(0, mp4.lastIndexOf('.')) + ".jpg";
		image(new File(Main.files, jpg), 320, 240);
		return jpg;
	}

	/** 静态主机：文件本身，或按缩略图命名（…/thumbnail/…/名_type=2_宽_高.扩展名）找到原图 */
	static File file(String path) {
		if (path.contains("..")) {
			return null;
		}
		String p = path.startsWith("/") ? path.substring(1) : path;
		File f = new File(Main.files, p);
		if (f.isFile()) {
			return f;
		}
		String orig = p.replaceFirst("_type=2_\\d+_\\d+(\\.\\w+)$", "$1").replace("thumbnail", "original");
		f = new File(Main.files, orig);
		return f.isFile() ? f : null;
	}

	static String mime(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".ttf") ? "font/ttf"
				: "application/octet-stream";
	}

	// ---------------- multipart ----------------

	static void parse(Main.Req req, byte[] body, String type) throws Exception {
		String boundary = type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceFirst("(?s)^.*?[; ]name=\"([^\"]*)\".*$", "$1");
			if (head.contains("filename=")) {
				req.files.put(name, content);
				req.fileNames.put(name, head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"));
			} else {
				req.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	static int indexOf(byte[] data, byte[] pat, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) {
				if (data[i + j] != pat[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------- 生成的文件 ----------------

	/** 种子里 seed/ 开头的每个文件（头像、广告、模板、装饰、字体、语音…）在启动时生成 */
	static void seedFiles() throws Exception {
		System.setProperty("java.awt.headless", "true");
		walk(Store.db);
		// okhttputils 演示页（com.ixvilia.okhttputils_demo）下载的视频：ftyp 盒后接 4 MB 的 mdat
		File demo = new File(Main.files, "original/group1/M00/00/B5/CoQtrVdgtoCAJN7aAHDeSa6oSDc331.mp4");
		if (!demo.exists()) {
			demo.getParentFile().mkdirs();
			java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(16 + 8 + (4 << 20));
			b.putInt(16).put("ftypisom".getBytes()).putInt(0x200).putInt(8 + (4 << 20)).put("mdat".getBytes());
			Files.write(demo.toPath(), b.array());
		}
	}

	private static void walk(JsonElement e) throws Exception {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				walk(x.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				walk(x);
			}
		} else if (e.isJsonPrimitive() && Store.rel(e.getAsString()).startsWith("seed/")) {
			File f = new File(Main.files, Store.rel(e.getAsString()));
			if (f.exists()) {
				return;
			}
			f.getParentFile().mkdirs();
			String n = f.getName();
			if (n.endsWith(".png") || n.endsWith(".jpg")) {
				if (n.startsWith("template")) {
					image(f, 620, 868);
				} else {
					image(f, 200, 200);
				}
			} else if (n.endsWith(".ttf")) {
				File font = font(new File("/usr/share/fonts"));
				Files.write(f.toPath(), font != null ? Files.readAllBytes(font.toPath()) : new byte[16]);
			} else {
				Files.write(f.toPath(), ("stub media " + n).getBytes());
			}
		}
	}

	private static File font(File dir) {
		File[] list = dir.listFiles();
		for (int i = 0; list != null && i < list.length; i++) {
			File f = list[i].isDirectory() ? font(list[i]) : list[i].getName().endsWith(".ttf") ? list[i] : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** 一张纯色图，颜色由文件名决定 */
	static void image(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((f.getName().hashCode() & 0xff) / 255f, 0.45f, 0.9f));
		g.fillRect(0, 0, w, h);
		g.dispose();
		ImageIO.write(img, f.getName().endsWith(".png") ? "png" : "jpg", f);
	}

	/** 成长档案页：模板上把照片画进各个相框（image_coor 的 x="左,上" y="右,下"），返回相对路径 */
	static String render(String template, JsonArray coor, List<String> photos) throws Exception {
		File tf = file(Store.rel(template));
		BufferedImage bg = tf != null ? ImageIO.read(tf) : null;
		if (bg == null) {
			bg = new BufferedImage(620, 868, BufferedImage.TYPE_INT_RGB);
		}
		BufferedImage page = new BufferedImage(bg.getWidth(), bg.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.drawImage(bg, 0, 0, null);
		for (int i = 0; i < coor.size() && i < photos.size(); i++) {
			File pf = file(Store.rel(photos.get(i)));
			BufferedImage ph = pf != null ? ImageIO.read(pf) : null;
			String[] a = Store.s(coor.get(i).getAsJsonObject(), "x").replace(" ", "").split(",");
			String[] b = Store.s(coor.get(i).getAsJsonObject(), "y").replace(" ", "").split(",");
			if (ph != null && a.length == 2 && b.length == 2) {
				int l = Integer.parseInt(a[0]), t = Integer.parseInt(a[1]);
				g.drawImage(ph, l, t, Integer.parseInt(b[0]) - l, Integer.parseInt(b[1]) - t, null);
			}
		}
		g.dispose();
		String path = "grow/original/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + Store.token() + ".jpg";
		File f = new File(Main.files, path);
		f.getParentFile().mkdirs();
		ImageIO.write(page, "jpg", f);
		return path;
	}
}

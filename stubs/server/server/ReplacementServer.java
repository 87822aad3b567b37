// Stand-in for the investment platform's server (which can't be had): the HTTP front on this machine.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the investment platform's server, which can't be had: a small working replacement on
 * 127.0.0.1. {@code POST /app/publicRequest} takes the app's form fields (method, value, deviceId, requestId,
 * sign, version; multipart for the avatar upload) and answers the envelope
 * {@code {method, resultCode, resultMsg, result}} with {@code result} a string of serialized JSON (see
 * {@link Handlers}). Any other GET answers a tiny HTML page naming the path, or a small PNG (the uploaded
 * picture when the path is one) for image paths. Run: {@code java server.ReplacementServer [port]} (8765).
 */
public final class ReplacementServer {
	private static final byte[] PNG = placeholderPng();
	private static final Gson ENVELOPE = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern IMAGE = Pattern.compile("(?i).*\\.(png|jpe?g|gif|webp|bmp)$");

	private final HttpServer http;
	private final Store store;
	private final Handlers handlers;

	private ReplacementServer(int port) throws IOException {
		store = Store.load();
		handlers = new Handlers(store);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::serve);
		http.start();
	}

	public static ReplacementServer start(int port) {
		try {
			return new ReplacementServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
	}

	/** The state behind the server (tests read and arrange it). */
	public Store store() {
		return store;
	}

	/** The last sms code sent to phone for op (also printed to System.out), or null. */
	public String lastCode(String phone, String op) {
		synchronized (store) {
			return store.lastCode(phone, op);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ReplacementServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("[ReplacementServer] listening on " + s.baseUrl());
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.endsWith("/app/publicRequest")) {
				api(ex);
			} else if (IMAGE.matcher(path).matches()) {
				byte[] pic;
				synchronized (store) {
					pic = store.pictures.get(path);
				}
				boolean png = pic == null || pic.length > 3 && pic[1] == 'P' && pic[2] == 'N' && pic[3] == 'G';
				send(ex, png ? "image/png" : "image/jpeg", pic != null ? pic : PNG);
			} else {
				String name = escape(URLDecoder.decode(path, "UTF-8"));
				send(ex, "text/html;charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
						+ "</title></head><body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, "text/plain", new byte[0], 500);
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> f = new HashMap<String, String>();
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
			multipart(body, boundary(ct), f, files);
		} else {
			form(new String(body, StandardCharsets.UTF_8), f);
		}
		form(ex.getRequestURI().getRawQuery(), f);
		String method = f.containsKey("method") ? f.get("method") : "";
		String host = ex.getRequestHeaders().getFirst("Host");
		Handlers.Reply r = handlers.handle(method, f.get("value"), host != null ? "http://" + host : baseUrl(), files);
		JsonObject env = new JsonObject();
		env.addProperty("method", "centerHandler".equals(method) ? "userCenterNewHandler" : method);
		env.addProperty("resultCode", r.code);
		env.addProperty("resultMsg", r.msg);
		env.addProperty("result", r.result);
		send(ex, "application/json;charset=UTF-8",
				ENVELOPE.toJson(env).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		send(ex, type, body, 200);
	}

	private static void send(HttpExchange ex, String type, byte[] body, int status) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) ex.getResponseBody().write(body);
	}

	/** url-encoded fields (the first value of a name wins). */
	static void form(String s, Map<String, String> out) throws IOException {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			if (!out.containsKey(k)) out.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	static String boundary(String contentType) {
		Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
		return m.find() ? m.group(1) : "";
	}

	/** multipart/form-data: text parts into fields, parts with a filename into files (by file name). */
	static void multipart(byte[] b, String boundary, Map<String, String> fields, Map<String, byte[]> files) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
			start += 2;
			int next = indexOf(b, delim, start);
			if (next < 0) break;
			int head = indexOf(b, crlf2, start), end = next - 2;
			if (head >= 0 && head + 4 <= end) {
				String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(b, head + 4, end);
				String name = attr(headers, "name"), file = attr(headers, "filename");
				if (file != null) files.put(file.isEmpty() ? String.valueOf(name) : file, data);
				else if (name != null) fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) if (b[i + j] != p[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A 16×16 light grey square. */
	private static byte[] placeholderPng() {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, 0xB0BEC5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}

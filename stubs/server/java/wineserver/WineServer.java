// Stands in for the app's server (203.0.113.x:8086/v1/…): HTTP on 127.0.0.1:8086, reached through Java's proxy setting.
package wineserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the app's requests, which come in proxy form ("GET http://203.0.113.12:8086/v1/... HTTP/1.1"): the host and the
 * access-token are ignored, the parameters of the query and of the body (form-urlencoded or multipart) are merged, the
 * body winning, and for a key given twice the last non-empty value counts. Pictures are served under /pics/.
 */
public class WineServer {
	static final Path DIR = Paths.get("stubs/server");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static HttpServer server;
	private static Store store;

	public static void main(String[] args) {
		start();
		System.out.println("Wine server stand-in listens on 127.0.0.1:8086 "
				+ "(start the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8086)");
	}

	/** Starts the stand-in once in this JVM, seeded from stubs/server/seed.json; later calls find it running. */
	public static synchronized void start() {
		if (server != null) return;
		try (Reader seed = Files.newBufferedReader(DIR.resolve("seed.json"))) {
			store = GSON.fromJson(seed, Store.class);
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8086), 0);
			http.createContext("/", WineServer::handle);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			server = http;
		} catch (BindException e) {
			throw new IllegalStateException("127.0.0.1:8086 is taken by another process: stop it before starting the wine server stand-in", e);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The last verification code made for a phone number or email address (null if none). */
	public static String lastCode(String account) {
		synchronized (store) {
			return store.codes.get(account);
		}
	}

	/** The whole in-memory store as JSON. */
	public static String state() {
		synchronized (store) {
			return GSON.toJson(store);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getRawPath();
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			form(uri.getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
			} else {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			if (path.startsWith("/pics/")) {
				picture(ex, path.substring(6).replace(".png", ""));
				return;
			}
			Object answer = null;
			if (path.startsWith("/v1/")) {
				synchronized (store) {
					answer = store.answer(path.substring(4), p, files);
				}
			}
			send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
					GSON.toJson(answer == null ? Store.st(0, "not found: " + path) : answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=utf-8", GSON.toJson(Store.st(0, e.toString())).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void picture(HttpExchange ex, String name) throws IOException {
		byte[] png;
		synchronized (store) {
			png = store.uploads.get(name);
		}
		Path file = DIR.resolve("pics").resolve(name + ".png");
		if (png == null && !name.contains("/") && Files.isRegularFile(file)) png = Files.readAllBytes(file);
		if (png == null) {
			send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, "image/png", png);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	/** A later non-empty value replaces an earlier one; an empty one only fills a missing key. */
	private static void put(Map<String, String> p, String key, String value) {
		if (!value.isEmpty() || !p.containsKey(key)) p.put(key, value);
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) put(p, decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** Text parts become parameters; parts with a filename become files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find() || !part.endsWith("\r\n")) continue;
			byte[] data = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) {
				files.put(name.group(1), data);
			} else {
				put(p, name.group(1), new String(data, StandardCharsets.UTF_8));
			}
		}
	}
}

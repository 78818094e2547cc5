/*
 * Stand-in for the shop's HTTP/JSON server, which cannot be had here. It runs on this machine
 * only (127.0.0.1:8686, base path /shop/), on its own in-memory data seeded from
 * /shop_seed.json (stubs/data), and computes every answer from that data and the request, as
 * described in shared/API.md. JDK HttpServer + org.json only.
 */
package com.elsazo.shop.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/** HTTP side of the stand-in: binding, query decoding, the envelope. The rules are in ShopData. */
public final class ShopServer {
	public static final String HOST = "127.0.0.1";
	public static final int PORT = 8686;
	static final String BASE = "/shop/";
	static final String DOWNLOAD = "app/download";
	/**
	 * Values the app URL-encodes itself (API.md names the first three; ProductSearchActivity also
	 * encodes keyword), and login_password, which comes in a form body: there a '+' is a space.
	 * Elsewhere it is a plain '+'.
	 */
	private static final Set<String> ENCODED = new HashSet<>(Arrays.asList("name", "error_content", "push_id", "keyword", "login_password"));
	/** Name of the thread that holds the port; JVM-wide, so a server of another classloader can be found. */
	private static final String HOLDER = "ShopServer-" + PORT;

	private static ShopServer instance;

	private final ShopData data = new ShopData();
	private final HttpServer http;
	private final ExecutorService workers;
	private final Thread holder;

	/**
	 * Starts the shared server if this classloader has none running, and returns it. A server left
	 * by another classloader (another Robolectric sandbox) is stopped first so this one gets the port.
	 */
	public static synchronized ShopServer startDefault() {
		if (instance != null && instance.holder.isAlive()) return instance;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (HOLDER.equals(t.getName())) {
				t.interrupt();
				try { t.join(5000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
			}
		}
		try {
			instance = new ShopServer(PORT);
		} catch (IOException e) {
			throw new IllegalStateException("shop stand-in cannot listen on " + HOST + ":" + PORT + ": " + e, e);
		}
		return instance;
	}

	/** Re-reads the seed, so that a test starts from known data. */
	public synchronized void reload() {
		synchronized (data) {
			data.load(readSeed());
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ShopServer s = startDefault();
		System.out.println("shop stand-in listening on http://" + HOST + ":" + PORT + BASE);
		s.holder.join();
	}

	private ShopServer(int port) throws IOException {
		data.load(readSeed());
		http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		http.createContext(BASE, this::handle);
		workers = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "ShopServer-worker");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(workers);
		// The dispatcher thread inherits daemon-ness from the thread that starts it: start it from
		// the daemon holder, which then waits until it is interrupted (handed over) and stops.
		CountDownLatch started = new CountDownLatch(1);
		holder = new Thread(() -> {
			http.start();
			started.countDown();
			try {
				new CountDownLatch(1).await();
			} catch (InterruptedException e) {
				// handed over to another classloader's server
			}
			http.stop(0);
			workers.shutdownNow();
		}, HOLDER);
		holder.setDaemon(true);
		holder.start();
		boolean interrupted = false;
		while (started.getCount() > 0) {
			try { started.await(); } catch (InterruptedException e) { interrupted = true; }
		}
		if (interrupted) Thread.currentThread().interrupt();
	}

	private static JSONObject readSeed() {
		try (InputStream in = ShopServer.class.getResourceAsStream("/shop_seed.json")) {
			if (in == null) throw new IllegalStateException("/shop_seed.json is not on the classpath");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /shop_seed.json: " + e, e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath().substring(BASE.length());
			if (path.equals(DOWNLOAD)) {
				byte[] body;
				synchronized (data) { body = data.download(); }
				send(ex, 200, "application/vnd.android.package-archive", body);
				return;
			}
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			// The login password is taken from a POST form body only, never from the URL.
			p.remove("login_password");
			if ("POST".equals(ex.getRequestMethod()))
				p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
			JSONObject answer;
			synchronized (data) {
				answer = data.call(path, p);
			}
			int status = answer == null ? 404 : 200;
			if (answer == null) answer = ShopData.envelope(1004, "接口不存在：" + path, null, null);
			send(ex, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			String text = ShopData.envelope(1500, "服务器内部错误：" + e, null, null).toString();
			send(ex, 500, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Splits the raw query; the last of repeated keys wins. */
	static Map<String, String> params(String rawQuery) {
		Map<String, String> m = new HashMap<>();
		if (rawQuery == null || rawQuery.isEmpty()) return m;
		for (String pair : rawQuery.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = decode(eq < 0 ? pair : pair.substring(0, eq), false);
			m.put(k, decode(eq < 0 ? "" : pair.substring(eq + 1), ENCODED.contains(k)));
		}
		return m;
	}

	/**
	 * Percent-decodes at byte level, then reads UTF-8. Raw non-ASCII bytes (unencoded Chinese)
	 * reach us as chars 0x80-0xFF, one per byte, so they are taken back as ISO-8859-1 bytes.
	 * A '%' not followed by two hex digits stays as it is. (Raw bytes 0x80-0x9F make the JDK refuse
	 * the request line with 400 before we see it; the app's HttpClient percent-encodes non-ASCII.)
	 */
	static String decode(String raw, boolean plusIsSpace) {
		boolean wide = raw.chars().anyMatch(c -> c > 0xFF);
		byte[] in = raw.getBytes(wide ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
		for (int i = 0; i < in.length; i++) {
			byte b = in[i];
			int h, l;
			if (b == '+' && plusIsSpace) {
				out.write(' ');
			} else if (b == '%' && i + 2 < in.length && (h = Character.digit(in[i + 1], 16)) >= 0
					&& (l = Character.digit(in[i + 2], 16)) >= 0) {
				out.write(h * 16 + l);
				i += 2;
			} else {
				out.write(b);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}

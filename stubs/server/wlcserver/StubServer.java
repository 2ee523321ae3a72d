/*
 * Stand-in for the investment platform's backend, which is not available: a small HTTP server
 * (the JDK's com.sun.net.httpserver and Gson) that keeps its state in memory, starts from the seed
 * data in stubs/server/seed.json and answers the calls the app makes (one file of calls per area).
 * The SMS gateway behind it prints codes to the console; the payment gateway answers unpaid.
 */
package wlcserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

	/** One call: the request's fields and files, answered with a JSON or HTML body. */
	public interface Api {
		Object handle(Request request) throws Exception;
	}

	/** A reply whose body is an HTML page rather than JSON. */
	public static class Html {
		public final String body;

		public Html(String body) {
			this.body = body;
		}

		/** A page showing body; with a status it hands the result to the app (window.webReturn). */
		static Html page(String title, String body, String status, String msg) {
			return new Html("<html><head><meta charset=\"utf-8\">" + (title == null ? "" : "<title>" + title + "</title>")
					+ "</head><body>" + body
					+ (status == null ? "" : "<script>window.webReturn.webReturn('" + status + "','" + msg + "');</script>")
					+ "</body></html>");
		}
	}

	/** A reply of raw bytes, such as an image. */
	public static class Bytes {
		public final String type;
		public final byte[] data;

		public Bytes(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	/** Thrown by a handler to answer at once, e.g. res_code 3 or 4 for a bad token. */
	public static class Reply extends Exception {
		public final JsonObject json;

		public Reply(JsonObject json) {
			super(json.toString());
			this.json = json;
		}
	}

	public static class Request {
		public String method;
		public String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		public String get(String name) {
			return params.get(name);
		}

		/** True for the app's own calls (HttpApi posts them); a WebView loads pages with GET. */
		public boolean isApiCall() {
			return "POST".equals(method);
		}
	}

	public final Store store;
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private HttpServer http;
	private final AtomicInteger active = new AtomicInteger();
	private volatile long lastAnswered;
	private String baseUrl;

	public StubServer(String seedFile) throws IOException {
		store = new Store(seedFile);
		HomeApi.register(this);
		AccountApi.register(this);
		RecordApi.register(this);
		AuthApi.register(this);
		MoneyApi.register(this);
		NoticeApi.register(this);
		WelfareApi.register(this);
		InvestApi.register(this);
	}

	public void route(String path, Api api) {
		routes.put(path, api);
	}

	/** Starts on the given port (0: any free one) and returns the base address, ending in "/". */
	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", new HttpHandler() {

			@Override
			public void handle(HttpExchange exchange) throws IOException {
				active.incrementAndGet();
				try {
					serve(exchange);
				} finally {
					lastAnswered = System.currentTimeMillis();
					active.decrementAndGet();
				}
			}
		});
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		return baseUrl;
	}

	public String baseUrl() {
		return baseUrl;
	}

	/** True when no call is being answered and none has been for the given time. */
	public boolean quietFor(long millis) {
		return active.get() == 0 && System.currentTimeMillis() - lastAnswered >= millis;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.path = exchange.getRequestURI().getPath().substring(1);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			parseForm(query, request.params);
		}
		byte[] body = readAll(exchange.getRequestBody());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, contentType.substring(contentType.indexOf("boundary=") + 9), request);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), request.params);
		}
		Object result;
		Api api = routes.get(request.path);
		try {
			if (api == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			synchronized (store) {
				result = api.handle(request);
			}
		} catch (Reply reply) {
			result = reply.json;
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		byte[] out;
		String type;
		if (result instanceof Html) {
			type = "text/html; charset=utf-8";
			out = ((Html) result).body.getBytes(StandardCharsets.UTF_8);
		} else if (result instanceof Bytes) {
			type = ((Bytes) result).type;
			out = ((Bytes) result).data;
		} else {
			type = "application/json; charset=utf-8";
			out = new Gson().toJson(result).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** Runs the stand-in on its own: port from the first argument, 8080 if none. */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer("stubs/server/seed.json");
		String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stand-in server at " + url);
	}
}

/*
 * Stand-in for the app's backend server, its update-check service and its weather service, none of
 * which can be reached here: a small HTTP server on 127.0.0.1 that answers the app's endpoints for
 * real from an in-memory Store (seeded from seed.json beside this file), serves the web pages the
 * app opens, the images and uploads, and media for the test screens. Replies are {"result","message","data","errorCode"};
 * errorCode -200 means "log in again". Each domain is a class that installs its routes here.
 * Run alone: java -cp <classes>:<gson.jar> server.ReplacementServer
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ReplacementServer {
	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();
	private final Store store = new Store();
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<Pattern, Route> patterns = new LinkedHashMap<>();

	private ReplacementServer(HttpServer http) {
		this.http = http;
		new AccountApi().install(this);
		new PageApi().install(this);
		new ShopApi().install(this);
		new AreaApi().install(this);
		new MediaApi().install(this);
		new OutsideApi().install(this);
		new EventApi().install(this);
		new MatchApi().install(this);
		new HomeApi().install(this);
		new FavoriteApi().install(this);
		new CommentApi().install(this);
		new FriendApi().install(this);
		new FeedApi().install(this);
		http.createContext("/", this::serve);
		http.setExecutor(threads);
	}

	/** binds 127.0.0.1 on a free port, loads the seed and starts answering */
	public static ReplacementServer start() {
		try {
			ReplacementServer s = new ReplacementServer(
					HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0));
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		System.out.println(start().url());
	}

	/** e.g. http://127.0.0.1:PORT */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	/** the version the update check answers with */
	public void setLatestVersion(int version, String versionShort) {
		synchronized (store) {
			store.latestVersion = version;
			store.latestVersionShort = versionShort;
		}
	}

	public Store store() {
		return store;
	}

	void on(String path, Route route) {
		routes.put(path, route);
	}

	void onPattern(String regex, Route route) {
		patterns.put(Pattern.compile(regex), route);
	}

	/** a web page or script from server/web on the class path */
	static Body page(String name) throws IOException {
		InputStream in = ReplacementServer.class.getResourceAsStream("/server/web/" + name);
		try {
			return new Body(200, name.endsWith(".js") ? "application/javascript;charset=UTF-8" : "text/html;charset=UTF-8",
					Call.readAll(in));
		} finally {
			in.close();
		}
	}

	static JsonObject envelope(boolean result, int errorCode, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("result", result);
		o.addProperty("message", message);
		o.add("data", data);
		o.addProperty("errorCode", errorCode);
		return o;
	}

	private void serve(HttpExchange ex) throws IOException {
		Body out;
		try {
			out = dispatch(new Call(ex, store, url()));
		} catch (Exception e) {
			e.printStackTrace();
			out = Body.json(500, envelope(false, -500, String.valueOf(e), new JsonObject()));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.status, out.bytes.length == 0 ? -1 : out.bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(out.bytes);
		os.close();
	}

	private Body dispatch(Call c) throws Exception {
		Route route = routes.get(c.path);
		for (Map.Entry<Pattern, Route> e : patterns.entrySet()) {
			if (route != null) {
				break;
			}
			Matcher m = e.getKey().matcher(c.path);
			if (m.matches()) {
				c.match = m;
				route = e.getValue();
			}
		}
		synchronized (store) {
			if (route == null) {
				Body file = store.file(c.path);
				return file != null ? file : Body.json(404, envelope(false, -404, "没有这个地址: " + c.path, new JsonObject()));
			}
			Object result;
			try {
				result = route.handle(c);
			} catch (Fail f) {
				return Body.json(envelope(false, f.code, f.getMessage(), new JsonObject()));
			}
			if (result instanceof Body) {
				return (Body) result;
			}
			return Body.json(envelope(true, 0, "", result == null ? new JsonObject() : (JsonElement) result));
		}
	}
}

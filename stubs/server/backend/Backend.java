package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Small working replacement of the app's backend (http://&lt;host&gt;:8080/fsb/inter/&lt;Name&gt;Inter),
 * which can't be had here. The app reaches it through Java's proxy setting (http.proxyHost and
 * http.proxyPort), so every host name the app uses lands here and is routed on its path.
 * Data lives in memory, seeded from stubs/seed.json; what the app writes is stored and read back.
 * Images named by the data (http://server.example:8080/fsb/img/NAME) are served from stubs/img.
 * Run alone: java backend.Backend [port] (default 8080, on 127.0.0.1).
 */
public class Backend {
	private final HttpServer server;
	/** Tables by name, each a JSONArray of rows. */
	final JSONObject db;

	public Backend(int port) throws IOException, JSONException {
		db = new JSONObject(new String(Files.readAllBytes(new File("stubs/seed.json").toPath()), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("backend listening on 127.0.0.1:" + backend.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/fsb/img/")) {
				body = Files.readAllBytes(new File("stubs/img", new File(path).getName()).toPath());
				type = "image/png";
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				Map<String, String> form = parseForm(ex);
				JSONObject reply;
				synchronized (this) {
					reply = answer(name, form);
				}
				if (reply == null) {
					status = 404;
					reply = fail("unknown call " + name);
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = e instanceof java.nio.file.NoSuchFileException ? 404 : 500;
			body = String.valueOf(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Form fields of a url-encoded body (and of the query string). */
	private static Map<String, String> parseForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		String text = buf.toString("UTF-8") + (query == null ? "" : "&" + query);
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	/** The reply to call {@code name}, or null for a call this replacement doesn't know. */
	JSONObject answer(String name, Map<String, String> f) throws JSONException {
		switch (name) {
		case "VipUserInter":
			return vipUser(f);
		case "PictureInter":
			return ok().put("imageList", rows("pictures", "type", f.get("type")));
		case "MessageTitleInter":
			return ok().put("list", db.getJSONArray("messagetitles"));
		default:
			return null;
		}
	}

	private JSONObject vipUser(Map<String, String> f) throws JSONException {
		String flag = f.get("flag");
		if ("1".equals(flag)) { // login: type 1 farmer, 2 expert
			boolean expert = "2".equals(f.get("type"));
			JSONObject who = find(expert ? "experts" : "vipusers", "username", f.get("username"));
			if (who == null || !who.getString("passwd").equals(f.get("passwd"))) {
				return fail("用户名或密码错误");
			}
			return ok().put(expert ? "expert" : "vipuser", who);
		}
		return fail("unknown flag " + flag);
	}

	// ---- helpers over the tables

	JSONObject find(String table, String key, Object value) throws JSONException {
		JSONArray rows = db.getJSONArray(table);
		for (int i = 0; i < rows.length(); i++) {
			if (String.valueOf(rows.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** Rows of {@code table} whose {@code key} equals {@code value} (all rows when value is null). */
	JSONArray rows(String table, String key, Object value) throws JSONException {
		JSONArray rows = db.getJSONArray(table), out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (value == null || String.valueOf(rows.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
				out.put(rows.getJSONObject(i));
			}
		}
		return out;
	}

	static JSONObject ok() throws JSONException {
		return new JSONObject().put("resultscode", "1");
	}

	static JSONObject fail(String message) {
		try {
			return new JSONObject().put("resultscode", "0").put("errorMessage", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}

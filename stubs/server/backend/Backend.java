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
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
 * Data lives in memory as tables of JSON rows, seeded from the files in stubs/seed (tables of the
 * same name are joined); what the app writes is stored and read back. Each area's calls are in
 * their own class. Images (http://server.example:8080/fsb/img/NAME) are the uploaded ones or
 * those in stubs/img. Run alone: java backend.Backend [port] (default 8080, on 127.0.0.1).
 */
public class Backend {
	static final String IMG = "http://server.example:8080/fsb/img/";
	private final HttpServer server;
	/** Tables by name, each a JSONArray of rows. */
	public final JSONObject db = new JSONObject();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<Calls> areas = Arrays.<Calls>asList(new HomeCalls(this), new AccountCalls(this),
			new StoreCalls(this), new SupplyCalls(this), new ExpertCalls(this), new PolicyCalls(this), new BalanceCalls(this));

	public Backend(int port) throws IOException, JSONException {
		File[] seeds = new File("stubs/seed").listFiles();
		Arrays.sort(seeds);
		for (File seed : seeds) {
			JSONObject tables = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = tables.keys(); it.hasNext();) {
				String table = it.next();
				JSONArray rows = tables.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++) {
					table(table).put(rows.get(i));
				}
			}
		}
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

	/** One area's calls: the reply to {@code name}, or null when the call isn't the area's. */
	interface Calls {
		JSONObject answer(String name, Map<String, String> form) throws JSONException;
	}

	/** The reply to call {@code name}, or null for a call this replacement doesn't know. */
	public synchronized JSONObject answer(String name, Map<String, String> f) throws JSONException {
		for (Calls area : areas) {
			JSONObject reply = area.answer(name, f);
			if (reply != null) {
				return reply;
			}
		}
		return null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/fsb/img/")) {
				String name = new File(path).getName();
				synchronized (this) {
					body = uploads.get(name);
				}
				if (body == null) {
					body = Files.readAllBytes(new File("stubs/img", name).toPath());
				}
				type = name.endsWith(".png") ? "image/png" : "image/jpeg";
			} else {
				String name = path.substring(path.lastIndexOf('/') + 1);
				JSONObject reply = answer(name, parseForm(ex));
				if (reply == null) {
					status = 404;
					reply = fail("unknown call " + name);
				}
				body = reply.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = e instanceof java.nio.file.NoSuchFileException ? 404 : 500;
			body = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Form fields of the query string and of a url-encoded or multipart body. A file part is kept
	 * as an upload, and its field holds the upload's image URL.
	 */
	private Map<String, String> parseForm(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		String query = ex.getRequestURI().getRawQuery();
		String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = query == null ? "" : query;
		if (contentType.startsWith("multipart/form-data")) {
			parseMultipart(buf.toByteArray(), contentType.substring(contentType.indexOf("boundary=") + 9), form);
		} else {
			text += "&" + buf.toString("UTF-8");
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private void parseMultipart(byte[] body, String boundary, Map<String, String> form) {
		// ISO-8859-1 keeps one char per byte, so part offsets in the text are byte offsets too
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
			String name = attribute(head, "name");
			if (head.contains("filename=")) {
				form.put(name, upload(attribute(head, "filename"), content.getBytes(StandardCharsets.ISO_8859_1)));
			} else {
				form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String key) {
		int at = head.indexOf(key + "=\"");
		return at < 0 ? "" : head.substring(at + key.length() + 2, head.indexOf('"', at + key.length() + 2));
	}

	/** Keeps an uploaded image, which the backend then serves; returns its URL. */
	synchronized String upload(String filename, byte[] image) {
		String file = uploads.size() + 1 + "_" + filename;
		uploads.put(file, image);
		return IMG + file;
	}

	// ---- helpers over the tables, for the areas' calls

	/** The table of that name, made empty when it isn't there yet. */
	public JSONArray table(String name) throws JSONException {
		if (!db.has(name)) {
			db.put(name, new JSONArray());
		}
		return db.getJSONArray(name);
	}

	/** The first row of {@code table} whose {@code key} reads as {@code value}, or null. */
	public JSONObject find(String table, String key, Object value) throws JSONException {
		JSONArray rows = rows(table, key, value);
		return rows.length() == 0 ? null : rows.getJSONObject(0);
	}

	/** Rows of {@code table} whose {@code key} reads as {@code value} (all rows when value is null). */
	public JSONArray rows(String table, String key, Object value) throws JSONException {
		JSONArray rows = table(table), out = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (value == null || String.valueOf(rows.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
				out.put(rows.getJSONObject(i));
			}
		}
		return out;
	}

	/** Adds {@code row} to {@code table} with the next free "id" and returns it. */
	public JSONObject insert(String table, JSONObject row) throws JSONException {
		JSONArray rows = table(table);
		int id = 0;
		for (int i = 0; i < rows.length(); i++) {
			id = Math.max(id, rows.getJSONObject(i).optInt("id"));
		}
		rows.put(row.put("id", id + 1));
		return row;
	}

	/** Removes the rows of {@code table} whose {@code key} reads as {@code value}; how many went. */
	public int delete(String table, String key, Object value) throws JSONException {
		JSONArray rows = table(table), kept = new JSONArray();
		for (int i = 0; i < rows.length(); i++) {
			if (!String.valueOf(rows.getJSONObject(i).opt(key)).equals(String.valueOf(value))) {
				kept.put(rows.get(i));
			}
		}
		db.put(table, kept);
		return rows.length() - kept.length();
	}

	/** The page of {@code size} rows of {@code rows} that the form's "pagenum" (from 1) asks for. */
	static JSONArray page(JSONArray rows, Map<String, String> f, int size) throws JSONException {
		int from = (Integer.parseInt(f.get("pagenum")) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, from); i < rows.length() && i < from + size; i++) {
			out.put(rows.get(i));
		}
		return out;
	}

	/** The form's value of {@code key}, or "" where the form has none. */
	static String text(Map<String, String> f, String key) {
		return f.containsKey(key) ? f.get(key) : "";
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

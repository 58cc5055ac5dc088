// Stand-in for the xUtils 2 RequestParams, written from the app's calls: body fields added with
// addBodyParameter(String, String) and addBodyParameter(String, File). Text-only params are sent
// form-encoded; params holding a File are sent as multipart/form-data by HttpUtils.send.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** One body field: a text value or a file. */
	private static class Part {
		final String name;
		final String value;
		final File file;

		Part(String name, String value, File file) {
			this.name = name;
			this.value = value;
			this.file = file;
		}
	}

	private final List<Part> bodyParams = new ArrayList<Part>();

	public RequestParams() {
	}

	/** Adds one text field. A null value is sent as an empty string; order is kept. */
	public void addBodyParameter(String name, String value) {
		if (name == null) {
			return;
		}
		bodyParams.add(new Part(name, value == null ? "" : value, null));
	}

	/** Adds one file field; the request then goes out as multipart/form-data. */
	public void addBodyParameter(String name, File file) {
		if (name == null || file == null) {
			return;
		}
		bodyParams.add(new Part(name, null, file));
	}

	public boolean hasFiles() {
		for (Part p : bodyParams) {
			if (p.file != null) {
				return true;
			}
		}
		return false;
	}

	/** The text fields as application/x-www-form-urlencoded text (UTF-8); files are left out. */
	public String toFormEncoded() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Part p : bodyParams) {
				if (p.file != null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.name, "UTF-8"));
				sb.append('=');
				sb.append(URLEncoder.encode(p.value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** Byte length of the multipart/form-data body written by writeMultipart. */
	public long multipartLength(String boundary) throws IOException {
		long total = 0;
		for (Part p : bodyParams) {
			total += partHead(p, boundary).length;
			total += p.file != null ? p.file.length() : p.value.getBytes("UTF-8").length;
			total += 2; // CRLF after the content
		}
		total += ("--" + boundary + "--\r\n").getBytes("UTF-8").length;
		return total;
	}

	/** Writes the multipart/form-data body. progress is told the bytes written so far after each part. */
	public void writeMultipart(OutputStream out, String boundary, Progress progress)
			throws IOException {
		long written = 0;
		byte[] crlf = "\r\n".getBytes("UTF-8");
		byte[] buf = new byte[8192];
		for (Part p : bodyParams) {
			byte[] head = partHead(p, boundary);
			out.write(head);
			written += head.length;
			if (p.file != null) {
				InputStream in = new FileInputStream(p.file);
				try {
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						written += n;
					}
				} finally {
					in.close();
				}
			} else {
				byte[] v = p.value.getBytes("UTF-8");
				out.write(v);
				written += v.length;
			}
			out.write(crlf);
			written += crlf.length;
			progress.onProgress(written);
		}
		byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
		out.write(end);
		written += end.length;
		progress.onProgress(written);
	}

	/** Receives the number of body bytes written so far. */
	public interface Progress {
		void onProgress(long written);
	}

	private static byte[] partHead(Part p, String boundary) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		sb.append("--").append(boundary).append("\r\n");
		sb.append("Content-Disposition: form-data; name=\"").append(quote(p.name)).append('"');
		if (p.file != null) {
			sb.append("; filename=\"").append(quote(p.file.getName())).append('"');
			String type = URLConnection.guessContentTypeFromName(p.file.getName());
			sb.append("\r\nContent-Type: ")
					.append(type != null ? type : "application/octet-stream");
		} else {
			sb.append("\r\nContent-Type: text/plain; charset=UTF-8");
		}
		sb.append("\r\n\r\n");
		return sb.toString().getBytes("UTF-8");
	}

	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
	}
}

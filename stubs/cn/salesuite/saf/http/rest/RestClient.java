// Stand-in for SAF 1.1.x cn.salesuite.saf.http.rest.RestClient (the SAF Android framework is served by no registry).
package cn.salesuite.saf.http.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Synchronous HTTP requests over HttpURLConnection: the handler is called before the method returns,
 * on the calling thread. A status outside 2xx or an I/O error is reported as a RestException.
 */
public class RestClient {

	private static final String CRLF = "\r\n";

	private final String url;
	private final String boundary = "----saf" + UUID.randomUUID().toString().replace("-", "");
	private final ByteArrayOutputStream parts = new ByteArrayOutputStream();

	private RestClient(String url) {
		this.url = url;
	}

	public static void get(String url, HttpResponseHandler handler) {
		call("GET", url, null, null, handler);
	}

	/**
	 * Sends the map as an application/x-www-form-urlencoded body.
	 */
	public static void post(String url, Map<String, String> form, HttpResponseHandler handler) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(UrlBuilder.encode(entry.getKey())).append('=').append(UrlBuilder.encode(entry.getValue()));
		}
		call("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
				body.toString().getBytes(StandardCharsets.UTF_8), handler);
	}

	/**
	 * Starts a multipart/form-data POST; add parts with {@link #part} and send it with {@link #body()}.
	 */
	public static RestClient post(String url) {
		return new RestClient(url);
	}

	public RestClient part(String name, String filename, String contentType, InputStream in) {
		try {
			write("--" + boundary + CRLF);
			write("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + CRLF);
			write("Content-Type: " + contentType + CRLF + CRLF);
			in.transferTo(parts);
			write(CRLF);
		} catch (IOException e) {
			throw new RestException(e);
		}
		return this;
	}

	/**
	 * Sends the multipart request and returns the response body.
	 */
	public String body() {
		write("--" + boundary + "--" + CRLF);
		return send("POST", url, "multipart/form-data; boundary=" + boundary, parts.toByteArray());
	}

	private void write(String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		parts.write(bytes, 0, bytes.length);
	}

	private static void call(String method, String url, String contentType, byte[] body, HttpResponseHandler handler) {
		String content;
		try {
			content = send(method, url, contentType, body);
		} catch (RestException e) {
			handler.onFail(e);
			return;
		}
		handler.onSuccess(content);
	}

	private static String send(String method, String url, String contentType, byte[] body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new RestException("HTTP " + code + " for " + method + " " + url);
			}
			InputStream in = connection.getInputStream();
			String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return content;
		} catch (IOException e) {
			throw new RestException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

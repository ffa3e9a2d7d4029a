// Stand-in for SAF 1.1.x cn.salesuite.saf.http.rest.UrlBuilder (the SAF Android framework is served by no registry).
package cn.salesuite.saf.http.rest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Appends URL-encoded query parameters, in the order they are given, to a base URL.
 */
public class UrlBuilder {

	private final String url;
	private final StringBuilder query = new StringBuilder();

	public UrlBuilder(String url) {
		this.url = url;
	}

	public UrlBuilder parameter(String name, String value) {
		if (query.length() > 0) {
			query.append('&');
		}
		query.append(encode(name)).append('=').append(encode(value));
		return this;
	}

	public String buildUrl() {
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}

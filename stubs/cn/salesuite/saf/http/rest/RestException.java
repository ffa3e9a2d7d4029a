// Stand-in for SAF 1.1.x cn.salesuite.saf.http.rest.RestException (the SAF Android framework is served by no registry).
package cn.salesuite.saf.http.rest;

/**
 * Unchecked failure of a REST request: a status outside 2xx or an I/O error.
 */
public class RestException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RestException(String message) {
		super(message);
	}

	public RestException(Throwable cause) {
		super(cause);
	}
}

// Stand-in for SAF 1.1.x cn.salesuite.saf.http.rest.HttpResponseHandler (the SAF Android framework is served by no registry).
package cn.salesuite.saf.http.rest;

/**
 * Receives the outcome of a RestClient call, on the calling thread.
 */
public interface HttpResponseHandler {

	void onSuccess(String content);

	void onFail(RestException exception);
}

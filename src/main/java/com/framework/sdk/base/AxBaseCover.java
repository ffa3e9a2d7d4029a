/*
 * Describes the cover state a screen shows: loading, no network, no result, a message, or
 * finished. Instances are built only through the static factories.
 */
package com.framework.sdk.base;

public class AxBaseCover {

	public static enum STATUS {
		LOADING, NONET,NORESULT, MESSAGE,FINISH
	}

	public STATUS status;
	public String message;

	private AxBaseCover(STATUS status) {
		this.status = status;
	}

	private AxBaseCover(STATUS status, String message) {
		this.status = status;
		this.message = message;
	}

	public static AxBaseCover loading() {
		return get(STATUS.LOADING);
	}

	public static AxBaseCover noNet() {
		return get(STATUS.NONET);
	}
	
	public static AxBaseCover noResult() {
		return get(STATUS.NORESULT);
	}

	public static AxBaseCover message() {
		return get(STATUS.MESSAGE);
	}

	public static AxBaseCover message(String message) {
		return get(STATUS.MESSAGE, message);
	}

	public static AxBaseCover finish() {
		return get(STATUS.FINISH);
	}

	public static AxBaseCover get(STATUS status) {
		// An empty message rather than null, so callers can read message without a null check.
		return get(status, "");
	}

	public static AxBaseCover get(STATUS status, String message) {
		return new AxBaseCover(status, message);
	}
	
	
}

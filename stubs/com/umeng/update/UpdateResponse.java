// Stand-in for the Umeng update SDK com.umeng.update.UpdateResponse (the SDK is served by no registry).
package com.umeng.update;

/**
 * The newest version found by an update check.
 */
public class UpdateResponse {

	public final String version;

	UpdateResponse(String version) {
		this.version = version;
	}
}

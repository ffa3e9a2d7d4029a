// Stand-in for com.squareup.otto.BasicBus, an unreleased Otto class (no registry serves it), on top of otto 1.3.8's Bus.
package com.squareup.otto;

/**
 * An Otto 1.3.8 bus with the default settings: handlers run on the main thread.
 */
public class BasicBus extends Bus {

	public BasicBus() {
		super();
	}
}

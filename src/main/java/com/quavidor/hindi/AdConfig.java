/*
 * Holds the ad placement enum; the class itself cannot be instantiated.
 */
package com.quavidor.hindi;

public final class AdConfig {
	private AdConfig() {
	}

	/** Where an ad view sits on a screen. */
	public enum Placement {
		CONTENT
	}
}

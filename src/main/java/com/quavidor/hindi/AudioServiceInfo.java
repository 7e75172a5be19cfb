/*
 * Holds the audio service's status enum, whose only value is Paused.
 */
package com.quavidor.hindi;

public final class AudioServiceInfo {
	private AudioServiceInfo() {
	}

	/** The audio service's state, as its broadcasts report it. */
	public enum Status {
		Paused
	}
}

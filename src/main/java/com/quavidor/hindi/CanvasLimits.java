/*
 * Process-wide bitmap size limits; both fields start at zero until a draw records them.
 */
package com.quavidor.hindi;

/** The largest bitmap size of a hardware-accelerated canvas, as MaxTextureSizeLinearLayout records it. */
public final class CanvasLimits {
	public static int maxWidth;
	public static int maxHeight;

	private CanvasLimits() {
	}
}

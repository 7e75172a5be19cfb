package com.quavidor.hindi;

/** Styleables that the app's views read. */
final class StyleableResources {
	private StyleableResources() {
	}

	static final class Styleable {
		/** Index 0: insetForeground, the scrim drawable. */
		static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;

		private Styleable() {
		}
	}
}

/*
 * Returns the theme resource id from the application's info; zero means the manifest sets none.
 */
package com.quavidor.hindi;

import android.content.Context;

public final class ThemeHelper {
	private ThemeHelper() {
	}

	/** The app's theme resource, as its manifest gives it. */
	public static int getThemeStyle(Context context) {
		return context.getApplicationInfo().theme;
	}
}

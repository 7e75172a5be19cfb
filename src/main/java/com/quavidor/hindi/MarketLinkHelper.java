/*
 * Starts view intents for URLs, routes the app's custom links to its own classes by reflection,
 * and builds store links from Google Play sublinks of the form details?id=package. openMarketLink
 * tries the store app first, then falls back to the web page.
 */
package com.quavidor.hindi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** Opens links outside the app, the app's own custom links, and store listings. */
public final class MarketLinkHelper {
	private static final String CUSTOM_LINK_PREFIX = "com.quavidor.hindi://";
	private static final String PLAY_APP_PREFIX = "details?id=";

	/**
	 * Link prefix of an app's listing in the store that this build is set for, when that store is
	 * neither Google Play nor Amazon's Appstore; null for none.
	 */
	static String otherStoreLinkPrefix = null;

	private MarketLinkHelper() {
	}

	/** Throws ActivityNotFoundException when no app takes the url. */
	public static void openUrlExternally(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean isCustomLink(String url) {
		return url.startsWith(CUSTOM_LINK_PREFIX);
	}

	/**
	 * A custom link names a class of the app, then for an activity the page to open in it:
	 * com.quavidor.hindi://Html36580/page2.html, or com.quavidor.hindi://Market104797 for an item,
	 * which then runs. Returns false when the link names no class of the app.
	 */
	public static boolean handleCustomLink(Activity activity, String url) {
		String target = url.substring(CUSTOM_LINK_PREFIX.length());
		int slash = target.indexOf('/');
		String className = slash < 0 ? target : target.substring(0, slash);
		try {
			// The name is resolved relative to this class's package.
			Class<?> linked = Class.forName(MarketLinkHelper.class.getPackage().getName() + "." + className);
			if (Activity.class.isAssignableFrom(linked)) {
				Intent intent = new Intent(activity, linked);
				if (slash >= 0) {
					intent.putExtra("com.quavidor.hindi.NAVIGATION_PAGE", target.substring(slash));
				}
				activity.startActivity(intent);
			} else {
				// A non-activity class needs a public no-argument constructor and a public
				// runIntent(Context); any page part after the slash is ignored.
				linked.getMethod("runIntent", Context.class).invoke(linked.getConstructor().newInstance(), activity);
			}
			return true;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** Amazon's devices take their apps from the Amazon Appstore. */
	public static boolean isAmazonStore() {
		// Exact, case-sensitive comparison with the device maker's name.
		return "Amazon".equals(Build.MANUFACTURER);
	}

	/** The Appstore path for a Google Play sublink, or "" when it has no Amazon form. */
	public static String getAmazonLinkPath(String sublink) {
		// Example: details?id=com.example.item104797 becomes android?p=com.example.item104797.
		return sublink.startsWith(PLAY_APP_PREFIX) ? "android?p=" + sublink.substring(PLAY_APP_PREFIX.length()) : "";
	}

	public static boolean isOtherStore() {
		return otherStoreLinkPrefix != null;
	}

	/** The other store's link for the sublink's app, or null when the sublink names no app. */
	public static String getOtherStoreLink(Context context, String sublink) {
		return sublink.startsWith(PLAY_APP_PREFIX) ? otherStoreLinkPrefix + sublink.substring(PLAY_APP_PREFIX.length()) : null;
	}

	/** Opens link in a store app, or webUrl when no app takes link. */
	public static void openMarketLink(Context context, String link, String webUrl) {
		try {
			openUrlExternally(context, link);
		} catch (ActivityNotFoundException e) {
			// There is only one fallback: if no app takes webUrl either, the exception reaches the
			// caller.
			openUrlExternally(context, webUrl);
		}
	}
}

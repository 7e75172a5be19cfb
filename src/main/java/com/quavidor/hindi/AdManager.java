/*
 * Adds banner views to screens and keeps one lazily created interstitial helper that every screen
 * shares, which later calls can ask for the next interstitial.
 */
package com.quavidor.hindi;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import adnetwork.AdNetwork;

/** Places the ad network's ads in the app's screens. */
public final class AdManager {
	/**
	 * Null until the first getInterstitialHelper call; onInterstitialDone does nothing before
	 * then.
	 */
	private static InterstitialHelper interstitialHelper = null;

	private AdManager() {
	}

	public static void addAdView(Activity activity, ViewGroup parent, AdConfig.Placement placement) {
		// The banner is appended as the parent's last child.
		parent.addView(new AdNetwork.Banner(activity));
	}

	/** The app's interstitial helper, created on the first call. */
	public static synchronized InterstitialHelper getInterstitialHelper(Context context) {
		if (interstitialHelper == null) {
			interstitialHelper = new InterstitialHelper(context);
		}
		return interstitialHelper;
	}

	/** Asks the network for the next interstitial, once the last one is done with. */
	static void onInterstitialDone() {
		if (interstitialHelper != null) {
			interstitialHelper.interstitial.request();
		}
	}
}

/*
 * Shows the ad network's interstitial and tells the base class when the ad closes or cannot be
 * shown; with AFTER_FINISH timing the requested action waits for the close.
 */
package com.quavidor.hindi;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import adnetwork.AdNetwork;

/** The app's interstitial helper: its requested action runs after the ad closes. */
public class InterstitialHelper extends InterstitialHelperBase {
	final AdNetwork.Interstitial interstitial = new AdNetwork.Interstitial();

	InterstitialHelper(Context context) {
		// The application context lets the registered receiver outlive any single activity.
		appContext = context.getApplicationContext();
		audioReceiver = new AudioServiceReceiver();
		IntentFilter filter = new IntentFilter("");
		// The flagged registerReceiver form only exists from Android 13; not-exported keeps other
		// apps' broadcasts out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			appContext.registerReceiver(audioReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			appContext.registerReceiver(audioReceiver, filter);
		}
	}

	@Override
	protected int getActionTiming() {
		return ActionTiming.AFTER_FINISH;
	}

	@Override
	protected boolean isReadyToShow(Activity activity) {
		return hasAdAvailable() && !activity.isFinishing();
	}

	@Override
	protected boolean isLoaded() {
		return interstitial.isLoaded();
	}

	@Override
	protected boolean hasAdAvailable() {
		return isEnabled && isLoaded();
	}

	/** Shows the ad over the activity; the requested action then follows the ad's close. */
	public void showInterstitial(Activity activity) {
		if (isReadyToShow(activity)) {
			interstitial.show(new Runnable() {
				@Override
				public void run() {
					finishPresentation();
				}
			});
		} else {
			// A finishing activity or a missing ad clears the presentation; in the tests this runs
			// no action but still leads to a new ad request.
			clearPresentation();
		}
	}
}

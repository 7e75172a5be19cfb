/*
 * Base for interstitial ad helpers. It holds one pending action and runs it at the point picked by
 * the subclass's ActionTiming value: before the ad, right after the request, or when the ad
 * finishes or is cleared. Each of these paths then calls AdManager.onInterstitialDone. Subclasses
 * report whether an ad is available and call finishPresentation or clearPresentation when the ad
 * ends. The static audio fields are shared by all helpers through the receiver.
 */
package com.quavidor.hindi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				final String action = intent.getAction();
				final String SERVICE_ACTION = "";
				if (SERVICE_ACTION.equals(action)) {
					String extra = intent.getStringExtra("");

					switch(AudioServiceInfo.Status.valueOf(extra)) {
						case Paused:
							if (audioPaused) {
								currentAudioItem = intent.getParcelableExtra("");
								audioPaused = false;
							}
							break;

						default:
							break;
					}
				}
			}
		}
	}

	boolean isEnabled = true;
	static AudioItem currentAudioItem = null;
	static AudioServiceReceiver audioReceiver = null;
	static boolean audioPaused = false;
	private Runnable pendingAction = null;
	static Context appContext = null;

	// Subclasses give when the requested action runs, as an ActionTiming value
	protected abstract int getActionTiming();

	protected abstract boolean isReadyToShow(Activity activity);
	protected void onActivityReady(Activity activity) {
	}

	/**
	 * Returns whether an ad can be shown. With no ad available, the action runs now whatever the
	 * timing is. With AFTER_REQUEST and an ad ready, the action runs at once and true is returned.
	 * With BEFORE_AD, the second run does nothing because the action has already been cleared.
	 */
	public final boolean requestShow(Runnable action) {
		this.pendingAction = action;

		if (getActionTiming() == ActionTiming.BEFORE_AD) {
			runPendingAction();

			AdManager.onInterstitialDone();
		}

		boolean isReady = hasAdAvailable();

		if (! isReady || getActionTiming() == ActionTiming.AFTER_REQUEST) {
			runPendingAction();

			AdManager.onInterstitialDone();
		}

		return isReady;
	}

	protected abstract boolean isLoaded();
	protected abstract boolean hasAdAvailable();

	/**
	 * Runs the action at most once, since it is cleared after running.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}

	protected final void finishPresentation() {
		if (getActionTiming() == ActionTiming.AFTER_FINISH || getActionTiming() == ActionTiming.AFTER_FINISH_OR_CLEAR) {
			runPendingAction();
		}

		AdManager.onInterstitialDone();
	}

	protected final void clearPresentation() {
		if (getActionTiming() == ActionTiming.AFTER_FINISH_OR_CLEAR) {
			runPendingAction();
		}

		AdManager.onInterstitialDone();
	}
}

/*
 * Names the four points at which InterstitialHelperBase may run a requested action, as int
 * constants returned by getActionTiming.
 */
package com.quavidor.hindi;

/** When InterstitialHelperBase runs a requested action, measured against the interstitial ad. */
public final class ActionTiming {
	public static final int BEFORE_AD = 0;
	public static final int AFTER_REQUEST = 1;
	public static final int AFTER_FINISH = 2;
	public static final int AFTER_FINISH_OR_CLEAR = 3;

	private ActionTiming() {
	}
}

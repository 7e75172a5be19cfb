/*
 * Only loadForTest sets Interstitial's loaded flag and show clears it, while request merely raises
 * the count getRequestCount reports.
 */
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's SDK, which is a service that is not rebuilt here. Its banner is a
 * plain placeholder with the word "Ad"; its interstitial has no ad to give, since no network is
 * reached, until a test's own call loads one.
 */
public final class AdNetwork {
	private AdNetwork() {
	}

	/** A banner: grey, with dark text. */
	public static class Banner extends TextView {
		public Banner(Context context) {
			super(context);
			setText("Ad");
			setGravity(Gravity.CENTER);
			setBackgroundColor(Color.LTGRAY);
			setTextColor(Color.BLACK);
			setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
		}
	}

	public static class Interstitial {
		private boolean loaded = false;
		private int requests = 0;

		/** Asks the network for an ad. No network is reached, so none arrives; the request is counted. */
		public void request() {
			requests++;
		}

		public int getRequestCount() {
			return requests;
		}

		/** For tests: an ad arrives. */
		public void loadForTest() {
			loaded = true;
		}

		public boolean isLoaded() {
			return loaded;
		}

		/** Shows the ad, which closes at once: onClosed runs on the main thread. */
		public void show(Runnable onClosed) {
			loaded = false;
			new Handler(Looper.getMainLooper()).post(onClosed);
		}
	}
}

/*
 * Opens a store page for a sublink kept in a string resource, using MarketLinkHelper to choose the
 * Amazon form, another store's form or the Google Play form of the link.
 */
package com.quavidor.hindi;

import android.content.Context;
import android.widget.Toast;

public class Market100568 {
	public void runIntent(Context context) {
		String sublink = context.getApplicationContext().getResources().getString(R.string.Market100568_sublink);

		if (MarketLinkHelper.isAmazonStore()) {
			String linkId = MarketLinkHelper.getAmazonLinkPath(sublink);
			// An empty Amazon link id shows a toast instead of opening anything.
			if (linkId.length()>0) {
				MarketLinkHelper.openMarketLink(context, "amzn://apps/" + linkId, "http://www.amazon.com/gp/mas/dl/" + linkId);

			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
			}

		} else if (MarketLinkHelper.isOtherStore()) {
			String linkId = MarketLinkHelper.getOtherStoreLink(context, sublink);
			if (linkId != null && ! linkId.equals("")) {
				MarketLinkHelper.openMarketLink(context, linkId, linkId);
			}

		} else {
			MarketLinkHelper.openMarketLink(context,
					"market://" + sublink,
					(sublink.startsWith("details?") || sublink.startsWith("developer?") ?
							"http://play.google.com/store/apps/" : "http://play.google.com/store/") + sublink);
		}
	}
}

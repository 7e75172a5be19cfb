/*
 * Opens the store page named by this class's sublink string resource, picking the store from
 * MarketLinkHelper's checks in order: Amazon Appstore first, then another store, else Google Play.
 * Each branch builds its links from that one string.
 */
package com.quavidor.hindi;

import android.content.Context;
import android.widget.Toast;

public class Market122132 {

	public void runIntent(Context context) {

		// Open the Google Play or Amazon Appstore entry directly to the listing for the provided package

		String appId = context.getApplicationContext().getResources().getString(R.string.Market122132_sublink);

        if (MarketLinkHelper.isAmazonStore()) {

        	appId = MarketLinkHelper.getAmazonLinkPath(appId);

        	// getAmazonLinkPath may return an empty path; then no link is opened and a toast
        	// reports that the store could not be reached.
        	if (appId.length() > 0)
        		MarketLinkHelper.openMarketLink(context, "amzn://apps/" + appId, "http://www.amazon.com/gp/mas/dl/" + appId);
        	else
        		Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();

        } else if (MarketLinkHelper.isOtherStore()) {

            String link = MarketLinkHelper.getOtherStoreLink(context, appId);

            // A null or empty other-store link opens nothing and shows no message.
            if (link != null && !link.equals(""))
                MarketLinkHelper.openMarketLink(context, link, link);

        } else {

        	if (appId.startsWith("details?") || appId.startsWith("developer?"))
            	MarketLinkHelper.openMarketLink(context, "market://"+appId, "http://play.google.com/store/apps/"+appId);
    		else
            	MarketLinkHelper.openMarketLink(context, "market://"+appId, "http://play.google.com/store/"+appId);
        }
	}

}

/*
 * Checks where the start page's store items lead: to Google Play by default, to the web listing
 * when no store app exists, to the Amazon Appstore on Amazon devices, and to another store when
 * its prefix is set. Each check taps an item's custom link through the WebView client and reads
 * the data of the intent it started.
 */
package com.quavidor.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreLinksTest {
	private final Html36580 activity = Robolectric.buildActivity(Html36580.class).setup().get();

	@After
	public void noOtherStore() {
		// The prefix is static and outlives a test, so it is cleared after each one.
		MarketLinkHelper.otherStoreLinkPrefix = null;
	}

	/** Taps the item's custom link, as on the start page, and gives the link that it opened, if any. */
	private String open(String item) {
		assertTrue(shadowOf(activity.webView).getWebViewClient().shouldOverrideUrlLoading(activity.webView, "com.quavidor.hindi://" + item));
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Null when no activity started, as when the link could not be opened.
		return started == null ? null : started.getDataString();
	}

	private String sublink(String item) {
		// Looks up the string resource named after the item plus _sublink, for example
		// Market104797_sublink.
		return activity.getString(activity.getResources().getIdentifier(item + "_sublink", "string", activity.getPackageName()));
	}

	@Test
	public void eachItemOnTheStartPageOpensItsGooglePlayListing() throws Exception {
		String page;
		try (InputStream in = activity.getAssets().open("Html36580/index.html")) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Finds every custom link to a Market item in the start page; 16 are expected.
		Matcher link = Pattern.compile("com\\.quavidor\\.hindi://(Market\\d+)").matcher(page);
		int items = 0;
		while (link.find()) {
			assertEquals("market://" + sublink(link.group(1)), open(link.group(1)));
			items++;
		}
		assertEquals(16, items);
	}

	@Test
	public void withNoStoreAppTheListingOpensOnTheWeb() {
		// Only the web URLs are made resolvable, so the market links throw and each listing falls
		// back to its web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		for (String url : new String[] {"http://play.google.com/store/apps/details?id=com.example.item104797",
				"http://play.google.com/store/apps/developer?id=Example"}) {
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), new ResolveInfo());
		}
		assertEquals("http://play.google.com/store/apps/details?id=com.example.item104797", open("Market104797"));
		assertEquals("http://play.google.com/store/apps/developer?id=Example", open("Market122132"));
	}

	@Test
	public void onAnAmazonDeviceTheAppstoreOpensOrAToastSaysItCannot() {
		ShadowBuild.setManufacturer("Amazon");
		assertEquals("amzn://apps/android?p=com.example.item100568", open("Market100568"));
		assertEquals("amzn://apps/android?p=com.example.item104797", open("Market104797"));

		// This item's listing is a developer page with no Appstore form, so nothing opens and a
		// toast explains why.
		assertNull(open("Market122132"));
		assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withAnotherStoreSetItsLinkOpensAndASublinkWithoutAPackageNothing() {
		MarketLinkHelper.otherStoreLinkPrefix = "appstore://app/";
		assertEquals("appstore://app/com.example.item100568", open("Market100568"));
		assertEquals("appstore://app/com.example.item104797", open("Market104797"));
		// A developer sublink has no package, so getOtherStoreLink returns null and nothing
		// starts.
		assertNull(open("Market122132"));
	}
}

/*
 * Drives the Html36580 archive screen under Robolectric and checks its WebView behaviour: which
 * page it opens, restored history, where each kind of link goes, downloads, refresh and progress,
 * the back key, and the location and storage prompts. Most checks read what the WebView and
 * activity shadows loaded or started. getNextStartedActivity removes each intent it returns, so
 * consecutive calls walk the started intents in order.
 */
package com.quavidor.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ArchiveScreenTest {
	private static final String START = "file:///android_asset/Html36580/index.html";
	private static final String PAGE2 = "file:///android_asset/Html36580/page2.html";

	/**
	 * setup runs the activity through create, start and resume, so its WebView has already loaded
	 * its first page.
	 */
	private static Html36580 start(Intent intent) {
		return Robolectric.buildActivity(Html36580.class, intent).setup().get();
	}

	private static Html36580 start() {
		return start(new Intent(RuntimeEnvironment.getApplication(), Html36580.class));
	}

	/**
	 * The client the activity installed on its WebView, so tests can call its callbacks directly.
	 */
	private static WebViewClient client(Html36580 activity) {
		return shadowOf(activity.webView).getWebViewClient();
	}

	@Test
	public void navigationPageExtraOpensThatPageAndAnEmptyOneTheStartPage() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html36580.class);
		// The extra is appended to the asset folder, so /page2.html gives PAGE2. The second
		// putExtra overwrites the same key, and an empty value falls back to the start page.
		assertEquals(PAGE2, shadowOf(start(intent.putExtra("com.quavidor.hindi.NAVIGATION_PAGE", "/page2.html")).webView).getLastLoadedUrl());
		assertEquals(START, shadowOf(start(intent.putExtra("com.quavidor.hindi.NAVIGATION_PAGE", "")).webView).getLastLoadedUrl());
	}

	@Test
	public void savedStateRestoresTheHistory() {
		ActivityController<Html36580> controller = Robolectric.buildActivity(Html36580.class).setup();
		visit(controller.get().webView);
		Bundle state = new Bundle();
		// Saves the two-entry history into the bundle; a new activity built with it must show both
		// entries with PAGE2 current.
		controller.saveInstanceState(state);

		WebView restored = Robolectric.buildActivity(Html36580.class).setup(state).get().webView;
		assertEquals(2, restored.copyBackForwardList().getSize());
		assertEquals(PAGE2, restored.copyBackForwardList().getCurrentItem().getUrl());
	}

	@Test
	public void linksGoToTheirAppsAndOtherLinksStayInTheWebView() {
		Html36580 activity = start();
		WebView web = activity.webView;
		WebViewClient client = client(activity);

		// A custom link naming an activity starts it with the part after the class name as
		// NAVIGATION_PAGE, instead of loading it here.
		assertTrue(client.shouldOverrideUrlLoading(web, "com.quavidor.hindi://Html36580/page2.html"));
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Html36580.class.getName(), page.getComponent().getClassName());
		assertEquals("/page2.html", page.getStringExtra("com.quavidor.hindi.NAVIGATION_PAGE"));

		assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
		// tel links go to the dialer action, while the other schemes are sent out as a view of the
		// URL itself.
		assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
		for (String url : new String[] {"mailto:a@example.com", "geo:1,2", "market://details?id=x", "vnd.youtube:abc"}) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
			assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
		}

		// A custom link that names no class of the app, like any other link, loads in the WebView.
		for (String url : new String[] {"com.quavidor.hindi://Nothing", "http://example.com/"}) {
			assertTrue(client.shouldOverrideUrlLoading(web, url));
			assertEquals(url, shadowOf(web).getLastLoadedUrl());
		}
		// Both links are handled, but about:blank loads nothing, so the last loaded URL stays
		// PAGE2.
		assertTrue(client.shouldOverrideUrlLoading(web, PAGE2));
		assertTrue(client.shouldOverrideUrlLoading(web, "about:blank"));
		assertEquals(PAGE2, shadowOf(web).getLastLoadedUrl());
		// No link in this list started an activity beyond those already taken from the queue.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withNoAppATelLinkShowsAToastAndOtherSchemesLoadInTheWebView() {
		Html36580 activity = start();
		// From here an intent that no activity resolves throws ActivityNotFoundException, as on a
		// device without the app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "tel:123"));
		assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
		// The failed tel link loads nothing, so the WebView still shows the start page.
		assertEquals(START, shadowOf(activity.webView).getLastLoadedUrl());

		assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "geo:1,2"));
		// Without a maps app, the geo link falls back to loading in the WebView.
		assertEquals("geo:1,2", shadowOf(activity.webView).getLastLoadedUrl());
	}

	@Test
	public void downloadStartsAViewIntentForItsUrlAndType() {
		Html36580 activity = start();
		// The arguments are url, user agent, content disposition, MIME type and length; the intent
		// carries the URL and MIME type.
		shadowOf(activity.webView).getDownloadListener().onDownloadStart("http://example.com/a.pdf", "agent", "", "application/pdf", 10);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.com/a.pdf", view.getDataString());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	public void refreshReloadsAndProgressShowsWhileAPageLoads() {
		Html36580 activity = start();
		// The refresh item is handled and reloads the WebView once.
		assertTrue(activity.onOptionsItemSelected(activity.refreshMenuItem));
		assertEquals(1, shadowOf(activity.webView).getReloadInvocations());

		client(activity).onPageStarted(activity.webView, PAGE2, null);
		// While a page loads the item shows a ProgressBar, and finishing the page removes it.
		assertTrue(activity.refreshMenuItem.getActionView() instanceof ProgressBar);
		client(activity).onPageFinished(activity.webView, PAGE2);
		assertNull(activity.refreshMenuItem.getActionView());
	}

	@Test
	public void backWalksTheHistoryBeforeLeaving() {
		Html36580 activity = start();
		visit(activity.webView);

		pressBack(activity);
		// The first press steps back in the two-entry history and the screen stays.
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
		// With nothing left behind, the second press finishes the activity without another goBack.
		assertTrue(activity.isFinishing());
	}

	/** The WebView's history after the start page and then page 2 loaded. */
	private static void visit(WebView web) {
		shadowOf(web).pushEntryToHistory(START);
		shadowOf(web).pushEntryToHistory(PAGE2);
	}

	private static void pressBack(Html36580 activity) {
		// Both down and up are sent, since the activity acts on a whole back press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void locationIsDeniedAndADatabaseQuotaIsTwiceItsEstimate() {
		WebChromeClient chrome = shadowOf(start().webView).getWebChromeClient();
		List<String> answers = new ArrayList<>();
		chrome.onGeolocationPermissionsShowPrompt("http://a.example", recorder(answers));
		// With location off, the prompt is answered at once with false.
		assertEquals("[http://a.example false]", answers.toString());

		long[] quota = new long[1];
		// The arguments are url, database, current quota 0, estimated size 5,000,000 and total
		// quota 0; the new quota is twice the estimate, 10,000,000.
		chrome.onExceededDatabaseQuota("u", "db", 0, 5_000_000, 0, newQuota -> quota[0] = newQuota);
		assertEquals(10_000_000, quota[0]);
	}

	/** Location is off in this app; with it on, a request waits for the permission result. */
	@Test
	public void withLocationOnAPermissionResultAnswersThePendingRequestOnce() {
		Html36580 activity = start();
		// Turns on the private flag so the permission path can be tested.
		ReflectionHelpers.setField(activity, "geolocationEnabled", true);
		WebChromeClient chrome = shadowOf(activity.webView).getWebChromeClient();
		List<String> answers = new ArrayList<>();
		String[] location = {Manifest.permission.ACCESS_FINE_LOCATION};
		int[] granted = {PackageManager.PERMISSION_GRANTED};

		chrome.onGeolocationPermissionsShowPrompt("http://a.example", recorder(answers));
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(1, location, granted);
		// The second result finds no pending request, so the prompt is answered only once.
		activity.onRequestPermissionsResult(1, location, granted);
		assertEquals("[http://a.example true]", answers.toString());

		// With a rationale due, the dialog comes first: its negative button denies.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
		chrome.onGeolocationPermissionsShowPrompt("http://b.example", recorder(answers));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The dialog's button handler runs through the main looper, so it must be idled before the
		// answer is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[http://a.example true, http://b.example false]", answers.toString());
	}

	private static GeolocationPermissions.Callback recorder(List<String> answers) {
		// Records the origin and the allow flag; the retain flag is ignored.
		return (origin, allow, retain) -> answers.add(origin + " " + allow);
	}
}

/*
 * Shows bundled HTML pages in a WebView inside a toolbar activity, sends link taps to the dialer,
 * mail, map, store or video apps by URI scheme, and loads other links in place. onCreate sets up
 * the WebView and picks the first page from an intent extra, from saved state or from a string
 * resource. The lifecycle callbacks pause and resume the WebView and start or stop cookie syncing.
 * The two inner clients share the activity's fields. PageNavigationClient sets pageLoading and
 * swaps the refresh item's spinner, while ChromeClient keeps a geolocation callback and origin in
 * geoCallback and geoOrigin until onRequestPermissionsResult answers request code 1.
 */
package com.quavidor.hindi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html36580 extends AndromoActivity {
	/**
	 * A single checker shared by every instance, used here only to decide whether the parent
	 * activity can be reached with the "material" style.
	 */
	private static AndromoActivity.ParentActivityChecker sharedHelper = new AndromoActivity.ParentActivityChecker();
	/**
	 * -1 means the theme has not been resolved yet; onCreate fills it in from ThemeHelper only
	 * while it still holds -1.
	 */
	int themeStyle = -1;
	WebView webView;
	MenuItem refreshMenuItem;
	private int lastIndex = -1;
	/**
	 * When true, shouldOverrideUrlLoading hands non-asset URLs to an outside app instead of
	 * loading them in the WebView.
	 */
	private boolean externalLinksEnabled = false;
	/**
	 * True from onPageStarted to onPageFinished, so a menu built in the middle of a load shows the
	 * spinner at once.
	 */
	private boolean pageLoading = false;
	private boolean geolocationEnabled = false;
	/**
	 * Drives built-in zoom, zoom support, overview mode and wide viewport together in onCreate.
	 */
	private boolean zoomEnabled = true;

	/**
	 * Holds a geolocation prompt while the runtime permission request is open;
	 * onRequestPermissionsResult answers it and resets both fields to null.
	 */
	private GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;

	/**
	 * Looks up a public no-argument WebView method by name and calls it through reflection, so
	 * lifecycle calls such as onPause and onResume run only when the platform has them. Lookup or
	 * invocation failures are swallowed, and nothing happens while webView is null.
	 */
	private void invokeWebViewNoArg(String methodName) {
		if (webView != null) {
			try {
				final Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e1) {
				// Method not supported
			} catch (IllegalAccessException e) {
				// Method not supported
			} catch (InvocationTargetException e) {
				// Method not supported
			}
		}
	}

	/**
	 * Replaces the refresh icon with an indeterminate progress layout; onPageFinished brings the
	 * icon back by clearing the action view.
	 */
	protected final void showRefreshProgress() {
		if (refreshMenuItem != null) {
			//noinspection ResourceType
			MenuItemCompat.setActionView(refreshMenuItem, R.layout.actionbar_indeterminate_progress);
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "HTML Archive";
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (themeStyle == -1) { themeStyle = ThemeHelper.getThemeStyle(this); }

		setToolbarTitle(R.string.Html36580_activity_title);

		// The cookie sync manager must exist before onPause, onResume and onPageFinished call
		// getInstance().
		CookieSyncManager.createInstance(this);

		webView = findViewById(R.id.webView1);
		webView.setWebChromeClient(new ChromeClient());

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new PageNavigationClient());

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Points WebView databases at the app's private databases folder, which is built from the
		// package name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// Plugin state is set only on API levels above ECLAIR_MR1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		// Pinch zoom stays available while the on-screen zoom buttons are hidden.
		webView.getSettings().setDisplayZoomControls(false);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		// A download is offered to an app that can view its URL with the given MIME type; if no
		// such app exists, the URL is opened externally instead.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// Unable to find a suitable intent
					MarketLinkHelper.openUrlExternally(Html36580.this.webView.getContext(), url);
				}
			}
		});


		String optionsPage = "";
		Intent intent = getIntent();
		if (intent != null) { optionsPage = intent.getStringExtra("com.quavidor.hindi.NAVIGATION_PAGE"); }
		if (optionsPage != null && !optionsPage.equals("")) {
			optionsPage = "file:///android_asset/Html36580" + optionsPage;
			webView.loadUrl(optionsPage);

		} else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Html36580_webview_content));
		}

		// Add Content AdView
		final LinearLayout parentViewGroup = findViewById(R.id.contentAdLayout);
		AdManager.addAdView(this, parentViewGroup, AdConfig.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.webview_options_menu, menu);
		// Keeps the item so the page callbacks can swap its action view; if a load started before
		// the menu existed, the spinner is shown straight away.
		refreshMenuItem = menu.findItem(R.id.refresh);
		if (pageLoading) {
			showRefreshProgress();
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks back through WebView history first and reaches the activity only when
		// there is no history left.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
				if (webView != null) {
					webView.reload();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView and stops cookie syncing while the activity is in the background;
		// onResume undoes both.
		invokeWebViewNoArg("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Request code 1 is the one ChromeClient uses for the location permission. An empty
			// result array counts as denied. Passing false for retain means the WebView asks again
			// next time. When no prompt is pending, control falls through to the default handling.
			case 1:
				if (this.geoCallback != null && this.geoOrigin != null) {
					boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
					this.geoCallback.invoke(this.geoOrigin, granted, false);
					this.geoCallback = null;
					this.geoOrigin = null;
					break;
				}
				// no pending geolocation request: fall through to the default handling
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewNoArg("onResume");
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the WebView's page and history in the bundle, and onCreate restores them when no
		// navigation extra is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void setContentView() {
		this.setContentView(R.layout.webview_main);
	}

	/**
	 * Decides where each navigation goes and keeps the activity's loading flag and refresh spinner
	 * in step with page loads.
	 */
	private final class PageNavigationClient extends WebViewClient {
		/**
		 * Updated on every link it loads or sends out, so that a later about:blank can be replaced
		 * by this URL.
		 */
		String lastUrl=""; // reloaded when a link leads to about:blank

		@Override public final void onLoadResource(WebView view, String url) {

		}

		@Override public final void onPageFinished(WebView view, String url) {
			pageLoading = false;
			if (refreshMenuItem != null) {
				MenuItemCompat.setActionView(refreshMenuItem, null);
			}
			// Writes the cookies to storage after each page finishes loading.
			CookieSyncManager.getInstance().sync();
		}

		@Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoading = true;
			showRefreshProgress();
		}

		@Override public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}

		@Override public final android.webkit.WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Order of checks: custom links are handled by MarketLinkHelper; "tel" opens the dial pad,
		 * or shows a toast if none exists; "mailto", "geo", "market" and "vnd.youtube" open a
		 * viewer app and fall back to loading in place. Anything else goes through the
		 * external-links or in-place rules below. Returning true means the URL was handled here.
		 */
		@Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && ! url.equals("")) {
				Uri uri = Uri.parse(url);
				String scheme = null;
				if (uri != null) { scheme = uri.getScheme(); }

				// Custom link
				if (MarketLinkHelper.isCustomLink(url) && (MarketLinkHelper.handleCustomLink(Html36580.this, url))) { return true; }

				if (scheme != null) {
					if (scheme.equals("tel")) {
						//URI Phone address
						try {
							Intent dialpad = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							Html36580.this.startActivity(dialpad);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
							return true;
						}
					} else if (scheme.equals("mailto")
							|| scheme.equals("geo")
							|| scheme.equals("market")) {
						try {
							Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							Html36580.this.startActivity(viewIntent);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					} else if (scheme.equals("vnd.youtube")) {
						try {
							Intent vid = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							Html36580.this.startActivity(vid);
							lastUrl = url;
							return true;
						} catch (Exception e) {
							view.loadUrl(url);
							lastUrl = url;
							return true;
						}
					}
				}
			}

			if (externalLinksEnabled) {
				try {
					boolean handled = false;
					if (! android.webkit.URLUtil.isAssetUrl(url)) {
						try {
							MarketLinkHelper.openUrlExternally(view.getContext(), url);
							lastUrl = url;
							handled = true;
						} catch (android.content.ActivityNotFoundException e) {
							view.loadUrl(url);
							lastUrl = url;
							handled = true;
						}

					} else {
						view.loadUrl(url);
						lastUrl = url;
						handled = true;
					}

					return handled;
				} catch (Exception e) {
					view.loadUrl(url);
					lastUrl = url;
					return true;
				}

			} else if (! url.equals("file:///android_asset/webkit/")) {
				if (! url.equals("about:blank")) {
					view.loadUrl(url);
					lastUrl = url;
				} else {
					view.loadUrl(lastUrl);
				}
				return true;
			}
			return false;
		}
	}
	/**
	 * Answers storage quota requests and geolocation prompts raised by the page.
	 */
	private final class ChromeClient extends WebChromeClient {
		@Override
		public final void onExceededDatabaseQuota(
				String url,
				String databaseIdentifier,
				long currentQuota,
				long estimatedSize,
				long totalUsedQuota,
				WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice the estimated size whatever the current quota is; for example, an
			// estimate of 5 MB is granted a 10 MB quota.
			quotaUpdater.updateQuota(estimatedSize * 2);
		}

		@Override
		public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// With geolocation off, the prompt is denied without retaining the answer. If the
			// fine-location permission is already held, access is granted at once. Otherwise the
			// callback is kept and the permission is requested with code 1. When Android asks for
			// a rationale, a dialog comes first: OK makes the request, while Cancel or dismissing
			// the dialog denies access.
			if (geolocationEnabled) {
				if (ContextCompat.checkSelfPermission(Html36580.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
					callback.invoke(origin, true, false);
				} else {
					geoCallback = callback;
					geoOrigin = origin;

					if (ActivityCompat.shouldShowRequestPermissionRationale(Html36580.this,
							android.Manifest.permission.ACCESS_FINE_LOCATION)) {
						String message = getString(R.string.location_permission_request);
						DialogInterface.OnClickListener actionListener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Html36580.this,
												new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
												1);
										break;
									case DialogInterface.BUTTON_NEGATIVE:
										geoCallback.invoke(geoOrigin, false, false);
										break;
									default:
										break;
								}
							}
						};
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public final void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						new android.support.v7.app.AlertDialog.Builder(Html36580.this)
								.setMessage(message)
								.setPositiveButton(android.R.string.ok, actionListener)
								.setNegativeButton(android.R.string.cancel, actionListener)
								.setOnCancelListener(cancelListener)
								.create()
								.show();
					} else {
						ActivityCompat.requestPermissions(Html36580.this,
								new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
								1);
					}
				}

			} else {
				callback.invoke(origin, false, false);
			}
		}
	}
}

/*
 * Launches the app the way the launcher does and prints the toolbar title, the loaded page and the
 * content ad, so a run shows what the first screen looks like, then checks each. The launcher
 * class comes from the package's launch intent, so the test follows whatever activity the manifest
 * marks as launcher.
 */
package com.quavidor.hindi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as its launcher does and prints what the screen shows; the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheArchiveWithItsStartPageAndContentAd() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends AppCompatActivity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
		AppCompatActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		String title = String.valueOf(activity.getSupportActionBar().getTitle());
		String page = shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
		ViewGroup contentAd = (ViewGroup) activity.findViewById(R.id.contentAdLayout);
		// Reads the text of the first view in the content ad layout, which is expected to read Ad.
		String ad = String.valueOf(((TextView) contentAd.getChildAt(0)).getText());
		System.out.println("Started " + launcher.getName() + "\n  toolbar title: " + title
				+ "\n  web page: " + page + "\n  content ad layout: " + contentAd.getChildCount() + " view, \"" + ad + "\"");

		assertEquals("Hindi", title);
		assertEquals("file:///android_asset/Html36580/index.html", page);
		assertEquals("Ad", ad);
	}
}

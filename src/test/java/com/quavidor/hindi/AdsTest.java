/*
 * Checks, under Robolectric, when the interstitial helper runs its requested action and asks for
 * the next ad. It covers the app's helper, each ActionTiming value on a minimal subclass, and how
 * the helper answers an audio pause broadcast.
 */
package com.quavidor.hindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * JUnit makes a new test object per test, so each test gets a freshly set-up activity and a
	 * zeroed run counter.
	 */
	private final ActivityController<Html36580> controller = Robolectric.buildActivity(Html36580.class).setup();
	private final AtomicInteger runs = new AtomicInteger();
	private final Runnable action = runs::incrementAndGet;
	private InterstitialHelper helper;

	@Before
	public void newHelperInThisApplication() {
		// Static state outlives a test under Robolectric; each test's application gets its own helper.
		ReflectionHelpers.setStaticField(AdManager.class, "interstitialHelper", null);
		helper = AdManager.getInterstitialHelper(controller.get());
	}

	@Test
	public void withNoAdTheActionRunsAtOnce() {
		// Requests are counted from here, so any made during setup do not affect the check.
		int requests = helper.interstitial.getRequestCount();
		assertFalse(helper.requestShow(action));
		assertEquals(1, runs.get());
		// With no loaded ad the action runs at once, requestShow returns false, and exactly one
		// new request follows.
		assertEquals(requests + 1, helper.interstitial.getRequestCount());
	}

	@Test
	public void withAnAdTheActionRunsOnceWhenTheShownAdCloses() {
		helper.interstitial.loadForTest();
		int requests = helper.interstitial.getRequestCount();
		assertTrue(helper.requestShow(action));
		helper.showInterstitial(controller.get());
		// The close callback is still queued on the main looper, so the action has not run yet;
		// idling drains it.
		assertEquals(0, runs.get());

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, runs.get());
		assertEquals(requests + 1, helper.interstitial.getRequestCount());
	}

	@Test
	public void anAdThatCannotBeShownIsClearedWithoutTheAction() {
		helper.interstitial.loadForTest();
		int requests = helper.interstitial.getRequestCount();
		assertTrue(helper.requestShow(action));
		// A finishing activity fails isReadyToShow, so showInterstitial clears the presentation
		// instead of showing the ad.
		controller.get().finish();
		helper.showInterstitial(controller.get());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, runs.get());
		assertEquals(requests + 1, helper.interstitial.getRequestCount());
	}

	@Test
	public void timingsRunTheActionBeforeTheAdAfterTheRequestOrOnClear() {
		int[] timing = new int[1];
		// The one-element array lets each step change the timing that the anonymous subclass
		// reports.
		InterstitialHelperBase timed = new InterstitialHelperBase() {
			@Override protected int getActionTiming() { return timing[0]; }
			@Override protected boolean isReadyToShow(android.app.Activity activity) { return true; }
			@Override protected boolean isLoaded() { return true; }
			@Override protected boolean hasAdAvailable() { return true; }
		};
		timing[0] = ActionTiming.BEFORE_AD;
		assertTrue(timed.requestShow(action));
		assertEquals(1, runs.get());
		timing[0] = ActionTiming.AFTER_REQUEST;
		// BEFORE_AD and AFTER_REQUEST both run the action inside requestShow, so the count rises
		// each time.
		assertTrue(timed.requestShow(action));
		assertEquals(2, runs.get());

		timing[0] = ActionTiming.AFTER_FINISH_OR_CLEAR;
		assertTrue(timed.requestShow(action));
		assertEquals(2, runs.get());
		// AFTER_FINISH_OR_CLEAR holds the action until the presentation is cleared.
		timed.clearPresentation();
		assertEquals(3, runs.get());
	}

	@Test
	public void aPausedBroadcastWhileAudioIsPausedIsTakenOnce() {
		AudioItem before = new AudioItem();
		InterstitialHelperBase.currentAudioItem = before;
		InterstitialHelperBase.audioPaused = true;
		// The status and the item travel under one hidden extra name, so this item can't be read.
		Intent paused = new Intent("").putExtra("", AudioServiceInfo.Status.Paused.name());
		// The receiver that the helper registered in newHelperInThisApplication takes this
		// broadcast on the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(paused);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(InterstitialHelperBase.audioPaused);
		assertNull(InterstitialHelperBase.currentAudioItem);

		InterstitialHelperBase.currentAudioItem = before;
		// audioPaused is now false, so the same broadcast leaves the restored item alone.
		RuntimeEnvironment.getApplication().sendBroadcast(paused);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(before, InterstitialHelperBase.currentAudioItem);
	}
}

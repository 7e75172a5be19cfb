/*
 * Checks the app's custom views: the archive WebView's nested scrolling, the scrim layouts' inset
 * painting, the root layout's recording of canvas limits, and Glide's decode format. The fakes
 * below record what a view hands its parent or draws, so each test compares those records with
 * worked numbers.
 */
package com.quavidor.hindi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	/**
	 * Set up per test, so each test gets a fresh archive screen.
	 */
	private final Activity activity = Robolectric.buildActivity(Html36580.class).setup().get();

	/** A nested-scrolling parent that records what its child hands it. */
	private static class ScrollParent extends FrameLayout {
		final List<String> calls = new ArrayList<>();

		ScrollParent(Activity activity) {
			super(activity);
		}

		/**
		 * Only a vertical scroll is accepted, so the child reports its vertical nested scrolls
		 * here.
		 */
		@Override public boolean onStartNestedScroll(View child, View target, int axes) { return axes == SCROLL_AXIS_VERTICAL; }
		@Override public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) { calls.add("pre " + dy); }
		@Override public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
			calls.add("scroll " + dyConsumed + " " + dyUnconsumed);
		}
		@Override public void onStopNestedScroll(View target) { calls.add("stop"); }
	}

	@Test
	public void archiveWebViewSharesItsVerticalScrollWithANestedScrollingParent() {
		View web = activity.findViewById(R.id.webView1);
		ScrollParent parent = new ScrollParent(activity);
		((ViewGroup) web.getParent()).removeView(web);
		parent.addView(web);
		web.scrollTo(0, 10);

		long now = SystemClock.uptimeMillis();
		web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 100, 0));
		web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0, 125, 0));
		web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 125, 0));
		// Dragging down from y 100 to 125 gives dy -25. The parent takes none of it in pre-scroll,
		// the WebView scrolls its 10 back to 0, and the remaining -15 goes to the parent before
		// stop.
		assertEquals("[pre -25, scroll -10 -15, stop]", parent.calls.toString());
	}

	/** Records drawn rectangles; its acceleration and bitmap limits are set by the test. */
	private static class FakeCanvas extends Canvas {
		final List<Rect> rects = new ArrayList<>();
		final boolean accelerated;

		FakeCanvas(boolean accelerated) {
			this.accelerated = accelerated;
		}

		/**
		 * Copies the rect, since a caller may reuse the same object for each draw.
		 */
		@Override public void drawRect(Rect rect, Paint paint) { rects.add(new Rect(rect)); }
		@Override public boolean isHardwareAccelerated() { return accelerated; }
		@Override public int getMaximumBitmapWidth() { return 4096; }
		@Override public int getMaximumBitmapHeight() { return 2048; }
	}

	@Test
	public void scrimLayoutsPaintTheirInsetForegroundOverTheInsetsOnly() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.insetForeground, "#80000000").build();
		for (ViewGroup scrim : new ViewGroup[] {new ScrimInsetsFrameLayout(activity, attrs), new ScrimInsetsLinearLayout(activity, attrs)}) {
			scrim.layout(0, 0, 100, 200);
			FakeCanvas canvas = new FakeCanvas(false);
			scrim.draw(canvas);
			// With no insets applied, nothing is painted.
			assertEquals("[]", canvas.rects.toString());

			scrim.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(5, 10, 6, 20)).build());
			scrim.draw(canvas);
			// Insets of left 5, top 10, right 6 and bottom 20 on a 100x200 view give a top band to
			// y 10 and a bottom band from 200-20=180. The left band runs to x 5 and the right band
			// from 100-6=94, both between y 10 and 180.
			assertEquals(List.of(new Rect(0, 0, 100, 10), new Rect(0, 180, 100, 200), new Rect(0, 10, 5, 180), new Rect(94, 10, 100, 180)), canvas.rects);
		}
	}

	@Test
	public void archiveRootRecordsTheLimitsOnAHardwareAcceleratedDrawOnly() {
		MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// The limits are static, so they are zeroed before the checks.
		CanvasLimits.maxWidth = CanvasLimits.maxHeight = 0;
		// A software canvas leaves the limits alone.
		root.onDraw(new FakeCanvas(false));
		assertEquals(0, CanvasLimits.maxWidth);
		root.onDraw(new FakeCanvas(true));
		assertEquals(4096, CanvasLimits.maxWidth);
		assertEquals(2048, CanvasLimits.maxHeight);
	}

	@Test
	public void glideDecodesArgb8888() {
		Glide glide = Glide.get(RuntimeEnvironment.getApplication());
		// Reads Glide's private decodeFormat field, which the singleton's configuration must set
		// to ARGB_8888.
		assertEquals(DecodeFormat.PREFER_ARGB_8888, ReflectionHelpers.getField(glide, "decodeFormat"));
	}
}

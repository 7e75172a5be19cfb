/*
 * Makes a WebView act as a nested-scrolling child, so an enclosing parent can take part of each
 * vertical drag before and after the page scrolls itself. All NestedScrollingChild methods
 * delegate to one NestedScrollingChildHelper created in init, which every constructor calls.
 * onTouchEvent starts a vertical nested scroll on down, offers each move's delta to the parent
 * first and the leftover after the page's own share, and stops the nested scroll on up, cancel or
 * a pointer change.
 */
package com.quavidor.hindi;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

	public static final String TAG = NestedScrollWebView.class.getSimpleName();

	/**
	 * How far the parent has shifted this view in the window during the current gesture; reset on
	 * each down and added to the event before it is passed on for down, up, cancel and pointer
	 * events.
	 */
	private int nestedYOffset;
	/**
	 * Y of the previous event, corrected by parent offsets so the next delta is not skewed by the
	 * view itself moving.
	 */
	private int lastMotionY;

	/**
	 * Output arrays reused across moves to avoid allocation; index 1 holds the vertical value.
	 */
	private final int[] scrollConsumed = new int[2];
	private final int[] scrollOffset = new int[2];

	private NestedScrollingChildHelper childHelper;

	public NestedScrollWebView(Context context) {
		super(context);
		init();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		childHelper = new NestedScrollingChildHelper(this);
		setNestedScrollingEnabled(true);
	}

	@Override
	public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
		return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
	}

	@Override
	public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
		return childHelper.dispatchNestedPreFling(velocityX, velocityY);
	}

	@Override
	public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
	}

	@Override
	public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
		return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
	}

	@Override
	public boolean hasNestedScrollingParent() {
		return childHelper.hasNestedScrollingParent();
	}

	@Override
	public boolean isNestedScrollingEnabled() {
		return childHelper.isNestedScrollingEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		boolean result = false;

		// Copy taken before any offset is applied; on move it is the event the WebView receives,
		// shifted by this move's parent offsets, and recycled afterwards.
		MotionEvent trackedEvent = MotionEvent.obtain(event);

		final int action = MotionEventCompat.getActionMasked(event);

		if (action == MotionEvent.ACTION_DOWN)
			nestedYOffset = 0;

		int eventY = (int) event.getY();

		event.offsetLocation(0, nestedYOffset);

		switch (action) {

			case MotionEvent.ACTION_DOWN:
				lastMotionY = eventY;
				startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
				result = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				stopNestedScroll();
				result = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:

				// Positive when the finger moves up: last 500 and now 470 give deltaY 30, a scroll
				// of 30 px down the page.
				int deltaY = lastMotionY - eventY;

				// The parent may consume part first; if it takes 20 of 30, deltaY drops to 10 for
				// the page.
				if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {

					deltaY -= scrollConsumed[1];
					trackedEvent.offsetLocation(0, scrollOffset[1]);
					nestedYOffset += scrollOffset[1];

				}

				int oldY = getScrollY();
				lastMotionY = eventY - scrollOffset[1];
				// Scroll cannot go above the top: with oldY 5 and deltaY -12, newScrollY is 0,
				// dyConsumed -5 and dyUnconsumed -7, which is then offered to the parent.
				int newScrollY = Math.max(0, oldY + deltaY);
				int dyConsumed = newScrollY - oldY;
				int dyUnconsumed = deltaY - dyConsumed;

				if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed, scrollOffset)) {

					lastMotionY -= scrollOffset[1];
					trackedEvent.offsetLocation(0, scrollOffset[1]);
					nestedYOffset += scrollOffset[1];

				}

				result = super.onTouchEvent(trackedEvent);

				trackedEvent.recycle();
				break;

		}

		return result;

	}
	
	@Override
	public void setNestedScrollingEnabled(boolean enabled) {
		childHelper.setNestedScrollingEnabled(enabled);
	}

	@Override
	public boolean startNestedScroll(int axes) {
		return childHelper.startNestedScroll(axes);
	}

	@Override
	public void stopNestedScroll() {
		childHelper.stopNestedScroll();
	}
	
}

/*
 * Paints a drawable from the insetForeground attribute over the edge bands that system window
 * insets cover, on top of the children. fitSystemWindows stores the insets and turns drawing on
 * only when a drawable exists; draw then fills the top, bottom, left and right bands with that
 * same drawable.
 */
package com.quavidor.hindi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ScrimInsetsFrameLayout extends FrameLayout {

	private Drawable statusBarBackground;

	private Rect insets;
	private Rect frame = new Rect();

	private OnInsetsCallback insetsCallback;

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0);
	}

	public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs, defStyle);
	}

	private void initAttributes(final Context context, final AttributeSet attrs, final int defStyle) {

		final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ScrimInsetsFrameLayout, defStyle, 0);

		if(attributes != null) {

			statusBarBackground = attributes.getDrawable(R.styleable.ScrimInsetsFrameLayout_insetForeground);

			attributes.recycle();
			// Drawing stays off until fitSystemWindows supplies insets.
			setWillNotDraw(true);

		}

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		final int width = getWidth();
		final int height = getHeight();

		// E.g. a 1080x1920 view with top 63 and bottom 126 gets bands (0,0,1080,63) and
		// (0,1794,1080,1920); the side bands span only between them, so corners are painted once.
		if(insets != null && statusBarBackground != null) {

			final int i = canvas.save();
			// Undoes the view's scroll so the bands stay on the visible edges while content
			// scrolls; restoreToCount removes the translation again.
			canvas.translate(getScrollX(), getScrollY());

			//Top
			frame.set(0, 0, width, insets.top);
			statusBarBackground.setBounds(frame);
			statusBarBackground.draw(canvas);

			//Bottom
			frame.set(0, height - insets.bottom, width, height);
			statusBarBackground.setBounds(frame);
			statusBarBackground.draw(canvas);

			//Left
			frame.set(0, insets.top, insets.left, height - insets.bottom);
			statusBarBackground.setBounds(frame);
			statusBarBackground.draw(canvas);

			//Right
			frame.set(width - insets.right, insets.top, width, height - insets.bottom);
			statusBarBackground.setBounds(frame);
			statusBarBackground.draw(canvas);

			canvas.restoreToCount(i);

		}

	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {

		// Kept as a copy, not the caller's Rect. Super is not called, so the insets are not
		// applied as padding, and returning true reports them consumed.
		this.insets = new Rect(insets);

		setWillNotDraw(statusBarBackground == null);

		ViewCompat.postInvalidateOnAnimation(this);

		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Lets the drawable request redraws of this view while attached; the callback is cleared
		// again on detach.
		if(statusBarBackground != null)
			statusBarBackground.setCallback(this);

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if(statusBarBackground != null)
			statusBarBackground.setCallback(null);

	}

	public void setOnInsetsCallback(OnInsetsCallback onInsetsCallback) {
		insetsCallback = onInsetsCallback;
	}

	public interface OnInsetsCallback {

	}

}

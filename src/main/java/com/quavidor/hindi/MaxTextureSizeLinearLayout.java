package com.quavidor.hindi;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that, on its first draw with a hardware-accelerated canvas, records
 * {@link android.graphics.Canvas#getMaximumBitmapWidth()} and {@link android.graphics.Canvas#getMaximumBitmapHeight()}
 * in {@link com.quavidor.hindi.CanvasLimits}. It stops drawing after the first pass.
 */
public class MaxTextureSizeLinearLayout extends LinearLayout {

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this a LinearLayout with no background skips onDraw, so the limits would never
		// be recorded.
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Below API 14 or on a software canvas the limits are left untouched.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
			canvas.isHardwareAccelerated()) {

			CanvasLimits.maxWidth = canvas.getMaximumBitmapWidth();
			CanvasLimits.maxHeight = canvas.getMaximumBitmapHeight();

		}

		// Later passes skip onDraw, so the limits are read at most once per draw-enabled pass.
		setWillNotDraw(true);

	}
	
}

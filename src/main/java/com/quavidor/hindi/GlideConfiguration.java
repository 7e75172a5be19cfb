/*
 * Configures Glide through its module hook so that decoded images prefer the 32-bit ARGB_8888
 * bitmap format, and registers no extra components.
 */
package com.quavidor.hindi;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public void registerComponents(Context context, Glide glide) {
		// The app registers no components of its own.
	}
}

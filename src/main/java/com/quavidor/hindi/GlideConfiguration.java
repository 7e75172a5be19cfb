package com.quavidor.hindi;

import com.bumptech.glide.d.a;
import com.bumptech.glide.GlideBuilder;

public class GlideConfiguration implements a {
	@Override
	public final void a(GlideBuilder builder) {
		// PREFER_ARGB_8888 keeps a full alpha channel at four bytes per pixel, trading memory for
		// quality.
		builder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
	}
}

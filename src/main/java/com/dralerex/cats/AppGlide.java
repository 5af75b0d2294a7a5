/*
 * Glide module that sets the default request options applied to the app's image loads.
 */
package com.dralerex.cats;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public final class AppGlide extends AppGlideModule {

	@Override
	public void applyOptions(final Context context, final GlideBuilder builder) {
		// Decode bitmaps and GIFs as ARGB_8888 by default
		final RequestOptions baseOptions = new RequestOptions();
		final DecodeFormat format = DecodeFormat.PREFER_ARGB_8888;
		final RequestOptions options = baseOptions
					.format(format)
					.diskCacheStrategy(DiskCacheStrategy.ALL);
		// These become the defaults, and a single request can still override them with its own
		// options.
		builder.setDefaultRequestOptions(options);
	}

}

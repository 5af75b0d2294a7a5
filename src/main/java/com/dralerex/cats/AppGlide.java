package com.dralerex.cats;

import android.content.Context;

import app.request.factory.d_2;
import d.c.a.n.b_2;
import d.c.a.n.t.k;
import d.c.a.n.v.c.l;
import d.c.a.n.v.g.i;
import d.c.a.p.a_2;
import d.c.a.r.e_2;

public final class AppGlide extends a_2 {

	@Override
	public void a(final Context context, final d_2 builder) {
		// Decode bitmaps and GIFs as ARGB_8888 by default
		final d.c.a.r.a_2 baseOptions = new e_2();
		final b_2 format = b_2.PREFER_ARGB_8888;
		final e_2 options = ((e_2) baseOptions
					.s(l.f_2, format)
					.s(i.a, format))
					.f(k.a);
		builder.k = new d.c.a.e_2(builder, options);
	}

}

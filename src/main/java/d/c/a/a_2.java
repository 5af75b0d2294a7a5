package d.c.a;

import android.content.Context;

import app.images.AppRequestManager;

import d.c.a.o.h;
import d.c.a.o.l;
import d.c.a.o.m;

public final class a_2 implements l.b_2
{
	@Override
	public j a(c_2 context, h lifecycle, m treeNode, Context ctx)
	{
		return new AppRequestManager(context, lifecycle, treeNode, ctx);
	}
}

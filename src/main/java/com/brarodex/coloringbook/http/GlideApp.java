package com.brarodex.coloringbook.http;

import android.content.Context;

import androidx.annotation.NonNull;

import g.d.a.b;
import g.d.a.g_2;
import g.d.a.n.a.c;
import g.d.a.q.a;

import java.io.InputStream;

public class GlideApp extends a {
    @Override
    public void b(@NonNull Context context, @NonNull b builder, @NonNull g_2 registry) {
        registry.j(g.d.a.o.w.g_2.class, InputStream.class, new c.a(context));
    }
}

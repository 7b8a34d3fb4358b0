/*
 * Registers an app-wide Glide module that swaps out the loader for GlideUrl models, so images
 * fetched by URL go through the shared OkHttpManager client.
 */
package com.brarodex.coloringbook.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import g.coloring.app.net.OkHttpManager;

import java.io.InputStream;

@GlideModule(glideName = "GlideRequestsApp")
public class GlideApp extends AppGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder, @NonNull Registry registry) {
        // replace removes the existing GlideUrl-to-InputStream loaders and installs only the
        // OkHttp one.
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(OkHttpManager.getInstance().client));
    }
}

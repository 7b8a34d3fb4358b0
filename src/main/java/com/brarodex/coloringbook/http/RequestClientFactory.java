/*
 * Builds the URLs for the config, banner and category-list files, for item files and for images,
 * and sends GET requests for them. create joins the path parts with slashes. The static block must
 * set URL_BASE to the base plus FOLDER_ID before it derives the three cfg URLs from it. Both get
 * overloads enqueue an asynchronous call on the shared OkHttpManager client through Firebase
 * Performance's OkHttp wrapper, wrapping the caller's callback together with the manager. The
 * named helpers only choose the URL and the overload.
 */
package com.brarodex.coloringbook.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import g.coloring.app.net.CallbackWrapper;
import g.coloring.app.net.LegacyCallbackWrapper;
import g.coloring.app.net.OkHttpManager;

import okhttp3.Request;
import okhttp3.Response;

public class RequestClientFactory {
    private static final boolean BuildPro = false;
    private static final String FOLDER_ID = "17";
    private static final String URL_MAIN_BANNER;
    private static final String URL_MAIN_LIST;
    private static final String URL_CONFIG;

    /**
     * Public and not final. After the static block it holds the base URL with FOLDER_ID appended,
     * and the three cfg URLs are derived from that value.
     */
    public static String URL_BASE;

    public static final String URL_MORE = "https://storage.example/op_dev/more.json";
    public static final String CDN_BASE = "https://cdn.example/op_dev";
    public static final String CDN_URL = "https://cdn.example/op_dev/" + FOLDER_ID;

    static {
        URL_BASE = "https://storage-west.example/op_dev";

        URL_BASE = create(URL_BASE, FOLDER_ID);

        //banner
        URL_MAIN_BANNER = create(URL_BASE, "cfg", "banner.json");
        //url main list
        URL_MAIN_LIST = create(URL_BASE, "cfg", "all.json");
        //url config
        URL_CONFIG = create(URL_BASE, "cfg", "config.json");
    }


    /**
     * Appends each part followed by a slash, then cuts off the last character, so create("a", "b")
     * builds "a/b/" and returns "a/b". It needs at least one argument, because with none
     * subSequence(0, -1) throws. An empty part gives a doubled slash, and a null part becomes the
     * text "null".
     */
    private static String create(String... param) {
        StringBuilder stringBuilder = new StringBuilder();

        for (String s : param) {
            stringBuilder.append(s);
            stringBuilder.append("/");
        }

        return stringBuilder.subSequence(0, stringBuilder.length() - 1).toString();
    }

    public static void get(String url, ResponseCallback callback) {
        // Only building and enqueueing are inside the try. An invalid url makes
        // Request.Builder.url throw; the error is printed and the callback is never called.
        try {
            OkHttpManager manager = OkHttpManager.getInstance();
            Request.Builder builder = new Request.Builder();
            builder.get();
            builder.url(url);
            Request request = builder.build();
            FirebasePerfOkHttpClient.enqueue(manager.client.newCall(request), new CallbackWrapper(manager, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void get(String url, LegacyCallback callback) {
        try {
            OkHttpManager manager = OkHttpManager.getInstance();
            Request.Builder builder = new Request.Builder();
            builder.get();
            builder.url(url);
            Request request = builder.build();
            // Same as the overload above, but it goes through LegacyCallbackWrapper, whose
            // callback interface receives an OkHttp Response rather than a String.
            FirebasePerfOkHttpClient.enqueue(manager.client.newCall(request), new LegacyCallbackWrapper(manager, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getConfig(ResponseCallback callback) {
        get(URL_CONFIG, callback);
    }


    public static String getCover(String id) {
        // For id "42" this gives CDN_URL + "/items/42/cover.jpg". getData below differs only in
        // the file name.
        return create(CDN_URL, "items", id, "cover.jpg");
    }

    public static String getData(String id) {
        return create(CDN_URL, "items", id, "data.zip");
    }

    public static void listCategories(ResponseCallback callback) {
        get(URL_MAIN_LIST, callback);
    }

    public static void listMainBanner(ResponseCallback callback) {
        get(URL_MAIN_BANNER, callback);
    }

    /**
     * Takes a full URL. The LegacyCallback argument selects the overload that reports a Response.
     */
    public static void loadPaintData(String url, LegacyCallback callback) {
        get(url, callback);
    }

    public static String getImages(String imageUrl) {
        // imageUrl is joined after a slash, so a value that starts with "/" gives a doubled slash.
        return create(CDN_URL, imageUrl);
    }

    /**
     * Unlike getImages, this path is not under the FOLDER_ID folder.
     */
    public static String getImages2(String imageUrl) {
        return create(CDN_BASE, imageUrl);
    }


    public interface ResponseCallback {
        void failed(int code, String message);

        void success(String response);
    }

    public interface LegacyCallback {
        void onFailure(int code, String msg);

        void onSuccess(Response data);
    }
}

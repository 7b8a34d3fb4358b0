// Stand-in for Firebase Performance's OkHttp wrapper (firebase-perf is served only in a version
// that can't build here): it hands the call straight on to OkHttp, without measuring it.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}

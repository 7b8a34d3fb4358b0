package g.coloring.app.net;

import com.brarodex.coloringbook.http.RequestClientFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands a reply on as its body text, or as failed(code, message) for an HTTP error; a network
 * error gives code -1. Runs on OkHttp's thread.
 */
public class CallbackWrapper implements Callback {
    private final RequestClientFactory.ResponseCallback callback;

    public CallbackWrapper(OkHttpManager manager, RequestClientFactory.ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.failed(-1, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        String body;
        try (Response r = response) {
            if (!r.isSuccessful()) {
                callback.failed(r.code(), r.message());
                return;
            }
            body = r.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        callback.success(body);
    }
}

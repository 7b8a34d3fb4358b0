package g.coloring.app.net;

import com.brarodex.coloringbook.http.RequestClientFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hands a successful reply on open, so the caller can stream its body and must close it; an HTTP
 * error gives onFailure(code, message), a network error onFailure(-1, ...). Runs on OkHttp's
 * thread.
 */
public class LegacyCallbackWrapper implements Callback {
    private final RequestClientFactory.LegacyCallback callback;

    public LegacyCallbackWrapper(OkHttpManager manager, RequestClientFactory.LegacyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onFailure(-1, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            callback.onSuccess(response);
        } else {
            response.close();
            callback.onFailure(response.code(), response.message());
        }
    }
}

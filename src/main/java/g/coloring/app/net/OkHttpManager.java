package g.coloring.app.net;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's one OkHttp client. While the system property "coloringbook.server" is set (e.g.
 * "http://127.0.0.1:8080"), every request goes to its scheme, host and port, keeping its path.
 */
public class OkHttpManager {
    private static OkHttpManager instance;

    public final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(OkHttpManager::redirect)
            .build();

    public static synchronized OkHttpManager getInstance() {
        if (instance == null) {
            instance = new OkHttpManager();
        }
        return instance;
    }

    /**
     * Reads the property on every request, so a changed server takes effect at once.
     */
    private static Response redirect(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty("coloringbook.server");
        if (server == null) {
            return chain.proceed(request);
        }
        HttpUrl base = HttpUrl.get(server);
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}

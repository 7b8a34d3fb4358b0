/*
 * Starts a MockWebServer that answers each request with the file at the same path under
 * stubs/server, or under the stubs.dir property when set, with 404 when there is no such file and
 * 500 when reading fails, then points the app at it through the coloringbook.server property.
 */
package com.brarodex.coloringbook;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Serves the content server's files from stubs/server on this machine and points the app's
 * requests at it through the coloringbook.server setting.
 */
public final class ContentServer {
    private ContentServer() {
    }

    public static MockWebServer start() throws IOException {
        File root = new File(System.getProperty("stubs.dir", "stubs/server"));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // encodedPath keeps its leading slash and any percent escapes, and new File joins
                // it under root.
                File file = new File(root, request.getRequestUrl().encodedPath());
                try {
                    return file.isFile()
                            ? new MockResponse().setBody(new Buffer().write(Files.readAllBytes(file.toPath())))
                            : new MockResponse().setResponseCode(404);
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start();
        String url = server.url("/").toString();
        // server.url("/") ends in a slash, so the last character is cut and the setting holds the
        // bare base address.
        System.setProperty("coloringbook.server", url.substring(0, url.length() - 1));
        return server;
    }
}

package org.ixbetra.SDK;

import java.net.HttpURLConnection;
import java.net.URL;

public class IxbetraHttp {
    /** Any code but 200 asks for a resend; this one means no answer came. */
    public static final int NO_RESPONSE = -1;
    private static final int TIMEOUT_MS = 10000;

    public interface ResponseCallback {
        void onResponse(int code);
    }

    /**
     * GETs url off the main thread and hands the HTTP status to callback, on that thread.
     */
    public static void RequestHttp(final String url, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                int code = NO_RESPONSE;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    code = connection.getResponseCode();
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResponse(code);
            }
        }.start();
    }
}

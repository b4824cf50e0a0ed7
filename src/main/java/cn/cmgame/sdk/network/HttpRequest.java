package cn.cmgame.sdk.network;

import cn.cmgame.sdk.util.CommonUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request sent on a thread of its own; a failure is only logged.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private final String url;
    private String method = "GET";
    private byte[] body;
    /**
     * Insertion order is kept, so headers are sent in the order given; setting a name again
     * replaces its value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public HttpRequest(String url) {
        this.url = url;
    }

    public void setRequestMethod(String method) {
        this.method = method;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Each call starts a new thread and sends again; settings changed after start may not reach
     * that thread.
     */
    public void start() {
        new Thread() {
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (body != null) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(body);
                        out.close();
                    }
                    // Reading the response code waits for the answer; the response body is never
                    // read.
                    CommonUtils.log(TAG, url + " answered " + connection.getResponseCode());
                } catch (Exception e) {
                    // There is no callback, so callers never learn of a failure.
                    CommonUtils.log(TAG, "Request to " + url + " failed: " + e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }
}

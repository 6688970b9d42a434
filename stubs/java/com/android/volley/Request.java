// Stand-in for VolleyPlus (not on Maven Central), written from this app's calls: a request that is
// posted over HttpURLConnection off the main thread, its answer handed to the listeners on the main
// thread. One attempt is made, with the retry policy's timeout.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public abstract class Request {

    public interface Method {
        int POST = 1;
    }

    private final String url;
    private final Response.Listener<String> listener;
    private final Response.ErrorListener errorListener;
    private DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 1, 1f);

    /**
     * The method argument is dropped and every request is sent as POST, whereas Volley sends the
     * method it is given.
     */
    protected Request(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        this.url = url;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    protected Map<String, String> getParams() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    /** The form-encoded params; a multipart request sends its parts instead. */
    protected byte[] getBody() throws IOException {
        StringBuilder body = new StringBuilder();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() == null) {
                    throw new IOException("Param " + param.getKey() + " has no value");
                }
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
        }
        // With no params the body is empty rather than null, as Volley's own getBody gives, so a
        // zero-length body is still posted.
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Runs on a worker thread of the queue. */
    void perform() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        try {
            byte[] body = getBody();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(retryPolicy.getCurrentTimeout());
            connection.setReadTimeout(retryPolicy.getCurrentTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", getBodyContentType());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            final String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            connection.disconnect();
            if (status / 100 == 2) {
                mainThread.post(() -> listener.onResponse(text));
            } else {
                deliverError(mainThread, new VolleyError("Server answered " + status + ": " + text));
            }
        } catch (IOException | RuntimeException e) {
            deliverError(mainThread, new VolleyError(e.toString(), e));
        }
    }

    private void deliverError(Handler mainThread, final VolleyError error) {
        mainThread.post(() -> errorListener.onErrorResponse(error));
    }
}

// Stand-in for VolleyPlus's DefaultRetryPolicy (see Request): only its timeout is used.
package com.android.volley;

public class DefaultRetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;

    private final int timeoutMs;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.timeoutMs = initialTimeoutMs;
    }

    public int getCurrentTimeout() {
        return timeoutMs;
    }
}

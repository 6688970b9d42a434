// Stand-in for VolleyPlus's VolleyError (see com.android.volley.Request): its message says why the
// request failed.
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }
}

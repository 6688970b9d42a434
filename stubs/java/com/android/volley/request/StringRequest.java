// Stand-in for VolleyPlus's StringRequest (see com.android.volley.Request): posts getParams() and
// hands on the answer's text.
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

public class StringRequest extends Request {

    public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}

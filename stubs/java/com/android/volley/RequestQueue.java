// Stand-in for VolleyPlus's RequestQueue (see Request): each request runs on its own worker thread.
package com.android.volley;

public class RequestQueue {

    public Request add(final Request request) {
        new Thread(request::perform, "volley-request").start();
        return request;
    }
}

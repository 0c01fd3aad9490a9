package com.fenneLin.net;

import java.util.Map;

/**
 * One request to the reward server: a GET of the url, or a form POST when params are given.
 */
public class HttpRequest {

    public interface Callback {
        /** Called on the client's worker thread: the body, or the error that stopped the request. */
        void onResponse(String body, Exception error);
    }

    private final String url;
    private final Map<String, String> params;
    private Callback callback;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Callback getCallback() {
        return callback;
    }

    public HttpRequest setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }
}

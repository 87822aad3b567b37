// Stand-in for the Volley request wrapper's RequestManager (com.android.volley.manager), which is not served.
// It sends real HTTP requests through the served Volley library.
package com.android.volley.manager;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Map;

public class RequestManager {

    /** Holds the server that replaces scheme, host and port of every request URL, e.g. "http://127.0.0.1:8765". */
    public static final String SERVER_PROPERTY = "acl.server";

    private static final int TIMEOUT_MS = 30 * 1000;

    private static final RequestManager INSTANCE = new RequestManager();

    private RequestQueue queue;

    /**
     * Replies reach the listener on the main thread, exactly one of onSuccess and onError per
     * request; url is the URL the caller gave.
     */
    public interface RequestListener {
        void onRequest();

        void onSuccess(String response, Map<String, String> headers, String url, int actionId);

        void onError(String errorMsg, String url, int actionId);
    }

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * With the system property acl.server set, its scheme, host and port replace those of url
     * (path and query are kept); without it url is returned as written.
     */
    public static String rewrite(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        if (start < 0) {
            return url;
        }
        int end = start + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        URI base = URI.create(server.trim());
        String origin = base.getScheme() + "://" + base.getHost() + (base.getPort() == -1 ? "" : ":" + base.getPort());
        return origin + url.substring(end);
    }

    /** data is a RequestMap, sent as a UTF-8 form POST. */
    public LoadControler post(String url, Object data, RequestListener listener, int actionId) {
        Map<String, String> params = data instanceof RequestMap ? ((RequestMap) data).getParams()
                : Collections.<String, String>emptyMap();
        return send(Request.Method.POST, url, params, listener, actionId);
    }

    public LoadControler get(String url, RequestListener listener, int actionId) {
        return send(Request.Method.GET, url, null, listener, actionId);
    }

    private LoadControler send(int method, String url, Map<String, String> params,
                               RequestListener listener, int actionId) {
        if (queue == null) {
            throw new IllegalStateException("RequestManager.init(Context) was not called");
        }
        StringBodyRequest request = new StringBodyRequest(method, url, params, listener, actionId);
        // A POST must not be sent twice, and POSTs to one URL must not share a cache entry.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        request.setShouldCache(false);
        listener.onRequest();
        queue.add(request);
        return new LoadControler(request);
    }

    /** Decodes the body as UTF-8 unless the reply names another charset, and keeps the headers. */
    private static class StringBodyRequest extends Request<StringBodyRequest.Reply> {

        static class Reply {
            final String body;
            final Map<String, String> headers;

            Reply(String body, Map<String, String> headers) {
                this.body = body;
                this.headers = headers;
            }
        }

        private final String callerUrl;
        private final Map<String, String> params;
        private final RequestListener listener;
        private final int actionId;

        StringBodyRequest(int method, final String url, Map<String, String> params,
                          final RequestListener listener, final int actionId) {
            super(method, rewrite(url), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String msg = error.getMessage();
                    if (msg == null) {
                        msg = error.networkResponse != null
                                ? "HTTP " + error.networkResponse.statusCode : error.toString();
                    }
                    listener.onError(msg, url, actionId);
                }
            });
            this.callerUrl = url;
            this.params = params;
            this.listener = listener;
            this.actionId = actionId;
        }

        @Override
        protected Map<String, String> getParams() {
            return params;
        }

        @Override
        protected String getParamsEncoding() {
            return "UTF-8";
        }

        @Override
        protected Response<Reply> parseNetworkResponse(NetworkResponse response) {
            String body;
            try {
                body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                body = new String(response.data, Charset.forName("UTF-8"));
            }
            Map<String, String> headers = response.headers != null ? response.headers
                    : Collections.<String, String>emptyMap();
            return Response.success(new Reply(body, headers), null);
        }

        @Override
        protected void deliverResponse(Reply reply) {
            listener.onSuccess(reply.body, reply.headers, callerUrl, actionId);
        }
    }
}

/*
 * Sends one JSON request to the SDK server through Volley. Callers chain Builder setters and call
 * build, which fixes the url, method and listeners in an immutable NetRequest. They then call
 * request, which adds it to a process-wide queue created on first use. The phead header is filled
 * at send time from the handler in SceneAdSdk's params.
 */
package com.obraren.sceneadsdk.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.obraren.sceneadsdk.adcore.core.IGetRequestHeaderHandler;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to the SDK's server. It carries the host app's request header (phead); the
 * answers arrive on the main thread.
 */
public class NetRequest {

    /**
     * Shared by every NetRequest and created only inside the synchronized getRequestQueue, so two
     * threads sending their first request at once still get a single queue.
     */
    private static RequestQueue sRequestQueue;

    private final Context mContext;
    private final String mUrl;
    private final Response.Listener<JSONObject> mSuccess;
    private final Response.ErrorListener mFail;
    private final int mMethod;

    private NetRequest(Builder builder) {
        mContext = builder.mContext;
        mUrl = builder.mUrl;
        mSuccess = builder.mSuccess;
        mFail = builder.mFail;
        mMethod = builder.mMethod;
    }

    public static Builder requestBuilder(Context context) {
        return new Builder(context);
    }

    public void request() {
        // The null body means no JSON is sent, so everything the server needs goes in the url and
        // the phead header.
        getRequestQueue(mContext).add(new JsonObjectRequest(mMethod, mUrl, null, mSuccess, mFail) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                IGetRequestHeaderHandler handler = SceneAdSdk.getParams().getRequestHeaderHandler();
                if (handler != null) {
                    headers.put("phead", handler.getRequestHeader().toString());
                }
                return headers;
            }
        });
    }

    /**
     * Uses the application context because the queue lives in a static field for the whole process
     * and must not keep an activity alive.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack());
        }
        return sRequestQueue;
    }

    public static class Builder {
        private final Context mContext;
        private String mUrl;
        private Response.Listener<JSONObject> mSuccess;
        private Response.ErrorListener mFail;
        /**
         * Stays POST unless Method is called with another Volley method constant.
         */
        private int mMethod = com.android.volley.Request.Method.POST;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder Url(String url) {
            mUrl = url;
            return this;
        }

        public Builder Success(Response.Listener<JSONObject> success) {
            mSuccess = success;
            return this;
        }

        public Builder Fail(Response.ErrorListener fail) {
            mFail = fail;
            return this;
        }

        public Builder Method(int method) {
            mMethod = method;
            return this;
        }

        /**
         * Copies the builder's fields, so changing the builder afterwards does not affect a
         * request already built.
         */
        public NetRequest build() {
            return new NetRequest(this);
        }
    }
}

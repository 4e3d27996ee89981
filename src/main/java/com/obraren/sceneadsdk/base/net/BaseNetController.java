package com.obraren.sceneadsdk.base.net;

import android.content.Context;

/**
 * Base of the SDK's requests to its server, one service each.
 */
public abstract class BaseNetController {

    protected final Context mContext;

    protected BaseNetController(Context context) {
        mContext = context;
    }

    /**
     * The server's service that this controller talks to.
     */
    protected abstract String getFunName();

    /**
     * @param path starts with "/"
     */
    protected String getUrl(String funName, String path) {
        // The host ends in "/" and path starts with "/", so funName goes in bare. For example,
        // host + "svc" + "/list" gives the host followed by "svc/list".
        return NetSeverUtils.getHost() + funName + path;
    }

    protected NetRequest.Builder requestBuilder() {
        return NetRequest.requestBuilder(mContext);
    }
}

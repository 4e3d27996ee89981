package com.obraren.sceneadsdk.adcore.core;

import org.json.JSONObject;

/**
 * Gives the header that every request to the SDK's server carries.
 */
public interface IGetRequestHeaderHandler {
    /**
     * Called again for every request; its text goes out as the "phead" header.
     */
    JSONObject getRequestHeader();
}

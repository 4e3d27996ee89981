/*
 * Sends GET requests for game addresses through one Volley queue and passes each JSON reply, or an
 * error text, to the caller's listener. The single instance is created on first use and builds its
 * queue from the context that ContextUtil holds, so ContextUtil.init must have run first. Each URL
 * is the current server address, then a path, then the product id.
 */
package com.quavafen.base.net.bearhttp;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.quavafen.base.consts.AppInfoConst;
import com.quavafen.base.net.NetDataUtil;
import com.quavafen.base.utils.ContextUtil;

import org.json.JSONObject;

/**
 * Asks the app's server for the game's address. Answers arrive on the main thread.
 */
public class LaunchraChuanShanJiaController {

    /**
     * volatile, so a thread that sees the field set also sees a fully built controller in the
     * double-checked getInstance.
     */
    private static volatile LaunchraChuanShanJiaController sInstance;

    private final RequestQueue mRequestQueue;

    public interface LaunchraChuanShanJiaListener {
        void onSuccess(JSONObject jsonObject);

        void onFailed(String msg);
    }

    private LaunchraChuanShanJiaController() {
        mRequestQueue = Volley.newRequestQueue(ContextUtil.get().getContext(), new HurlStack());
    }

    public static LaunchraChuanShanJiaController getInstance() {
        if (sInstance == null) {
            synchronized (LaunchraChuanShanJiaController.class) {
                if (sInstance == null) {
                    sInstance = new LaunchraChuanShanJiaController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 游戏地址：{"data":{"value":"<url>"}}
     */
    public void getGameUrl(LaunchraChuanShanJiaListener listener) {
        request("whale-game-app/config/gameUrl", listener);
    }

    /**
     * 连连看游戏地址：{"data":{"gameLink":"<url>"}}
     */
    public void getllkGameUrl(LaunchraChuanShanJiaListener listener) {
        request("whale-game-app/llk/gameLink", listener);
    }

    private void request(String path, LaunchraChuanShanJiaListener listener) {
        // The address ends with "/", so the path has no leading slash. For example, the gameUrl
        // path becomes the server address + "whale-game-app/config/gameUrl?prdId=" + the product
        // id.
        String url = NetDataUtil.getServerAddress() + path + "?prdId=" + AppInfoConst.PRODUCT_ID;
        // The request has a null body. The listener gets the whole reply object, not just its
        // data. A failure passes the VolleyError's toString, not a message from the server.
        mRequestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                listener::onSuccess,
                error -> listener.onFailed(error.toString())));
    }
}

/*
 * Acts as a process-wide singleton that talks to the game red-packet service and keeps reward
 * state shared across pages: an in-memory progress value and the latest parsed server response.
 * Each request method builds a URL on the SDK base host and sends it through NetRequest. It parses
 * the JSON reply into a BaoQuGameResponse with fastjson, caches it and notifies the listener,
 * while an unparseable reply or a network error reaches the listener as an error. Small flags and
 * timestamps are kept in the "scenesdkother" shared preferences.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.bqgame.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetRequestNotify;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRewardController {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile GameRewardController sIns;
    /**
     * Held only in memory, so it outlives page changes but starts at 0 again in a new process;
     * presenters read and write it directly.
     */
    private volatile float mProgress;
    /**
     * Last successful reply from whichever endpoint here finished most recently; null until the
     * first one.
     */
    private volatile BaoQuGameResponse mBaoQuGameResponse;

    private Context mContext;


    private GameRewardController() {
        mContext = SceneAdSdk.getApplication();
    }

    public static GameRewardController getInstance() {
        // The outer check skips locking once the instance exists, and the inner check stops two
        // threads that both passed the first check from each creating one.
        if (sIns == null) {
            synchronized (GameRewardController.class) {
                if (sIns == null) {
                    sIns = new GameRewardController();
                }
            }
        }
        return sIns;
    }

    /**
     * 获取进度
     */
    public float getProgress() {
        return mProgress;
    }

    /**
     * 记录下进度
     */
    public void recordProgress(float progress) {
        this.mProgress = progress;
    }

    public BaoQuGameResponse getLocalResponse() {
        return mBaoQuGameResponse;
    }

    /**
     * 请求红包数据
     */
    public void requestIndexInfo(ICommonRequestListener<BaoQuGameResponse> listener) {
        String url = NetSeverUtils.getBaseHost() + "scenead_activity_service/api/ad/baoqu/game/index";
        NetRequest.requestBuilder(mContext)
                .Url(url)
                .Method(1)
                .Success(result -> {
                    // A null parse result counts as a failure with an empty message; only a parsed
                    // response replaces the cache.
                    BaoQuGameResponse response = JSON.parseObject(result.toString(), BaoQuGameResponse.class);
                    if (response == null) {
                        NetRequestNotify.error(listener, "");
                        return;
                    }
                    mBaoQuGameResponse = response;
                    NetRequestNotify.success(listener, response);
                })
                .Fail(volleyError -> {
                    // Passes the Volley error message through, which may be null.
                    NetRequestNotify.error(listener, volleyError.getMessage());
                })
                .build()
                .request();
    }

    /**
     * With a cached response and a non-null listener, the listener is first handed the cached
     * value; the index request is sent either way, so that listener can be notified twice.
     */
    public void requestIndexDataIfNone(ICommonRequestListener<BaoQuGameResponse> listener) {
        if (mBaoQuGameResponse != null && listener != null) {
            NetRequestNotify.success(listener, mBaoQuGameResponse);
        }
        requestIndexInfo(listener);
    }

    /**
     * 请求领取可领取的数量
     */
    public void requestAddRewardCount(ICommonRequestListener<BaoQuGameResponse> listener) {
        // Uses the same parse, cache and notify path as requestIndexInfo; the presenter uses the
        // obtainable count in this reply to reset progress.
        String url = NetSeverUtils.getBaseHost() + "scenead_activity_service/api/ad/baoqu/game/redpacket/add";
        NetRequest.requestBuilder(mContext)
                .Url(url)
                .Method(1)
                .Success(result -> {
                    BaoQuGameResponse response = JSON.parseObject(result.toString(), BaoQuGameResponse.class);
                    if (response == null) {
                        NetRequestNotify.error(listener, "");
                        return;
                    }
                    mBaoQuGameResponse = response;
                    NetRequestNotify.success(listener, response);
                })
                .Fail(volleyError -> {
                    NetRequestNotify.error(listener, volleyError.getMessage());
                })
                .build()
                .request();
    }

    /**
     * 打开红包
     */
    public void openRedPacket(ICommonRequestListener<BaoQuGameResponse> listener) {
        // The presenter reads the opened packet's coin, multiple and ids from this reply to build
        // the winning dialog.
        String url = NetSeverUtils.getBaseHost() + "scenead_activity_service/api/ad/baoqu/game/redpacket/open";
        NetRequest.requestBuilder(mContext)
                .Url(url)
                .Method(1)
                .Success(result -> {
                    BaoQuGameResponse response = JSON.parseObject(result.toString(), BaoQuGameResponse.class);
                    if (response == null) {
                        NetRequestNotify.error(listener, "");
                        return;
                    }
                    mBaoQuGameResponse = response;
                    NetRequestNotify.success(listener, response);
                })
                .Fail(volleyError -> {
                    NetRequestNotify.error(listener, volleyError.getMessage());
                })
                .build()
                .request();
    }

    /**
     * 翻倍红包
     */
    public void doubleRedPacket(String businessId, String redPacketId, ICommonRequestListener<BaoQuGameResponse> listener) {
        String url = NetSeverUtils.getBaseHost() + "scenead_activity_service/api/ad/baoqu/game/redpacket/double";
        // This is the only request here that sends a body: the two ids name the opened packet to
        // double.
        JSONObject body = new JSONObject();
        try {
            body.put("redPacketBusinessId", businessId);
            body.put("redPacketId", redPacketId);
        } catch (JSONException ignored) {
        }
        NetRequest.requestBuilder(mContext)
                .Json(body)
                .Url(url)
                .Method(1)
                .Success(result -> {
                    BaoQuGameResponse response = JSON.parseObject(result.toString(), BaoQuGameResponse.class);
                    if (response == null) {
                        NetRequestNotify.error(listener, "");
                        return;
                    }
                    mBaoQuGameResponse = response;
                    NetRequestNotify.success(listener, response);
                })
                .Fail(volleyError -> {
                    NetRequestNotify.error(listener, volleyError.getMessage());
                })
                .build()
                .request();
    }

    /**
     * 批量领取
     */
    public void requestOpenAllRedPacket(ICommonRequestListener<BaoQuGameResponse> listener) {
        // Follows the same flow as the other requests, and its reply also replaces the cached
        // response.
        String url = NetSeverUtils.getBaseHost() + "scenead_activity_service/api/ad/baoqu/game/redpacket/openAll";
        NetRequest.requestBuilder(mContext)
                .Url(url)
                .Method(1)
                .Success(result -> {
                    BaoQuGameResponse response = JSON.parseObject(result.toString(), BaoQuGameResponse.class);
                    if (response == null) {
                        NetRequestNotify.error(listener, "");
                        return;
                    }
                    mBaoQuGameResponse = response;
                    NetRequestNotify.success(listener, response);
                })
                .Fail(volleyError -> {
                    NetRequestNotify.error(listener, volleyError.getMessage());
                })
                .build()
                .request();
    }

    /**
     * 领取额外的红包
     */
    public void requestOpenExtra(ICommonRequestListener<BaoQuGameResponse> listener) {
        // Follows the same flow again, so a successful extra-packet reply becomes the cached
        // response.
        String url = NetSeverUtils.getBaseHost() + "scenead_activity_service/api/ad/baoqu/game/redpacket/openExtra";
        NetRequest.requestBuilder(mContext)
                .Url(url)
                .Method(1)
                .Success(result -> {
                    BaoQuGameResponse response = JSON.parseObject(result.toString(), BaoQuGameResponse.class);
                    if (response == null) {
                        NetRequestNotify.error(listener, "");
                        return;
                    }
                    mBaoQuGameResponse = response;
                    NetRequestNotify.success(listener, response);
                })
                .Fail(volleyError -> {
                    NetRequestNotify.error(listener, volleyError.getMessage());
                })
                .build()
                .request();
    }

    public void saveLastPlayGameId(String gameId) {
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        mContext.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .edit()
                .putString("last_bq_play_id", gameId)
                .apply();
    }

    public String getLastPlayGameId() {
        // Returns null when no game id has been saved.
        return mContext.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .getString("last_bq_play_id", null);
    }

    public void saveLastOpenGameTime() {
        // Stores the wall-clock time in milliseconds at the moment of the call.
        mContext.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .edit()
                .putLong("last_open_bggame_time", System.currentTimeMillis())
                .apply();
    }

    public long getLastOpenGameTime() {
        // A value of 0 means no open time was ever recorded.
        return mContext.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .getLong("last_open_bggame_time", 0L);
    }

    /**
     * 记录下已经展示额外红包引导说明
     */
    public void recordHadShowExtraGuide() {
        // One-way flag; nothing here clears it again.
        mContext.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("had_show_bq_extra_reward_guide", true)
                .apply();
    }

    /**
     * 是否展示过额外红包引导说明
     * @return true-展示过
     */
    public boolean hadShowGuideExtraGuide() {
        // Stays false until recordHadShowExtraGuide has run.
        return mContext.getSharedPreferences("scenesdkother", Context.MODE_PRIVATE)
                .getBoolean("had_show_bq_extra_reward_guide", false);
    }

}

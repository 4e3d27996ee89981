/*
 * Sends view and click events to the analytics SDK. Both public methods go through track, which
 * packs the five values into one JSON property set under fixed keys.
 */
package com.quavafen.base.statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计：曝光和点击，交给神策SDK
 */
public class StatisticsUitls {

    public static void tongJiView(String page, String contentId, int position, String title, String activityId) {
        track("tongji_view", page, contentId, position, title, activityId);
    }

    public static void tongJiClick(String page, String contentId, int position, String title, String activityId) {
        track("tongji_click", page, contentId, position, title, activityId);
    }

    /**
     * The two public methods differ only in the event name.
     */
    private static void track(String event, String page, String contentId, int position, String title, String activityId) {
        // A JSONException drops the whole event, so nothing is tracked for that call.
        try {
            JSONObject properties = new JSONObject();
            // org.json's put with a null value removes the key instead of failing, so a null page,
            // contentId, title or activityId leaves that property out.
            properties.put("page", page);
            properties.put("content_id", contentId);
            properties.put("position", position);
            properties.put("title", title);
            properties.put("activity_id", activityId);
            // Uses the shared instance that NewApplication.onCreate starts.
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

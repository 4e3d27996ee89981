/*
 * Forwards the ad SDK's third-party statistics events to the analytics SDK, keeping the same event
 * name and data.
 */
package com.quavafen.link.data;

import android.app.Application;

import com.obraren.sceneadsdk.statistics.third_party.IThirdPartyStatistics;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * 广告SDK的第三方统计：事件交给神策
 */
public class InnerThirdPartyStatistics implements IThirdPartyStatistics {

    @Override
    public void execUpload(Application application, String eventName, JSONObject data) {
        // Uses the instance tied to the given application rather than the no-argument shared
        // instance.
        SensorsDataAPI.sharedInstance(application).track(eventName, data);
    }
}

package com.obraren.sceneadsdk.statistics.third_party;

import android.app.Application;

import org.json.JSONObject;

/**
 * The host's own statistics, handed in through SceneAdParams.thirdPartyStatisticsClass; the SDK
 * passes its events on to it.
 */
public interface IThirdPartyStatistics {
    void execUpload(Application application, String eventName, JSONObject data);
}

/*
 * Reports analytics events for each stage of an ad's life, from position and config requests
 * through unit and source requests to impression, click, reward and close. Each static entry point
 * copies fields from a StatisticsAdBean into a fresh JSONObject and passes it to trackEvent on one
 * lazily created instance. trackEvent adds a device-info map built once at first use, plus network
 * type, city and a timestamp taken for every event, then hands the result to
 * UploadShenceController. Impression and click events also go to the ThirdPartyFactory statistics
 * uploader.
 */
package com.obraren.sceneadsdk.adcore.ad.statistics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.blankj.utilcode.util.JsonUtils;
import com.obraren.sceneadsdk.adcore.ad.controller.UploadShenceController;
import com.obraren.sceneadsdk.adcore.ad.statistics.bean.StatisticsAdBean;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.device.Md5Utils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.sensorsdata.StatisticsDataAUtils;
import com.obraren.sceneadsdk.sensorsdata.utils.NetworkUtils;
import com.obraren.sceneadsdk.statistics.third_party.ThirdPartyFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelp {

    /**
     * Each event name belongs to exactly one public reporting method; trackEvent compares against
     * the impression and click names to pick the events that also get the third-party upload.
     */
    private static final String EVENT_CACHE_POSITION_REQUEST = "Cache_position_request";

    private static final String EVENT_CACHE_AD_CONFIG_REQUEST = "Cache_ad_config_request";
    private static final String EVENT_CACHE_AD_UNIT_REQUEST = "Cache_ad_unit_request";
    private static final String EVENT_CACHE_AD_SOURCE_REQUEST = "Cache_ad_source_request";
    private static final String EVENT_CACHE_AD_IMPRESSION = "Cache_ad_impression";
    private static final String EVENT_CACHE_AD_CLICK = "Cache_ad_click";
    private static final String EVENT_CACHE_AD_REWARDED = "Cache_ad_rewarded";
    private static final String EVENT_CACHE_AD_REWARDED_CLOSE = "Cache_ad_rewarded_close";
    private static final String EVENT_CACHE_AD_CLOSE = "Cache_ad_close";

    /**
     * Built once in the constructor and then read-only; every event starts from a copy of it, so
     * values such as screen size and app version reflect the moment of first use.
     */
    private final Map<String, Object> deviceInfo;

    /**
     * Tag for the debug-only pretty-printed log of each event in trackEvent.
     */
    protected String AD_LOG_TAG = "AD_STATIST_LOG";

    /**
     * Reads the application from SceneAdSdk, so the SDK must already hold an application before
     * the first event is reported.
     */
    private StatisticsHelp() {
        deviceInfo = setupDeviceInfo();
    }

    /**
     * Holder-class idiom: the JVM creates STATISTICS_HELP during InnerStatisticsHelp's class
     * initialization, which happens once, on the first call here.
     */
    private static StatisticsHelp getInstance() {
        return InnerStatisticsHelp.STATISTICS_HELP;
    }

    private static class InnerStatisticsHelp {
        private static final StatisticsHelp STATISTICS_HELP = new StatisticsHelp();
    }

    /**
     * Hashes the Android ID, a random UUID, wall-clock millis and elapsed-realtime nanos joined as
     * one string, so two calls differ even on the same device in the same millisecond.
     */
    public static String randomSessionId() {
        return Md5Utils.MD5Encode(Machine.getDeviceAndroidId(SceneAdSdk.getApplication()) + UUID.randomUUID().toString() + System.currentTimeMillis() + SystemClock.elapsedRealtimeNanos());
    }

    /**
     * Unlike the ad-event methods there is no null check, so a null bean throws here; only timing
     * and the config result code are sent, without the common ad-position fields.
     */
    public static void doPositionRequest(StatisticsAdBean statisticsAdBean) {
        JSONObject object = new JSONObject();
        try {
            object.put("start_request_time", statisticsAdBean.getStartRequestTime());
            object.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
            object.put("take", statisticsAdBean.getAdRequestTake());
            object.put("config_result_code", statisticsAdBean.getConfigResultCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs outside the try, so the event is still sent if a put failed, carrying whatever
        // fields were added before the exception.
        getInstance().trackEvent(EVENT_CACHE_POSITION_REQUEST, object);
    }

    /**
     * No null check here either; adds the ad-position fields first, then strategy, config result
     * and timing.
     */
    public static void doAdRequestStatistic(StatisticsAdBean statisticsAdBean) {
        JSONObject object = new JSONObject();
        try {
            adCommonProperties(statisticsAdBean, object);
            object.put("stg_type", statisticsAdBean.getStgType());
            object.put("stg_id", statisticsAdBean.getStgId());
            object.put("config_result_code", statisticsAdBean.getConfigResultCode());
            object.put("config_result_message", statisticsAdBean.getConfigResultMessage());
            object.put("start_request_time", statisticsAdBean.getStartRequestTime());
            object.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
            object.put("take", statisticsAdBean.getAdRequestTake());
            object.put("session_id", statisticsAdBean.getSessionId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        getInstance().trackEvent(EVENT_CACHE_AD_CONFIG_REQUEST, object);
    }

    /**
     * Duration comes from the take argument rather than from the bean's request take, so the
     * caller decides which interval is measured.
     */
    public static void adUnitRequestStatistic(StatisticsAdBean statisticsAdBean, long take) {
        JSONObject object = new JSONObject();
        try {
            adCommonProperties(statisticsAdBean, object);
            object.put("stg_id", statisticsAdBean.getStgId());
            object.put("stg_type", statisticsAdBean.getStgType());
            object.put("ad_ecpm_number", statisticsAdBean.getAdEcpm());
            object.put("fill_count", statisticsAdBean.getFillCount());
            object.put("unit_request_num", statisticsAdBean.getUnitRequestNum());
            object.put("unit_request_type", statisticsAdBean.getUnitRequestType());
            object.put("priority", statisticsAdBean.getPriority());
            object.put("weight", statisticsAdBean.getWeight());
            object.put("best_waiting", statisticsAdBean.getStratifyBestWaiting());
            object.put("start_request_time", statisticsAdBean.getStartRequestTime());
            object.put("finish_request_time", statisticsAdBean.getFinishRequestTime());
            object.put("take", take);
            object.put("session_id", statisticsAdBean.getSessionId());

            // Reports the cached placement next to the placement currently being requested, so the
            // two can be compared by id, source, ecpm and priority.
            object.put("cache_placement_id", statisticsAdBean.getCachePlacementId());
            object.put("cache_source_id", statisticsAdBean.getCacheSourceId());
            object.put("cache_placement_ecpm", statisticsAdBean.getCachePlacementEcpm());
            object.put("cache_placement_priority", statisticsAdBean.getCachePlacementPriority());
            object.put("current_placement_id", statisticsAdBean.getCurrentPlacementId());
            object.put("current_source_id", statisticsAdBean.getCurrentSourceId());
            object.put("current_placement_ecpm", statisticsAdBean.getCurrentPlacementEcpm());
            object.put("current_placement_priority", statisticsAdBean.getCurrentPlacementPriority());
            // cache_take is left out when it is zero or negative, so only positive cache durations
            // are reported.
            if(statisticsAdBean.getCacheTake() > 0) {
                object.put("cache_take", statisticsAdBean.getCacheTake());
            }

            // Inside the try, so a JSONException means no event is sent at all.
            getInstance().trackEvent(EVENT_CACHE_AD_UNIT_REQUEST, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null bean is ignored quietly; otherwise it sends the full common set from
     * mergeAdCommonProperties plus the caller's result code and text.
     */
    public static void adSourceRequestStatistic(StatisticsAdBean bean, int resultCode, String resultInfo) {
        if (bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            mergeAdCommonProperties(bean, object);
            object.put("result_code", resultCode);
            object.put("result_info", resultInfo);
            object.put("start_request_time", bean.getStartRequestTime());
            object.put("finish_request_time", bean.getFinishRequestTime());
            object.put("take", bean.getAdRequestTake());

            getInstance().trackEvent(EVENT_CACHE_AD_SOURCE_REQUEST, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same shape as the source request event, adding impression type and order; the duration is
     * the bean's impression take.
     */
    public static void adImpressionStatistic(StatisticsAdBean bean, int resultCode, String resultInfo) {
        if (bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            mergeAdCommonProperties(bean, object);
            object.put("result_code", resultCode);
            object.put("result_info", resultInfo);
            object.put("impression_type", bean.getImpressionType());
            object.put("impression_order", bean.getImpressionOrder());
            object.put("start_request_time", bean.getStartRequestTime());
            object.put("finish_request_time", bean.getFinishRequestTime());
            object.put("take", bean.getAdImpressionTake());

            getInstance().trackEvent(EVENT_CACHE_AD_IMPRESSION, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Click, reward, reward-close and close share one layout and differ only in event name and
     * which take getter supplies the duration.
     */
    public static void adClickStatistic(StatisticsAdBean bean) {
        if (bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            mergeAdCommonProperties(bean, object);
            object.put("unit_request_num", bean.getUnitRequestNum());
            object.put("unit_request_type", bean.getUnitRequestType());
            object.put("start_request_time", bean.getStartRequestTime());
            object.put("finish_request_time", bean.getFinishRequestTime());
            object.put("take", bean.getAdClickTake());

            getInstance().trackEvent(EVENT_CACHE_AD_CLICK, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reward event; take comes from getAdRewardTake.
     */
    public static void adRewardedStatistic(StatisticsAdBean bean) {
        if (bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            mergeAdCommonProperties(bean, object);
            object.put("unit_request_num", bean.getUnitRequestNum());
            object.put("unit_request_type", bean.getUnitRequestType());
            object.put("start_request_time", bean.getStartRequestTime());
            object.put("finish_request_time", bean.getFinishRequestTime());
            object.put("take", bean.getAdRewardTake());

            getInstance().trackEvent(EVENT_CACHE_AD_REWARDED, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reward-close event; take comes from getAdRewardCloseTake.
     */
    public static void adRewardedCloseStatistic(StatisticsAdBean bean) {
        if (bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            mergeAdCommonProperties(bean, object);
            object.put("unit_request_num", bean.getUnitRequestNum());
            object.put("unit_request_type", bean.getUnitRequestType());
            object.put("start_request_time", bean.getStartRequestTime());
            object.put("finish_request_time", bean.getFinishRequestTime());
            object.put("take", bean.getAdRewardCloseTake());

            getInstance().trackEvent(EVENT_CACHE_AD_REWARDED_CLOSE, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Close event; take comes from getAdCloseTake.
     */
    public static void adCloseStatistic(StatisticsAdBean bean) {
        if (bean == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            mergeAdCommonProperties(bean, object);
            object.put("unit_request_num", bean.getUnitRequestNum());
            object.put("unit_request_type", bean.getUnitRequestType());
            object.put("start_request_time", bean.getStartRequestTime());
            object.put("finish_request_time", bean.getFinishRequestTime());
            object.put("take", bean.getAdCloseTake());

            getInstance().trackEvent(EVENT_CACHE_AD_CLOSE, object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the ad-position fields shared by every event except the position request, and
     * swallows its own JSONException so callers keep building the object.
     */
    private static void adCommonProperties(StatisticsAdBean bean, JSONObject object) {
        try {
            object.put("content_id", bean.getPositionId());
            object.put("adpos_id", bean.getAdPosId());
            object.put("adpos_db_id", bean.getAdPosDbId());
            String vAdPosId = bean.getvAdPosId();
            // v_adpos_id falls back to the plain position id: with vAdPosId null or "" and adPosId
            // "123", v_adpos_id becomes "123"; with vAdPosId "v9" it stays "v9".
            if (TextUtils.isEmpty(vAdPosId)) {
                object.put("v_adpos_id", bean.getAdPosId());
            } else {
                object.put("v_adpos_id", vAdPosId);
            }
            object.put("adpos_name", bean.getAdPosName());
            object.put("ad_pos_type", bean.getAdPositionType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Extends the position fields with source, mediation, strategy, creative and ranking data;
     * every per-source event (source request, impression, click, reward, close) starts from this
     * set.
     */
    private static void mergeAdCommonProperties(StatisticsAdBean bean, JSONObject object) {
        adCommonProperties(bean, object);
        try {
            object.put("source_id", bean.getSourceId());
            object.put("placement_id", bean.getPlacementId());
            object.put("mediation", bean.getMediation());
            object.put("mediation_id", bean.getMediationId());
            object.put("stg_id", bean.getStgId());
            object.put("stg_type", bean.getStgType());

            // -1 marks "no best-waiting value", so the key is left out instead of being sent as
            // -1.
            long stratifyBestWaiting = bean.getStratifyBestWaiting();
            if (stratifyBestWaiting != -1) {
                object.put("best_waiting", stratifyBestWaiting);
            }

            // Creative text and image fields are optional: null or empty values are left out, so
            // those keys may be missing from an event.
            if (!TextUtils.isEmpty(bean.getAdvertiser())) {
                object.put("advertiser", bean.getAdvertiser());
            }

            if (!TextUtils.isEmpty(bean.getAdTitle())) {
                object.put("headline", bean.getAdTitle());
            }
            if (!TextUtils.isEmpty(bean.getAdDesc())) {
                object.put("summary", bean.getAdDesc());
            }
            if (!TextUtils.isEmpty(bean.getAdIcon())) {
                object.put("icon_url", bean.getAdIcon());
            }
            if (!TextUtils.isEmpty(bean.getAdImage())) {
                object.put("banner_url", bean.getAdImage());
            }

            // ecpm, type, style, mode, priority, weight and session id are always written, even
            // when empty or zero.
            object.put("ad_ecpm_number", bean.getAdEcpm());
            object.put("ad_type", bean.getAdType());
            String adStyleName = bean.getAdStyleName();
            if (!TextUtils.isEmpty(adStyleName)) {
                object.put("ad_type_name", adStyleName);
            }
            object.put("ad_style", bean.getAdStyle());
            object.put("ad_mode", bean.getAdMode());
            object.put("priority", bean.getPriority());
            object.put("weight", bean.getWeight());
            object.put("session_id", bean.getSessionId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报统计
     *
     * @param eventName 需要追踪的事件名称
     * @param object    事件内容JSONObject
     */
    public void trackEvent(String eventName, JSONObject object) {
        // Only JSONException is caught; any other exception thrown while building or uploading
        // leaves this method.
        try {
            // Copies the shared map into a new JSONObject so the per-event fields added below
            // never touch deviceInfo, which is unmodifiable.
            final JSONObject dataJson = new JSONObject(deviceInfo);
            final String networkType = NetworkUtils.networkType(SceneAdSdk.getApplication());
            dataJson.put("xm_network_type", networkType);
            dataJson.put("user_location", ModuleService.getService(ISdkConfigService.class).getCity());
            // Elapsed-realtime nanoseconds count from device boot, so this orders events within
            // one boot but is not a calendar time.
            dataJson.put("ad_event_insertion_time", SystemClock.elapsedRealtimeNanos());
            // dataJson is the object that gets uploaded, so anything the caller put in object
            // reaches the upload only through this merge.
            StatisticsDataAUtils.mergeJSONObject(object, dataJson);
            // The debug log wraps object under the event name, e.g. {"Cache_ad_click": {...}}, and
            // pretty-prints it.
            if (SceneAdSdk.isDebug()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(eventName, object);
                LogUtils.logi(AD_LOG_TAG, JsonUtils.formatJson(jsonObject.toString()));
            }
            // $wifi is true only when the network type string is exactly "WIFI".
            dataJson.put("$wifi", networkType.equals("WIFI"));
            dataJson.put("$network_type", networkType);
            // $is_first_day is written as true on every event.
            dataJson.put("$is_first_day", true);

            // Every event goes through UploadShenceController, using the application context.
            UploadShenceController.getInstance(SceneAdSdk.getApplication()).doStatistics(eventName, dataJson);
            // Only impression and click are also sent to the third-party uploader, with the same
            // combined payload.
            if (eventName.equals(EVENT_CACHE_AD_IMPRESSION) || eventName.equals(EVENT_CACHE_AD_CLICK)) {
                ThirdPartyFactory.getStatistics().execUpload(SceneAdSdk.getApplication(), eventName, dataJson);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Gathers fields that stay fixed for the process, several under both a $-prefixed key and an
     * xm_ key with the same value.
     */
    private Map<String, Object> setupDeviceInfo() {
        final Map<String, Object> deviceInfo = new HashMap<>();
        deviceInfo.put("$os", "Android");
        deviceInfo.put("xm_os", "Android");
        // A null release string is sent as "UNKNOWN" instead of being left out.
        deviceInfo.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        deviceInfo.put("xm_os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        deviceInfo.put("$manufacturer", StatisticsDataAUtils.getManufacturer());
        deviceInfo.put("xm_manufacturer", StatisticsDataAUtils.getManufacturer());
        deviceInfo.put("$brand", Build.BRAND);
        // An empty or null model becomes "UNKNOWN"; otherwise the model is trimmed of surrounding
        // whitespace.
        if (TextUtils.isEmpty(Build.MODEL)) {
            deviceInfo.put("$model", "UNKNOWN");
            deviceInfo.put("xm_model", "UNKNOWN");
        } else {
            deviceInfo.put("$model", Build.MODEL.trim());
            deviceInfo.put("xm_model", Build.MODEL.trim());
        }
        // If the package lookup fails, the exception is swallowed and the three app-version keys
        // are simply absent.
        try {
            final PackageManager manager = SceneAdSdk.getApplication().getPackageManager();
            final PackageInfo packageInfo = manager.getPackageInfo(SceneAdSdk.getApplication().getPackageName(), 0);
            deviceInfo.put("$app_version", packageInfo.versionName);
            deviceInfo.put("app_version", packageInfo.versionCode);
            deviceInfo.put("app_version_name", packageInfo.versionName);
        } catch (Exception e) {
        }
        // Display metrics give a first width and height, used as a fallback if the window-manager
        // path below throws.
        DisplayMetrics displayMetrics = SceneAdSdk.getApplication().getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        try {
            final WindowManager systemService = (WindowManager) SceneAdSdk.getApplication().getSystemService(Context.WINDOW_SERVICE);
            final Display display = systemService.getDefaultDisplay();
            final int rotation = display.getRotation();

            // From API 17, getRealSize replaces the metrics values with the display's full real
            // size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                final Point size = new Point();
                display.getRealSize(size);
                widthPixels = size.x;
                heightPixels = size.y;
            }
            // Rotation and both dimensions go to StatisticsDataAUtils, which returns the width and
            // height that are reported.
            deviceInfo.put("$screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, widthPixels, heightPixels));
            deviceInfo.put("$screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, widthPixels, heightPixels));
            deviceInfo.put("xm_screen_width", StatisticsDataAUtils.getNaturalWidth(rotation, widthPixels, heightPixels));
            deviceInfo.put("xm_screen_height", StatisticsDataAUtils.getNaturalHeight(rotation, widthPixels, heightPixels));
        } catch (Exception e) {
            deviceInfo.put("$screen_width", widthPixels);
            deviceInfo.put("$screen_height", heightPixels);
            deviceInfo.put("xm_screen_width", widthPixels);
            deviceInfo.put("xm_screen_height", heightPixels);
        }
        // Device id keys are added only when the Android ID is non-empty.
        String deviceID = Machine.getDeviceAndroidId(SceneAdSdk.getApplication());
        if (!TextUtils.isEmpty(deviceID)) {
            deviceInfo.put("device_id", deviceID);
            deviceInfo.put("$device_id", deviceID);
        }
        deviceInfo.put("prd_id", SceneAdSdk.getPrdid());
        deviceInfo.put("sdk_version", 602);
        deviceInfo.put("xm_lib", "Android");
        deviceInfo.put("xm_lib_version", "2.0.2.7");
        // Returned read-only so the single shared instance cannot be changed after construction.
        return Collections.unmodifiableMap(deviceInfo);
    }

}

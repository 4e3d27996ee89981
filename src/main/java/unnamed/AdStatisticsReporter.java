/*
 * Builds analytics events for ad caching and errors and sends them through the SDK's statistics
 * controller. Each static report method copies fields from an AdRequestBean, or serializes an
 * error bean, into a JSONObject, mostly via the shared putAdPositionFields and putAdSourceFields
 * helpers, then hands it to track on a lazily created singleton. track starts from device and app
 * properties collected once at construction, adds network type, city and an insertion timestamp,
 * merges in the event properties and uploads the result; impression and click events also go to a
 * third-party uploader. The SDK application must be available before the first report, because
 * construction reads it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.JsonUtils;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.base.services.ISdkConfigService;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告统计上报
 */
public class AdStatisticsReporter {

    /**
     * Tag for the debug-mode event log written in track.
     */
    protected String logTag = "AD_STATIST_LOG";//广告统计日志的tag

    /**
     * 每个事件的总属性
     */
    private final Map<String, Object> commonProperties;

    /**
     * 获取ad单例
     */
    private static AdStatisticsReporter getInstance() {
        // Holder idiom: the instance, and with it the common properties, is built on the first
        // call, and class initialization makes that happen once.
        return SingletonHolder.instance;
    }

    private AdStatisticsReporter() {
        commonProperties = buildCommonProperties();
    }

    /**
     * 单例容器
     */
    private static class SingletonHolder {
        private static final AdStatisticsReporter instance = new AdStatisticsReporter();
    }

    /**
     * 生成ad SessionId
     */
    public static String generateSessionId() {
        // Concatenates the Android ID, a random UUID, wall time and elapsed nanoseconds before
        // hashing, so two calls give different IDs even on the same device.
        return com.obraren.sceneadsdk.base.utils.device.HashUtils.hash(Machine.getDeviceAndroidId(SceneAdSdk.getApplication())
                + UUID.randomUUID().toString()
                + System.currentTimeMillis()
                + SystemClock.elapsedRealtimeNanos());
    }

    /**
     * ad错误事件上传
     */
    public static void reportErrorEvent(AdErrorEventBase adErrorEventBase) {
        // fastjson applies the @JSONField names, so an AdErrorEventBean yields keys such as
        // adpos_id; the string is reparsed into org.json form because track takes a JSONObject,
        // and a parse failure only prints the trace and sends nothing.
        String jsonString = JSON.toJSONString(adErrorEventBase);
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            getInstance().track("sceneadsdk_error_event", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存广告位请求
     */
    public static void reportCachePositionRequest(AdRequestBean adRequestBean) {
        // The bean is read without a null check, so it must be non-null; only timing and config
        // code are sent, with no position fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            jsonObject.put("take", adRequestBean.getRequestDuration());
            jsonObject.put("config_result_code", adRequestBean.getConfigResultCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so a failed put still sends whatever keys were added before it.
        getInstance().track("Cache_position_request", jsonObject);
    }

    /**
     * 缓存广告配置请求
     */
    public static void reportCacheAdConfigRequest(AdRequestBean adRequestBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Position keys go in first; any later put with the same key would overwrite them.
            putAdPositionFields(adRequestBean, jsonObject);

            jsonObject.put("stg_type", adRequestBean.getStgType());
            jsonObject.put("stg_id", adRequestBean.getStgId());
            jsonObject.put("config_result_code", adRequestBean.getConfigResultCode());
            jsonObject.put("config_result_message", adRequestBean.getConfigResultMessage());
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            // take here is derived from the bean's start and finish times.
            jsonObject.put("take", adRequestBean.getRequestDuration());
            jsonObject.put("session_id", adRequestBean.getAdposExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getInstance().track("Cache_ad_config_request", jsonObject);
    }

    /**
     * 缓存广告单元请求
     *
     * @param take 耗时
     */
    public static void reportCacheAdUnitRequest(AdRequestBean adRequestBean, long take) {
        // take comes from the caller here, not from getRequestDuration.
        JSONObject jsonObject = new JSONObject();
        try {
            putAdPositionFields(adRequestBean, jsonObject);

            jsonObject.put("stg_id", adRequestBean.getStgId());
            jsonObject.put("stg_type", adRequestBean.getStgType());
            jsonObject.put("ad_ecpm_number", adRequestBean.getEcpm());
            jsonObject.put("fill_count", adRequestBean.getFillCount());
            jsonObject.put("unit_request_num", adRequestBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adRequestBean.getUnitRequestType());
            jsonObject.put("priority", adRequestBean.getPriority());
            jsonObject.put("weight", adRequestBean.getWeight());
            // Sent even when it is the -1 sentinel, unlike in putAdSourceFields.
            jsonObject.put("best_waiting", adRequestBean.getBestWaiting());

            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            jsonObject.put("take", take);
            jsonObject.put("session_id", adRequestBean.getAdposExtra());

            jsonObject.put("cache_placement_id", adRequestBean.getCachePlacementId());
            jsonObject.put("cache_source_id", adRequestBean.getCacheSourceId());
            jsonObject.put("cache_placement_ecpm", adRequestBean.getCachePlacementEcpm());
            jsonObject.put("cache_placement_priority", adRequestBean.getCachePlacementPriority());

            jsonObject.put("current_placement_id", adRequestBean.getCurrentPlacementId());
            jsonObject.put("current_source_id", adRequestBean.getCurrentSourceId());
            jsonObject.put("current_placement_ecpm", adRequestBean.getCurrentPlacementEcpm());
            jsonObject.put("current_placement_priority", adRequestBean.getCurrentPlacementPriority());

            // The default 0 leaves cache_take out of the event.
            if (adRequestBean.getCacheTake() > 0) {
                jsonObject.put("cache_take", adRequestBean.getCacheTake());
            }
            // Inside the try, so if any put above throws, this event is not sent at all.
            getInstance().track("Cache_ad_unit_request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存广告源请求
     */
    public static void reportCacheAdSourceRequest(AdRequestBean adRequestBean,
                                                  int resultCode, String resultInfo) {
        // A null bean silently skips the event; the same guard opens every source-level report
        // below.
        if (adRequestBean == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // Adds the position fields and the source fields, so the result fields below are added
            // on top of both.
            putAdSourceFields(adRequestBean, jsonObject);

            jsonObject.put("result_code", resultCode);
            jsonObject.put("result_info", resultInfo);
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            jsonObject.put("take", adRequestBean.getRequestDuration());
            getInstance().track("Cache_ad_source_request", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存广告展示
     */
    public static void reportCacheAdImpression(AdRequestBean adRequestBean,
                                               int resultCode, String resultInfo) {
        if (adRequestBean == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            putAdSourceFields(adRequestBean, jsonObject);
            jsonObject.put("result_code", resultCode);
            jsonObject.put("result_info", resultInfo);
            jsonObject.put("impression_type", adRequestBean.getImpressionType());
            jsonObject.put("impression_order", adRequestBean.getImpressionOrder());
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            // take is finish-to-impression time, not request time.
            jsonObject.put("take", adRequestBean.getImpressionDuration());
            getInstance().track("Cache_ad_impression", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存广告点击
     */
    public static void reportCacheAdClick(AdRequestBean adRequestBean) {
        if (adRequestBean == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            putAdSourceFields(adRequestBean, jsonObject);

            jsonObject.put("unit_request_num", adRequestBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adRequestBean.getUnitRequestType());
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            // Click take runs from impression to now, so the report must be made when the click
            // happens for the value to mean click delay.
            jsonObject.put("take", adRequestBean.getClickDuration());
            getInstance().track("Cache_ad_click", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存激励视频奖励广告
     */
    public static void reportCacheAdRewarded(AdRequestBean adRequestBean) {
        if (adRequestBean == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            putAdSourceFields(adRequestBean, jsonObject);

            jsonObject.put("unit_request_num", adRequestBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adRequestBean.getUnitRequestType());
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            // Like the click, take is measured up to the moment of this call.
            jsonObject.put("take", adRequestBean.getRewardedDuration());
            getInstance().track("Cache_ad_rewarded", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存激励视频奖励时关闭广告
     */
    public static void reportCacheAdRewardedClose(AdRequestBean adRequestBean) {
        if (adRequestBean == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            putAdSourceFields(adRequestBean, jsonObject);

            jsonObject.put("unit_request_num", adRequestBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adRequestBean.getUnitRequestType());
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            // Measured from impression to this call, like the other post-impression events.
            jsonObject.put("take", adRequestBean.getRewardedCloseDuration());
            getInstance().track("Cache_ad_rewarded_close", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存广告关闭
     */
    public static void reportCacheAdClose(AdRequestBean adRequestBean) {
        if (adRequestBean == null) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            putAdSourceFields(adRequestBean, jsonObject);

            jsonObject.put("unit_request_num", adRequestBean.getUnitRequestNum());
            jsonObject.put("unit_request_type", adRequestBean.getUnitRequestType());
            jsonObject.put("start_request_time", adRequestBean.getStartRequestTime());
            jsonObject.put("finish_request_time", adRequestBean.getFinishRequestTime());
            // Measured from impression to this call, like the other post-impression events.
            jsonObject.put("take", adRequestBean.getCloseDuration());
            getInstance().track("Cache_ad_close", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充广告位数据
     */
    private static void putAdPositionFields(AdRequestBean adRequestBean, JSONObject jsonObject) {
        // Has its own try, so a failure here is swallowed and the caller keeps filling the same
        // object.
        try {
            jsonObject.put("content_id", adRequestBean.getContentId());
            jsonObject.put("adpos_id", adRequestBean.getAdposId());
            jsonObject.put("adpos_db_id", adRequestBean.getAdposDbId());

            String vAdposId = adRequestBean.getVAdposId();
            // TextUtils.isEmpty treats null and "" alike; for example vAdposId null with adposId
            // "A1" sends v_adpos_id "A1".
            if (TextUtils.isEmpty(vAdposId)) {
                jsonObject.put("v_adpos_id", adRequestBean.getAdposId());
            } else {
                jsonObject.put("v_adpos_id", vAdposId);
            }
            jsonObject.put("adpos_name", adRequestBean.getAdposName());
            jsonObject.put("ad_pos_type", adRequestBean.getAdPosType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充广告源数据
     */
    private static void putAdSourceFields(AdRequestBean adRequestBean, JSONObject jsonObject) {
        // Position fields go in first, so every source-level event carries both sets.
        putAdPositionFields(adRequestBean, jsonObject);
        try {
            jsonObject.put("source_id", adRequestBean.getSourceId());
            jsonObject.put("placement_id", adRequestBean.getPlacementId());
            jsonObject.put("mediation", adRequestBean.getMediation());
            jsonObject.put("mediation_id", adRequestBean.getMediationId());
            jsonObject.put("stg_id", adRequestBean.getStgId());
            jsonObject.put("stg_type", adRequestBean.getStgType());

            // Only a real value is uploaded; the -1 default leaves the key out.
            long bestWaiting = adRequestBean.getBestWaiting();
            if (bestWaiting != -1) {
                //如果不是默认值，则上传
                jsonObject.put("best_waiting", bestWaiting);
            }

            // Content fields are added only when non-empty, so missing creatives leave no key
            // rather than a null value.
            if (!TextUtils.isEmpty(adRequestBean.getAdvertiser())) {
                jsonObject.put("advertiser", adRequestBean.getAdvertiser());
            }

            if (!TextUtils.isEmpty(adRequestBean.getHeadline())) {
                jsonObject.put("headline", adRequestBean.getHeadline());
            }

            if (!TextUtils.isEmpty(adRequestBean.getSummary())) {
                jsonObject.put("summary", adRequestBean.getSummary());
            }

            if (!TextUtils.isEmpty(adRequestBean.getIconUrl())) {
                jsonObject.put("icon_url", adRequestBean.getIconUrl());
            }

            if (!TextUtils.isEmpty(adRequestBean.getBannerUrl())) {
                jsonObject.put("banner_url", adRequestBean.getBannerUrl());
            }

            jsonObject.put("ad_ecpm_number", adRequestBean.getEcpm());
            jsonObject.put("ad_type", adRequestBean.getAdType());
            String adTypeName = adRequestBean.getAdTypeName();
            if (!TextUtils.isEmpty(adTypeName)) {
                jsonObject.put("ad_type_name", adTypeName);
            }
            jsonObject.put("ad_style", adRequestBean.getAdStyle());
            jsonObject.put("ad_mode", adRequestBean.getAdMode());
            jsonObject.put("priority", adRequestBean.getPriority());
            jsonObject.put("weight", adRequestBean.getWeight());
            // session_id is taken from the adposExtra field, as in the config and unit events.
            jsonObject.put("session_id", adRequestBean.getAdposExtra());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 统计上报
     *
     * @param eventName  事件名
     * @param properties 属性
     */
    public void track(String eventName, JSONObject properties) {
        try {
            // new JSONObject(Map) copies the common map on every call, so per-event keys never
            // touch the shared unmodifiable map and each event starts from the same base.
            JSONObject mixedProperties = new JSONObject(commonProperties);

            String networkType = NetworkTypeUtils.getNetworkType(SceneAdSdk.getApplication());
            mixedProperties.put("xm_network_type", networkType);
            mixedProperties.put("user_location", com.obraren.sceneadsdk.base.services.ServiceManager.getService(ISdkConfigService.class).getCity());
            // elapsedRealtimeNanos counts from device boot and is monotonic, not wall-clock time.
            mixedProperties.put("ad_event_insertion_time", SystemClock.elapsedRealtimeNanos());

            // After this helper combines the event properties with mixedProperties,
            // mixedProperties is the object uploaded below.
            com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.mergeJSONObject(properties, mixedProperties);

            // The debug log shows only the event's own properties, wrapped under the event name,
            // not the merged common ones.
            if (SceneAdSdk.isDebug()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(eventName, properties);
                LogUtils.logi(logTag, JsonUtils.formatJson(jsonObject.toString()));
            }

            // $wifi is true only when the network type string equals "WIFI" exactly; $is_first_day
            // is always sent as true.
            mixedProperties.put("$wifi", networkType.equals("WIFI"));
            mixedProperties.put("$network_type", networkType);
            mixedProperties.put("$is_first_day", true);

            //统计Ad上报事件
            com.obraren.sceneadsdk.adcore.ad.controller.StatisticsController.getInstance(SceneAdSdk.getApplication()).uploadEvent(eventName, mixedProperties);

            // Only impressions and clicks also go to the third-party uploader, with the same
            // merged properties.
            if (eventName.equals("Cache_ad_impression")
                    || eventName.equals("Cache_ad_click")) {
                //展示和点击上报第三平台
                com.obraren.sceneadsdk.statistics.third_party.ThirdPartyStatistics.getInstance().execUpload(SceneAdSdk.getApplication(), eventName, mixedProperties);
            }
        } catch (JSONException e) {
            // A JSON failure anywhere above drops the event, including the controller upload.
            e.printStackTrace();
        }
    }

    /**
     * 获得所有公共属性
     */
    private Map<String, Object> buildCommonProperties() {
        // Most attributes go in twice, under a $-prefixed key and an xm_-prefixed key with the
        // same value.
        Map<String, Object> properties = new HashMap<String, Object>();
        // 操作系统
        properties.put("$os", "Android");
        properties.put("xm_os", "Android");
        // 操作系统版本
        properties.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        // Both OS version keys fall back to "UNKNOWN" when RELEASE is null.
        properties.put("xm_os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        // 手机厂商
        properties.put("$manufacturer", com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.getManufacturer());
        properties.put("xm_manufacturer", com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.getManufacturer());
        // 手机品牌
        properties.put("$brand", Build.BRAND);
        // 手机型号
        if (TextUtils.isEmpty(Build.MODEL)) {
            // Null and empty models both report UNKNOWN; a present model is trimmed of surrounding
            // whitespace.
            properties.put("$model", "UNKNOWN");
            properties.put("xm_model", "UNKNOWN");
        } else {
            properties.put("$model", Build.MODEL.trim());
            properties.put("xm_model", Build.MODEL.trim());
        }

        // If the package lookup throws, the three version keys are simply absent from every event.
        try {
            // 应用版本名称
            PackageInfo packageInfo = SceneAdSdk.getApplication().getPackageManager().getPackageInfo(SceneAdSdk.getApplication().getPackageName(), 0);
            properties.put("$app_version", packageInfo.versionName);
            // app_version holds the numeric versionCode, while $app_version holds the version
            // name.
            properties.put("app_version", packageInfo.versionCode);
            properties.put("app_version_name", packageInfo.versionName);
        } catch (Exception e) {
            // ignore
        }
        // These metrics sizes are the starting values and stay in use if the window lookup fails.
        DisplayMetrics dm = SceneAdSdk.getApplication().getResources().getDisplayMetrics();
        // 屏幕宽度
        int screenWidth = dm.widthPixels;
        // 屏幕高度
        int screenHeight = dm.heightPixels;
        try {
            WindowManager manager = (WindowManager) SceneAdSdk.getApplication().getSystemService(Context.WINDOW_SERVICE);
            Display disp = manager.getDefaultDisplay();
            int rotation = disp.getRotation();
            // On API 17 and above, getRealSize replaces them with the full display size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point point = new Point();
                disp.getRealSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            }
            // Width, height and rotation are passed to the helpers, which choose the reported
            // width and height values.
            properties.put("$screen_width", com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.getScreenWidth(rotation, screenWidth, screenHeight));
            properties.put("$screen_height", com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.getScreenHeight(rotation, screenWidth, screenHeight));
            properties.put("xm_screen_width", com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.getScreenWidth(rotation, screenWidth, screenHeight));
            properties.put("xm_screen_height", com.obraren.sceneadsdk.sensorsdata.StatisticsUtils.getScreenHeight(rotation, screenWidth, screenHeight));
        } catch (Exception ignored) {
            // The fallback writes whichever sizes were last held, metrics or real size, with no
            // rotation handling.
            properties.put("$screen_width", screenWidth);
            properties.put("$screen_height", screenHeight);
            properties.put("xm_screen_width", screenWidth);
            properties.put("xm_screen_height", screenHeight);
        }
        // 设备ID
        String deviceAndroidId = Machine.getDeviceAndroidId(SceneAdSdk.getApplication());
        // The device ID keys are added only when the Android ID is non-empty.
        if (!TextUtils.isEmpty(deviceAndroidId)) {
            properties.put("device_id", deviceAndroidId);
            properties.put("$device_id", deviceAndroidId);
        }
        // 产品ID
        properties.put("prd_id", SceneAdSdk.getPrdid());
        // SDK版本号
        properties.put("sdk_version", 604);
        // SDK版本名称
        properties.put("sdk_version_name", "2.0.4.5.8");
        // 统计平台标识
        properties.put("xm_lib", "Android");
        // 统计库版本号
        properties.put("xm_lib_version", "2.0.4.5.8");

        // Wrapped unmodifiable so the shared base cannot change after construction; track copies
        // it instead.
        return Collections.unmodifiableMap(properties);
    }
}

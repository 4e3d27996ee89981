/*
 * Reads VERSION_CODE and VERSION_NAME by reflection from the BuildConfig class of each ad source
 * module, keyed by the source type string. A missing module, field or wrong value type yields null
 * rather than an exception, so callers can check which sources are present.
 */
package com.obraren.sceneadsdk.adcore.ad.loader;

import android.text.TextUtils;

import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AdReflectVersionUtils {

    /**
     * Field names looked up on each BuildConfig class.
     */
    public static final String VC = "VERSION_CODE";

    public static final String VN = "VERSION_NAME";

    /**
     * Keys must match source type strings exactly, including case; tuia2 and TuiaFox share one
     * class and so report the same version. The double-brace initializer makes this an anonymous
     * HashMap subclass.
     */
    public static final Map<String, String> MAP = new HashMap<String, String>() {
        {
            put("CSJ", "com.obraren.sceneadsdk.csjcore.BuildConfig");
            put("GDT", "com.obraren.sceneadsdk.gdtcore.BuildConfig");
            put("KuaiShou", "com.obraren.sceneadsdk.kuaishoucore.BuildConfig");
            put("mobvista", "com.obraren.sceneadsdk.mobvistacore.BuildConfig");
            put("AdTalk", "com.obraren.sceneadsdk.adtalkcore.BuildConfig");
            put("baidu", "com.obraren.sceneadsdk.baiducore.BuildConfig");
            put("HongYi", "com.obraren.sceneadsdk.hongyicore.BuildConfig");
            put("OneWay", "com.obraren.sceneadsdk.onewaycore.BuildConfig");
            put("Plb", "com.obraren.sceneadsdk.plbcore.BuildConfig");
            put("Sigmob", "com.obraren.sceneadsdk.sigmobcore.BuildConfig");
            put("TongWan", "com.obraren.sceneadsdk.tongwancore.BuildConfig");
            put("tuia2", "com.obraren.sceneadsdk.tuiacore.BuildConfig");
            put("TuiaFox", "com.obraren.sceneadsdk.tuiacore.BuildConfig");
            put("Vloveplay", "com.obraren.sceneadsdk.vloveplaycore.BuildConfig");
            put("WangMai", "com.obraren.sceneadsdk.wangmaicore.BuildConfig");
            put("YiXuan", "com.obraren.sceneadsdk.yixuancore.BuildConfig");
            put("commonad", "com.obraren.sceneadsdk.commonadcore.BuildConfig");
            put("CSJMediation", "com.obraren.sceneadsdk.csjmediationcore.BuildConfig");
            put("TopOn", "com.obraren.sceneadsdk.toponcore.BuildConfig");
        }
    };

    /**
     * Logs the version of each ad source module that is present. HashMap order means the sources
     * come out in no fixed order.
     */
    public static void printAllAdSdkVersion() {
        // A source whose lookup fails is skipped here, though reflectVersionInfoByAdSource has
        // already logged the failure.
        for (String adSourceType : MAP.keySet()) {
            VersionInfo versionInfo = reflectVersionInfoByAdSource(adSourceType);
            if (versionInfo != null) {
                LogUtils.logi(null, adSourceType + " version : " + versionInfo.getVersionName() + " (" + versionInfo.getVersionCode() + ")");
            }
        }
    }

    public static VersionInfo reflectVersionInfoByAdSource(String adSourceType) {
        String buildConfigPackageName = MAP.get(adSourceType);
        // Unknown source types return null without touching reflection.
        if (TextUtils.isEmpty(buildConfigPackageName)) {
            return null;
        }
        VersionInfo versionInfo = new VersionInfo();
        try {
            Class<?> buildConfigClass = Class.forName(buildConfigPackageName);
            Field vcField = buildConfigClass.getDeclaredField(VC);
            Field vnField = buildConfigClass.getDeclaredField(VN);
            // Lets non-public fields be read as well.
            vcField.setAccessible(true);
            vnField.setAccessible(true);

            // get(null) works only for static fields; any failure here, or a null or wrongly typed
            // value in the casts below, falls into the catch and returns null.
            Object vcObj = vcField.get(null);
            Object vnObj = vnField.get(null);

            versionInfo.mVersionCode = (Integer) vcObj;
            versionInfo.mVersionName = (String)vnObj;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.loge("yzh", "reflectVersionInfoByAdSource "+adSourceType+"fail :" + e.getMessage());
            return null;
        }


        return versionInfo;
    }

    /**
     * Filled only by reflectVersionInfoByAdSource, which as the enclosing class can write the
     * private fields directly.
     */
    public static final class VersionInfo {
        private int mVersionCode;
        private String mVersionName;

        public String getVersionName() {
            return mVersionName;
        }

        public int getVersionCode() {
            return mVersionCode;
        }
    }



}

/*
 * Shared base for the ad loaders in this package. At construction it resolves an Activity, first
 * from the given context and then from the current top activity. It also exposes the app id held
 * by the GDTSource.
 */
package com.obraren.sceneadsdk.gdtcore.adloaders;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.ActivityUtils;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.loader.AdLoader;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.gdtcore.GDTSource;

public abstract class BaseGdtLoader extends AdLoader {

    protected Activity loadActivity;

    public BaseGdtLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener
            listener, AdWorkerParams params, String sceneAdId) {

        super(context, adSource, positionConfigItem, listener, params, sceneAdId);

        // The activity can still be null when neither lookup finds one, and subclasses check for
        // that before loading.
        loadActivity = ActivityUtils.getActivityByContext(context);
        if (loadActivity == null) {
            loadActivity = ActivityUtils.getTopActivity();
        }
    }

    public String getAppId() {
        GDTSource source = (GDTSource) getSource();
        return source.getAppId();
    }

    @Override
    public boolean isSupportCache() {
        // Caching is reported as supported only when an activity was found at construction.
        return loadActivity != null;
    }
}

/*
 * Caches ad views by string key behind weak references, so a cached view can still be
 * garbage-collected, and getAdView then returns null for it. After destroy the map is null, so add
 * does nothing and getAdView returns null.
 */
package com.obraren.sceneadsdk.adcore.ad.cache;

import android.view.View;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AdViewCache {
    private Map<String, WeakReference<? extends View>> mAdViews = new HashMap<String, WeakReference<? extends View>>();

    public AdViewCache() {
    }

    public <T extends View> void add(final String key, final T adView) {
        if(mAdViews == null){
            return;
        }
        WeakReference<? extends View> weakReference = mAdViews.get(key);
        // A new reference is stored only when none exists, the old view was collected, or a
        // different view is given; adding the same view again keeps the existing entry.
        if(weakReference == null || weakReference.get() == null || weakReference.get() != adView){
            WeakReference<T> weakView = new WeakReference<T>(adView);
            mAdViews.put(key, weakView);
        }
    }

    public View getAdView(final String key) {
        if(mAdViews == null){
            return null;
        }
        WeakReference<? extends View> weakReference = mAdViews.get(key);
        if(weakReference != null)
            return weakReference.get();
        return null;
    }

    public void destroy() {
        if(mAdViews == null || mAdViews.isEmpty()){
            return;
        }
        for(Map.Entry<String, WeakReference<? extends View>> entry : mAdViews.entrySet()){
            WeakReference weakReference = entry.getValue();
            if(weakReference != null){
                weakReference.clear();
            }
        }
        mAdViews.clear();
        // With the map set to null, the instance cannot be used again after destroy.
        mAdViews = null;
    }
}

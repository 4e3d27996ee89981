/*
 * Loads a Kuaishou splash ad and builds its fragment with an interaction listener that maps ad
 * events onto adListener. doShow puts that fragment into the banner container of an
 * AppCompatActivity and remembers the activity weakly. When the ad ends, is skipped or fails to
 * show, hide removes the fragment through that activity. The required order is load, then doShow,
 * then hide; hide does nothing if doShow never stored an activity.
 */
package com.obraren.sceneadsdk.kuaishoucore.adloaders;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.AdWorkerParams;
import com.obraren.sceneadsdk.adcore.core.IAdListener;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;

import java.lang.ref.WeakReference;

public class KuaiShouLoader7 extends BaseKsLoader{
    /**
     * Created on a successful load, added in doShow and removed in hide. destroy clears it.
     */
    private Fragment mSplashFragment;
    private KsSplashScreenAd ksSplashScreenAd;
    /**
     * Held weakly so the loader does not keep the activity alive. Set only in doShow.
     */
    private WeakReference<Activity> activityWeakReference;
    public KuaiShouLoader7(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, IAdListener adListener, AdWorkerParams adWorkerParams, String appId) {
        super(context, adSource, positionConfigItem, adListener, adWorkerParams, appId);
    }

    @Override
    protected void loadAfterInit() {
        KsAdSDK.getLoadManager().loadSplashScreenAd(createScene(), new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int i, String s) {
                LogUtils.loge(AD_LOG_TAG, "KuaiShouLoader onError, code: " + i + ", message: " + s);
                KuaiShouLoader7.this.loadNext();
                // The failure stat reads as "code-message", for example code 5 with message "x"
                // gives "5-x".
                KuaiShouLoader7.this.loadFailStat(i + "-" + s);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onSplashScreenAdLoad(@Nullable KsSplashScreenAd ksSplashScreenAd) {
                LogUtils.logi(AD_LOG_TAG, "onSplashScreenAdLoad ksSplashScreenAd : " + ksSplashScreenAd);
                // A successful callback with a null ad is still treated as a failed load.
                if (ksSplashScreenAd == null) {
                    KuaiShouLoader7.this.loadNext();
                    KuaiShouLoader7.this.loadFailStat("onSplashScreenAdLoad success but empty");
                } else {
                    // The listener maps show start to onAdShowed and click to onAdClicked. Show
                    // end and skip both report onAdClosed and then remove the fragment.
                    mSplashFragment = ksSplashScreenAd.getFragment(new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader onAdClicked");
                            if (adListener != null) {
                                adListener.onAdClicked();
                            }
                        }

                        // A show error is reported as a failed show, and the fragment is removed.
                        @Override
                        public void onAdShowError(int i, String s) {
                            LogUtils.logi(AD_LOG_TAG, "ksloader onAdShowError code=" + i + ",extra=" + s);
                            if (adListener != null) {
                                adListener.onAdShowFailed();
                            }
                            hide();
                        }

                        @Override
                        public void onAdShowEnd() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader onAdShowEnd");
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                            hide();
                        }

                        @Override
                        public void onAdShowStart() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader onAdShowStart");
                            if (adListener != null) {
                                adListener.onAdShowed();
                            }
                        }

                        @Override
                        public void onSkippedAd() {
                            LogUtils.logi(AD_LOG_TAG, "ksloader onSkippedAd");
                            if (adListener != null) {
                                adListener.onAdClosed();
                            }
                            hide();
                        }
                    });
                    // The parameter shadows the field, so the outer instance is named explicitly.
                    KuaiShouLoader7.this.ksSplashScreenAd = ksSplashScreenAd;
                    if (ksSplashScreenAd.getECPM() > 0) {
                        // The price is the ECPM divided by 100, so 850 becomes 8.5. Zero or
                        // negative values leave the price unset.
                        setCurADSourceEcpmPrice(ksSplashScreenAd.getECPM() / 100.0);
                    }
                    //加载成功
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }

                }
            }
        });
    }

    @Override
    protected void doShow(Activity activity) {
        // Needs a loaded fragment and a live activity. The activity is stored before the type
        // check, but for a non-AppCompat activity nothing is shown and no failure is reported.
        if (mSplashFragment != null && activity != null && !activity.isDestroyed()) {
            activityWeakReference = new WeakReference<>(activity);
            // The container is looked up through params, so params and its banner container must
            // be set. replace swaps out whatever fragment occupies that container id, and
            // commitAllowingStateLoss avoids the exception a plain commit throws after the
            // activity's state is saved.
            if (activity instanceof AppCompatActivity) {
                if (curADSourceEcpmPrice != null && curADSourceEcpmPrice > 0){
                    if (ksSplashScreenAd != null){
                        // The stored price is multiplied back by 100 and truncated to an int bid
                        // before the fragment is committed.
                        ksSplashScreenAd.setBidEcpm((int) (curADSourceEcpmPrice * 100));
                    }
                }
                ((AppCompatActivity) activity).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(params.getBannerContainer().getId(), mSplashFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        mSplashFragment = null;
    }

    private void hide() {
        // Does nothing if doShow never ran or the activity has already been collected.
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            Activity activity = activityWeakReference.get();
            // Skipped for a destroyed activity, because a fragment transaction there cannot take
            // effect.
            if (activity instanceof AppCompatActivity && !activity.isDestroyed()) {
                ((AppCompatActivity) activity).getSupportFragmentManager()
                        .beginTransaction()
                        .remove(mSplashFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean isSupportCalculateECPM() {
        return true;
    }
}

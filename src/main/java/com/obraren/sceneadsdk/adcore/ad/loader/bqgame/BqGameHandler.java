/*
 * Initialises the mini-game SDK once per process and opens games. init checks the app id and host,
 * readies the ad source under key CSJ if needed, then on a pooled thread waits for a position
 * config fetch and the game index data. initCSJWithPosition then builds the app info from them and
 * registers click and play-time statistics callbacks. Static fields carry results between steps:
 * sConfigBeanTemp and sExitPopupSwitch feed the setup, sIsInit stops repeats, and sDirectPlayId,
 * set by show, tells the play-time callback where the game was opened from. checkInitAndShow
 * chains init and show.
 */
package com.obraren.sceneadsdk.adcore.ad.loader.bqgame;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cmcm.cmgame.CmGameSdk;
import com.cmcm.cmgame.IAppCallback;
import com.cmcm.cmgame.IGamePlayTimeCallback;
import com.cmcm.cmgame.gamedata.CmGameAppInfo;
import com.obraren.sceneadsdk.adcore.ad.controller.PositionConfigController;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.controller.GameRewardController;
import com.obraren.sceneadsdk.adcore.ad.loader.bqgame.data.BaoQuGameResponse;
import com.obraren.sceneadsdk.adcore.ad.source.AdSource;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.SourceManager;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.utils.device.AppUtils;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.base.utils.toast.ToastUtils;
import com.obraren.sceneadsdk.statistics.StatisticsManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class BqGameHandler {

    /**
     * Reset to null on every show and set only when a game is started directly. The play-time
     * callback reads it to tag where play came from.
     */
    private static String sDirectPlayId;

    /**
     * Written from the index data response. It stays false if that request fails, and it becomes
     * the quit-confirm flag in the app info.
     */
    private static boolean sExitPopupSwitch;

    /**
     * Volatile so the worker thread, reading it after the latch opens, sees the bean the config
     * callback wrote.
     */
    private static volatile PositionConfigBean sConfigBeanTemp;

    private static final String TAG = "BqGameHandler";
    /**
     * Set only at the very end of initCSJWithPosition, so init calls made while setup is still
     * pending see false and queue another worker task.
     */
    private static volatile boolean sIsInit;


    /**
     * Delivers onComplete on the UI thread whatever thread the caller used; a null listener is
     * skipped.
     */
    private static void notifySuccessOnUiThread(final IQbGameInitListener initListener) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onComplete();
                }
            }
        });

    }

    private static void notifyFailOnUiThread(final IQbGameInitListener initListener, final Exception e) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (initListener != null) {
                    initListener.onFail(e.getMessage());
                }
            }
        });

    }

    /**
     * sdk初始化
     *
     * @param context       application.
     * @param initListener  初始化完成监听
     */
    public static synchronized void init(final Application context, final IQbGameInitListener initListener) {
        // Once setup has finished, init reports success at once and repeats no step. The
        // synchronized lock covers only these checks and the task hand-off, not the asynchronous
        // wait.
        if (sIsInit) {
            notifySuccessOnUiThread(initListener);
            return;
        }
        try {
            if (SceneAdSdk.getParams() == null) {
                throw new RuntimeException("SceneAdSdk.getParams() == null");
            }
            // initCSJWithPosition needs both the host and the appid. A missing one throws here,
            // and the catch below turns it into onFail.
            if (TextUtils.isEmpty(SceneAdSdk.getParams().getBQGameAppHost()) || TextUtils.isEmpty(SceneAdSdk.getParams().getBQGameAppid())) {
                throw new RuntimeException("没有设置 趣豹 相关的 appid");
            }
            AdSource adSource = SourceManager.getInstance().getAdSource("CSJ");
            // An absent source is passed over without error; an existing one is initialised only
            // if it is not ready yet.
            if (null != adSource && !adSource.isReady()) {
                adSource.init(context, SceneAdSdk.getParams());
            }

            // 在线程池中同步等待配置与游戏数据请求完成
            Executors.newCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {

                    // The count is two, one per request below. Every success and every failure
                    // callback counts down once, so the wait ends only after both requests have
                    // answered, either way.
                    final CountDownLatch countDownLatch = new CountDownLatch(2);

                    PositionConfigController
                            .getInstance(context)
                            .fetchPositionConfig("59", "59", new IPositionConfigListener() {
                                @Override
                                public void onGetConfigSuccess(PositionConfigBean bean) {
                                    BqGameHandler.sConfigBeanTemp = bean;
                                    countDownLatch.countDown();
                                }

                                @Override
                                public void onGetConfigFail(int code, String message) {
                                    countDownLatch.countDown();
                                }
                            });

                    GameRewardController.getInstance().requestIndexDataIfNone(new ICommonRequestListener<BaoQuGameResponse>() {
                        @Override
                        public void onSuccess(BaoQuGameResponse response) {
                            sExitPopupSwitch = response.isExitPopupSwitch();
                            countDownLatch.countDown();

                        }

                        @Override
                        public void onFail(String errorMessage) {
                            countDownLatch.countDown();
                        }
                    });

                    try {
                        // This blocks only the pooled thread, with no timeout. If the wait is
                        // interrupted, the task carries on with whatever the callbacks have stored
                        // so far.
                        countDownLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // A failed config fetch leaves sConfigBeanTemp at its previous value, null on
                    // first use, so setup may run with no ad ids; success is reported even then.
                    initCSJWithPosition(context, sConfigBeanTemp);
                    notifySuccessOnUiThread(initListener);
                }
            });
        } catch (Exception e) {
            notifyFailOnUiThread(initListener, e);
            e.printStackTrace();
        }
    }

    /**
     * @param context    application.
     * @param bean       广告位配置
     */
    private static synchronized void initCSJWithPosition(final Application context, PositionConfigBean bean) {

        if (sIsInit) {
            return;
        }
        CmGameAppInfo mCmGameAppInfo = new CmGameAppInfo();
        // 退出迷你游戏二次确认弹窗的开关
        mCmGameAppInfo.setQuitGameConfirmFlag(sExitPopupSwitch);

        mCmGameAppInfo.setAppId(SceneAdSdk.getParams().getBQGameAppid());
        // 域名配置
        mCmGameAppInfo.setAppHost(SceneAdSdk.getParams().getBQGameAppHost());
        CmGameAppInfo.TTInfo mTTInfo = new CmGameAppInfo.TTInfo();

        // 游戏过程广告填入在此处
        if (bean != null) {
            // Each item is matched by adType, and unknown types are ignored. A later item of the
            // same type overwrites the id set by an earlier one. For example, adType 4 puts the
            // same adId into both the game list feed id and the game end feed id.
            for (PositionConfigBean.PositionConfigItem item : bean.getAdConfig()) {

                if (item == null) {
                    continue;
                }

                String adId = item.getAdId();

                int adType = item.getAdType();

                // 按广告类型设置对应的广告位id
                switch (adType) {
                    case 1:
                        mTTInfo.setInterId(adId);
                        break;
                    case 2:
                        mTTInfo.setRewardVideoId(adId);
                        break;
                    case 4:
                        mTTInfo.setGameListFeedId(adId);
                        mTTInfo.setGameEndFeedAdId(adId);
                        break;
                    case 5:
                        mTTInfo.setFullVideoId(adId);
                        break;
                    case 15:
                        mTTInfo.setExpressInteractionId(adId);
                        mTTInfo.setGameLoad_EXADId(adId);

                        break;
                    default:
                        break;
                }
            }
        }
        // The TT info is attached even when empty, so the SDK is initialised whether or not any ad
        // ids were found.
        mCmGameAppInfo.setTtInfo(mTTInfo);
        //初始化sdk
        CmGameSdk.initCmGameSdk(context , mCmGameAppInfo
                , new CmGameImageLoader() // 图片加载
                , SceneAdSdk.isDebug());


        // 游戏点击回调
        CmGameSdk.setGameClickCallback(new IAppCallback() {
            @Override
            public void gameClickCallback(String s, String i) {
                // i : 游戏ID
                LogUtils.logi(TAG, "gameClickCallback s : " + s + ", i :" + i);

                try {
                    JSONObject extInfo = new JSONObject();
                    extInfo.put("game_event", "访问游戏详情");
                    extInfo.put("game_id", i);
                    extInfo.put("play_game_from", "列表");
                    StatisticsManager.getIns(context).doMiniGameEven("豹趣", extInfo);
                } catch (JSONException ignored) {

                }

            }
        });

        // 游戏时长回调
        CmGameSdk.setGamePlayTimeCallback(new IGamePlayTimeCallback() {
            @Override
            public void gamePlayTimeCallback(String s, int i) {
                // s : 游戏ID, i : 游戏时长
                LogUtils.logi(TAG, "setGamePlayTimeCallback s : " + s + ", i :" + i);

                try {
                    JSONObject extInfo = new JSONObject();
                    extInfo.put("game_duration", i);
                    extInfo.put("game_id", s);
                    // The field is static, so one direct start makes every later play-time report
                    // tagged as a direct visit until the next show call resets it.
                    if(BqGameHandler.sDirectPlayId != null) {
                        extInfo.put("play_game_from", "直接访问游戏");
                    }else {
                        extInfo.put("play_game_from", "列表");
                    }

                    StatisticsManager.getIns(context).doPlayMiniGameEven("豹趣", extInfo);

                } catch (JSONException ignored) {

                }
                boolean isLegalGameId = !TextUtils.isEmpty(s);

                // 游戏播放时长大于60秒，认为是有效游戏时长，保存为上一次玩过的游戏
                if (isLegalGameId && i > 60) {
                    GameRewardController.getInstance().saveLastPlayGameId(s);
                }
            }
        });
        // Set here, one task at a time, so a second task that waited for it skips the setup.
        sIsInit = true;
    }


    public static void show(Context context,String sDirectPlayId, SceneAdPath path) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ToastUtils.showSingleToast(context , "不支持低版本，仅支持android 5.0或以上版本!");
            return;
        }

        try {
            // Any exception from this call makes show log and return before the direct id is reset
            // or any statistic is sent.
            CmGameSdk.getCmGameAppInfo();
        } catch (Exception e) {
            LogUtils.loge(TAG, e);
            return;
        }
        // Cleared before the branch, so a list visit never keeps the id from an earlier direct
        // start.
        BqGameHandler.sDirectPlayId = null;

        // 如果设置directPlayId，则直接进入游戏；否则进入游戏列表
        if (!TextUtils.isEmpty(sDirectPlayId) && CmGameSdk.hasGame(sDirectPlayId)) {
            CmGameSdk.startH5Game(sDirectPlayId);
            BqGameHandler.sDirectPlayId = sDirectPlayId;

            try {
                JSONObject extInfo = new JSONObject();
                extInfo.put("game_event", "访问游戏详情");
                extInfo.put("game_id", sDirectPlayId);
                extInfo.put("play_game_from", "直接访问游戏");
                StatisticsManager.getIns(context).doMiniGameEven("豹趣", extInfo);

            } catch (JSONException ignored) {

            }

        } else {
            Intent intent = new Intent(context, BqGameActivity.class);
            // NEW_TASK is needed because the context may be an Application rather than an
            // Activity, as it is when called from checkInitAndShow.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("start_from", path);
            AppUtils.startActivitySafely(context, intent);

            try {
                JSONObject extInfo = new JSONObject();
                extInfo.put("game_event", "访问列表");
                StatisticsManager.getIns(context).doMiniGameEven("豹趣", extInfo);

            } catch (JSONException ignored) {

            }
        }
    }

    public static void checkInitAndShow(final Application application, final String gameId, final SceneAdPath adPath){
        // show runs from onComplete, on the UI thread. A failed init ends there, because onFail
        // does nothing.
        init(application, new IQbGameInitListener() {
            @Override
            public void onComplete() {
                BqGameHandler.show(application, gameId, adPath);
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

}

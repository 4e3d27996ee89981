/*
 * Runs the device activation (attribution) request and the "prejudge" request, which asks whether
 * the install came from a nature channel, from one process-wide singleton that holds readiness
 * flags for login, phone-state permission and OAID. Callers report login through hasLogin and
 * permission outcomes through deviceActivate(int), and ask for results through deviceActivate(int,
 * callback) or prejudgeNatureChannel(callback, force). A request that is not yet ready is deferred
 * and replayed when the missing flag arrives. Activation results go to one pending callback;
 * prejudge results go to a list of waiters that is emptied after each notification. Result codes
 * are -1 for no network, -2 for failed login, 200 for success and 500 after the single retry also
 * fails.
 */
package com.obraren.sceneadsdk.deviceActivate;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.adcore.core.SceneAdSdk;
import com.obraren.sceneadsdk.adcore.core.SceneInnerImpl;
import com.obraren.sceneadsdk.base.utils.device.Machine;
import com.obraren.sceneadsdk.base.utils.log.LogUtils;
import com.obraren.sceneadsdk.base.utils.sp.SharePrefenceUtils;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.deviceActivate.controller.DeviceActivateNetController;
import com.obraren.sceneadsdk.deviceActivate.controller.DevicePrejudgeNetController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 设备激活和渠道归因管理类
 */
public class DeviceActivateManagement {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceActivateManagement sIns;

    /**
     * Once set, this flag is never cleared, so every later activation or prejudge request answers
     * -2 straight away.
     */
    private boolean isLoginFail;//判断是否登录失败
    private boolean isLogin;
    /**
     * Set when READ_PHONE_STATE is already granted at construction, or on the first permission
     * report with code 1 or 2.
     */
    private boolean isRequestIMEI;
    /**
     * Set on the first permission report with code 3 or 4; both deviceActivate() and
     * prejudgeNatureChannel() wait for it.
     */
    private boolean isRequestOAID;
    private boolean isActivateSuccess;

    /**
     * Stays null until the first successful activation and then holds the latest parsed response
     * with code 200.
     */
    private DeviceActivateBean deviceActivateBean;
    /**
     * Only one activation waiter is kept: a later deviceActivate(int, callback) replaces an
     * earlier one without notifying it.
     */
    private IDeviceAttributionCallback mActivateCallback;
    /**
     * Used with isDaySame to allow at most one successful activation per calendar day.
     */
    private long lastActivateTime;

    private SharePrefenceUtils mSharePrefenceUtils;

    private String mActivityChannel;
    private boolean mIsNatureChannel;
    /**
     * True while a prejudge request is deferred until login or OAID readiness; notifyPredugeResult
     * resets it.
     */
    private boolean mIsWaitPrejudge;

    /**
     * Waiters for the next prejudge result; each one is called once and then dropped.
     */
    private List<IPrejudgeNatureCallback> mPrejudageCallbacks;

    /**
     * In-flight guards, so repeated triggers do not start duplicate network requests of the same
     * kind.
     */
    private boolean mIsPrejudgeOaidRequesting;
    private boolean mIsPrejudgeRequesting;
    private boolean mIsActivateRequesting;

    /**
     * The retry counters are never reset, so only the first failure of each request kind in the
     * process gets a retry.
     */
    private int mPrejudgeOaidRetryCount = 0;
    private int mPrejudgeRetryCount = 0;
    private int mActivateRetryCount = 0;


    private DeviceActivateManagement() {

        // If the permission is already granted, the IMEI precondition is met without waiting for a
        // permission report.
        if (ActivityCompat.checkSelfPermission(SceneAdSdk.getApplication(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            isRequestIMEI = true;
        }

        mSharePrefenceUtils = new SharePrefenceUtils(SceneAdSdk.getApplication(), "scenesdkother");
        mPrejudageCallbacks = new ArrayList<>();
    }

    public static DeviceActivateManagement getInstance() {
        if (sIns == null) {
            synchronized (DeviceActivateManagement.class) {
                if (sIns == null) {
                    sIns = new DeviceActivateManagement();
                }
            }
        }
        return sIns;
    }

    public void init() {
        // Restores the channel that an earlier successful activation persisted, so prejudge can
        // answer from cache after a restart.
        String activityChannel = mSharePrefenceUtils.getString("key_source_activity_channel");
        boolean isNatureChannel = mSharePrefenceUtils.getBoolean("key_source_is_nature_channel");

        // An empty stored channel is not pushed into the SDK params.
        if (!TextUtils.isEmpty(activityChannel)) {
            SceneAdSdk.getParams().setActivityChannel(activityChannel);
        }

        mActivityChannel = activityChannel;
        mIsNatureChannel = isNatureChannel;
    }

    /**
     * On success this replays a deferred prejudge and tries activation. On failure it answers
     * every prejudge waiter and the pending activation waiter with -2.
     */
    public void hasLogin(boolean isSuccess) {
        if (isSuccess) {
            isLogin = true;
            // The android-ID prejudge path needs both login and OAID; if OAID is still missing,
            // the deviceActivate(int) branch for code 3 or 4 starts it later.
            if (mIsWaitPrejudge && isRequestOAID) {
                prejudgeNatureChannel();
            }
            deviceActivate();
        } else {
            isLoginFail = true;
            PrejudgeNatureBean bean = new PrejudgeNatureBean();
            bean.code = -2;
            notifyPredugeResult(bean);

            if (mActivateCallback != null) {
                // As for a request made after the login failed
                DeviceActivateBean activateBean = new DeviceActivateBean();
                activateBean.code = -2;
                mActivateCallback.attributionCallback(activateBean);
                mActivateCallback = null;
            }
        }
    }

    public void hasActivateSuccess() {
        isActivateSuccess = true;
        lastActivateTime = System.currentTimeMillis();
    }

    /**
     * Codes 1 and 2 mark IMEI readiness, and codes 3 and 4 mark OAID readiness. Each acts only on
     * its first report, and the work runs on the UI thread.
     */
    public void deviceActivate(int permission) {
        ThreadUtils.runInUIThread(() -> {
            switch (permission) {
                case 1:
                case 2:
                    if (!isRequestIMEI) {
                        isRequestIMEI = true;
                        deviceActivate();
                    }
                    break;

                case 3:
                case 4:
                    if (!isRequestOAID) {
                        isRequestOAID = true;
                        if (mIsWaitPrejudge) {
                            // With the android ID disabled, the OAID-only prejudge is used, which
                            // needs no login. Otherwise the prejudge must wait for hasLogin if
                            // login has not happened yet.
                            if (PrivacyManager.getInstance().isDisableAndroidId()) {
                                prejudgeByOaid();
                            } else if (isLogin) {
                                prejudgeNatureChannel();
                            }
                        }

                        // Called even when prejudge is not waiting; it returns quietly unless
                        // login, IMEI and OAID are all ready.
                        deviceActivate();
                    }
                    break;

                default:
                    break;
            }
        });
    }

    public void deviceActivate(int permissionType, IDeviceAttributionCallback callback) {
        // A success from an earlier day still returns the cached bean here without a new request.
        if (isActivateSuccess) {
            callback.attributionCallback(deviceActivateBean);
        } else {
            // Network state is checked before login failure, so offline callers get -1 even after
            // a login failure.
            if (!Machine.isNetworkOK(SceneAdSdk.getApplication().getApplicationContext())) {
                DeviceActivateBean bean = new DeviceActivateBean();
                bean.code = -1;
                callback.attributionCallback(bean);
                return;
            }

            if (isLoginFail) {
                DeviceActivateBean bean = new DeviceActivateBean();
                bean.code = -2;
                callback.attributionCallback(bean);
                return;
            }

            // The callback is held until the activation response or the final error arrives. If
            // deviceActivate() never becomes ready, it just waits.
            mActivateCallback = callback;
            deviceActivate(permissionType);
        }
    }

    public DeviceActivateBean getDeviceActivateBean() {
        return deviceActivateBean;
    }

    public void deviceActivate() {
        // When inner attribution is turned off, no request is made and any pending callback is
        // left unanswered.
        if (SceneAdSdk.getParams() != null && !SceneAdSdk.getParams().isEnableInnerAttribution()) {
            LogUtils.loge("xmscenesdk", "sdk被设置不开启归因，不走激活流程");
            return;
        }

        if (mIsActivateRequesting) {
            return;
        }

        if (isActivateSuccess) {
            long currentTime = System.currentTimeMillis();

            // Example: a success at 23:50 and a call at 00:10 give different date strings, so the
            // flag is cleared and activation runs again.
            if (isDaySame(currentTime, lastActivateTime)) {
                return;
            } else {
                isActivateSuccess = false;
            }
        }

        // If any of the three readiness flags is missing, this returns without a request; the
        // missing flag's handler calls back in later.
        if (isLogin && isRequestIMEI && isRequestOAID) {
            mIsActivateRequesting = true;
            DeviceActivateNetController controller = new DeviceActivateNetController(SceneAdSdk.getApplication().getApplicationContext());
            controller.requestDeviceActivate(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    LogUtils.logd("xmscenesdk", "设备激活归因成功 " + response);
                    // Marks success and records the time before parsing, so the once-per-day check
                    // holds from this response on.
                    DeviceActivateManagement.getInstance().hasActivateSuccess();
                    deviceActivateBean = JSON.parseObject(response.toString(), DeviceActivateBean.class);
                    deviceActivateBean.code = 200;
                    // Unlike the prejudge results, activation results are persisted, so init can
                    // restore them.
                    save(deviceActivateBean.activityChannel, deviceActivateBean.isNatureChannel, true);

                    if (mActivateCallback != null) {
                        mActivateCallback.attributionCallback(deviceActivateBean);
                        mActivateCallback = null;
                    }

                    mIsActivateRequesting = false;

                    if (deviceActivateBean != null && !deviceActivateBean.isNatureChannel) {
                        SceneAdSdk.refreshOutAdConfig();
                    }

                    // The response's status also drives the SDK's audit mode.
                    SceneInnerImpl.getInstance().updateAuditModeFromNet(deviceActivateBean.status);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtils.loge("xmscenesdk", "设备激活归因失败 " + error.getMessage());

                    // The in-flight guard is cleared first, so the retrying deviceActivate() call
                    // is not blocked by it.
                    mIsActivateRequesting = false;

                    if (mActivateRetryCount == 0) {
                        mActivateRetryCount++;
                        LogUtils.loge("xmscenesdk", "设备激活归因失败重试一次");
                        deviceActivate();
                    } else {
                        if (mActivateCallback != null) {
                            DeviceActivateBean bean = new DeviceActivateBean();
                            bean.code = 500;
                            mActivateCallback.attributionCallback(bean);
                            mActivateCallback = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates the in-memory channel and nature flag every time. needSave controls persistence: a
     * non-empty channel is stored, and the nature flag is stored even when the channel is empty.
     */
    private void save(String activityChannel, boolean isNatureChannel, boolean needSave) {
        mActivityChannel = activityChannel;
        mIsNatureChannel = isNatureChannel;

        if (!TextUtils.isEmpty(activityChannel) && SceneAdSdk.getParams() != null) {
            SceneAdSdk.getParams().setActivityChannel(activityChannel);
        }

        if (needSave) {
            if (!TextUtils.isEmpty(activityChannel)) {
                mSharePrefenceUtils.putString("key_source_activity_channel", activityChannel);
            }
            mSharePrefenceUtils.putBoolean("key_source_is_nature_channel", isNatureChannel);
        }
    }

    /**
     * Without forceRequest, a non-empty cached channel answers 200 at once without the network.
     * Otherwise the caller joins the waiter list, and a request starts now or is deferred until
     * its preconditions hold.
     */
    public void prejudgeNatureChannel(IPrejudgeNatureCallback callback, boolean forceRequest) {
        // When attribution is turned off, this returns without calling the callback.
        if (SceneAdSdk.getParams() != null && !SceneAdSdk.getParams().isEnableInnerAttribution()) {
            LogUtils.loge("xmscenesdk", "sdk被设置不开启归因，不走预判流程");
            return;
        }

        if (!forceRequest && !TextUtils.isEmpty(mActivityChannel)) {
            PrejudgeNatureBean bean = new PrejudgeNatureBean();
            bean.code = 200;
            bean.activityChannel = mActivityChannel;
            bean.isNatureChannel = mIsNatureChannel;
            callback.attributionCallback(bean);
        } else {
            if (!Machine.isNetworkOK(SceneAdSdk.getApplication().getApplicationContext())) {
                PrejudgeNatureBean bean = new PrejudgeNatureBean();
                bean.code = -1;
                callback.attributionCallback(bean);
                return;
            }
            // With the android ID disabled, the OAID-only request is used, and it ignores login
            // state, including a failed login.
            if (PrivacyManager.getInstance().isDisableAndroidId()) {
                addPrejudageCallback(callback);
                if (isRequestOAID) {
                    prejudgeByOaid();
                } else {
                    mIsWaitPrejudge = true;
                }
            } else {
                if (isLoginFail) {
                    PrejudgeNatureBean bean = new PrejudgeNatureBean();
                    bean.code = -2;
                    callback.attributionCallback(bean);
                    return;
                }

                addPrejudageCallback(callback);
                if (isLogin && isRequestOAID) {
                    prejudgeNatureChannel();
                } else {
                    mIsWaitPrejudge = true;
                }
            }
        }
    }

    /**
     * Requests the prejudge using only OAID, IP and UA. It saves the result in memory without
     * persisting it and notifies all waiters.
     */
    private void prejudgeByOaid() {
        if (mIsPrejudgeOaidRequesting) {
            return;
        }

        mIsPrejudgeOaidRequesting = true;
        DevicePrejudgeNetController controller = new DevicePrejudgeNetController(SceneAdSdk.getApplication().getApplicationContext());
        controller.prejudgeByOaid(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logd("xmscenesdk", "纯预判接口(oaid+ip+ua)成功 " + response);

                PrejudgeNatureBean bean = JSON.parseObject(response.toString(), PrejudgeNatureBean.class);
                bean.code = 200;

                String activityChannel = bean.activityChannel;
                boolean isNatureChannel = bean.isNatureChannel;
                save(activityChannel, isNatureChannel, false);

                notifyPredugeResult(bean);

                mIsPrejudgeOaidRequesting = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.loge("xmscenesdk", "纯预判接口(oaid+ip+ua)报错 " + error.getMessage());

                if (mPrejudgeOaidRetryCount == 0) {
                    mPrejudgeOaidRetryCount++;
                    LogUtils.loge("xmscenesdk", "纯预判接口(oaid+ip+ua)报错重试一次");
                    // The guard is cleared before the retry call so that call is not rejected as
                    // in-flight.
                    mIsPrejudgeOaidRequesting = false;
                    prejudgeByOaid();
                } else {
                    PrejudgeNatureBean bean = new PrejudgeNatureBean();
                    bean.code = 500;
                    notifyPredugeResult(bean);

                    mIsPrejudgeOaidRequesting = false;
                }
            }
        });
    }

    /**
     * The login-dependent prejudge request; its flow matches prejudgeByOaid but has its own guard
     * and retry counter.
     */
    private void prejudgeNatureChannel() {
        if (mIsPrejudgeRequesting) {
            return;
        }

        mIsPrejudgeRequesting = true;

        DevicePrejudgeNetController controller = new DevicePrejudgeNetController(SceneAdSdk.getApplication().getApplicationContext());
        controller.prejudgeNatureChannel(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LogUtils.logd("xmscenesdk", "预判归因接口成功 " + response);

                PrejudgeNatureBean bean = JSON.parseObject(response.toString(), PrejudgeNatureBean.class);
                bean.code = 200;

                String activityChannel = bean.activityChannel;
                boolean isNatureChannel = bean.isNatureChannel;
                // needSave is false, so this channel is lost on restart, and init reloads only
                // what activation stored.
                save(activityChannel, isNatureChannel, false);

                notifyPredugeResult(bean);

                mIsPrejudgeRequesting = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.loge("xmscenesdk", "预判归因接口报错 " + error.getMessage());

                if (mPrejudgeRetryCount == 0) {
                    mPrejudgeRetryCount++;
                    LogUtils.loge("xmscenesdk", "预判归因接口报错重试一次");
                    mIsPrejudgeRequesting = false;
                    prejudgeNatureChannel();
                } else {
                    PrejudgeNatureBean bean = new PrejudgeNatureBean();
                    bean.code = 500;
                    notifyPredugeResult(bean);
                    mIsPrejudgeRequesting = false;
                }
            }
        });
    }

    /**
     * Compares the two instants as local yyyy-MM-dd strings in the default time zone, so any two
     * times on the same calendar date count as the same day.
     */
    private boolean isDaySame(long firstTime, long lastTime) {
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String firstDate = mSimpleDateFormat.format(firstTime);
        String lastDate = mSimpleDateFormat.format(lastTime);
        return firstDate.equals(lastDate);
    }

    /**
     * Forwards a behavior report; when no Application is available it does nothing.
     */
    public void requestBehavior(String type) {
        Application application = SceneAdSdk.getApplication();
        if (application == null) {
            return;
        }

        DevicePrejudgeNetController netController = new DevicePrejudgeNetController(application);
        netController.requestBehavior(type);
    }


    public void requestCommonBehavior(int behaviorType, int subBehaviorType, String behaviorCode) {
        Application application = SceneAdSdk.getApplication();
        if (application == null) {
            return;
        }

        DevicePrejudgeNetController netController = new DevicePrejudgeNetController(application);
        netController.requestCommonBehavior(behaviorType, subBehaviorType, behaviorCode);
    }

    public void requestLevel(int timeLevel) {
        Application application = SceneAdSdk.getApplication();
        if (application == null) {
            return;
        }

        DevicePrejudgeNetController netController = new DevicePrejudgeNetController(application);
        netController.requestLevel(timeLevel);
    }

    /**
     * Null callbacks are ignored, and the list is recreated if it is missing.
     */
    private void addPrejudageCallback(IPrejudgeNatureCallback callback) {
        if (callback == null) {
            return;
        }

        if (mPrejudageCallbacks == null) {
            mPrejudageCallbacks = new ArrayList<>();
        }

        mPrejudageCallbacks.add(callback);
    }

    /**
     * Every waiter gets the same bean, and then the list is cleared. Clearing mIsWaitPrejudge
     * stops later readiness changes from starting another deferred prejudge.
     */
    private void notifyPredugeResult(PrejudgeNatureBean bean) {
        if (mPrejudageCallbacks != null) {
            for (IPrejudgeNatureCallback callback : mPrejudageCallbacks) {
                callback.attributionCallback(bean);
            }

            mPrejudageCallbacks.clear();
        }

        mIsWaitPrejudge = false;
    }

    /**
     * Holds the latest channel from a cached, prejudged or activated result; it may be null or
     * empty before any result.
     */
    public String getActivityChannel() {
        return mActivityChannel;
    }

    public boolean isNatureChannel() {
        return mIsNatureChannel;
    }
}

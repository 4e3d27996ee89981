/*
 * Singleton that fetches ad configuration from the server and turns the replies into beans for its
 * callers. fetchPositionConfig asks for one position's rule list, parses it with fastjson, copies
 * the shared position fields onto each ad and bid item, and reports through
 * IPositionConfigListener. Each parsed reply is stored in AdConfigCache, and when a later request
 * for the same position fails, that stored rule is used instead. The other fetch methods load the
 * product-to-position mapping, the preload position list and the global config, and report through
 * ICommonRequestListener.
 */
package com.obraren.sceneadsdk.adcore.ad.controller;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.obraren.sceneadsdk.adcore.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.adcore.ad.listener.IPositionConfigListener;
import com.obraren.sceneadsdk.adcore.ad.loader.cache.AdConfigCache;
import com.obraren.sceneadsdk.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.obraren.sceneadsdk.adcore.ad.loader.config.GlobalConfigBean;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.QuavafenServerError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 广告控制器
 */
public class PositionConfigController {


    private final static String TAG = "AdController";

    private static volatile PositionConfigController sIns = null;

    private PositionConfigNetController mAdNetController;

    private Context mContext;

    private PositionConfigController(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
        mAdNetController = new PositionConfigNetController(mContext);
        initDefaultAdConfig();
    }

    private void initDefaultAdConfig() {
    }


    public static PositionConfigController getInstance(Context context) {

        if (sIns == null) {
            synchronized (PositionConfigController.class) {
                if (sIns == null) {
                    // Only the first caller's context is used.
                    sIns = new PositionConfigController(context);
                }
            }
        }

        return sIns;
    }


    /**
     * 请求广告配置数据
     *
     */
    public void fetchPositionConfig(String prodId, String posAdId, IPositionConfigListener callback) {

        // Only posAdId is sent to the server; prodId is only copied into the returned items.
        mAdNetController.fetchConfigRuleList(posAdId, response -> {
            PositionConfigBean positionConfigBean = null;
            if (response != null) {
                // The org.json reply is turned back into text so fastjson can map it onto
                // PositionConfigBean.
                positionConfigBean = JSON.parseObject(response.toString(), PositionConfigBean.class);
            }
            dealResponse(prodId, posAdId, callback, positionConfigBean);

            // The cache is written after dealResponse, so the stored bean already carries the
            // fields mergeCommonValue copied onto its items.
            AdConfigCache.putAdRule(posAdId, positionConfigBean);
        }, someError -> {
            // On any request failure, the last rule cached for this position is delivered as a
            // normal response.
            PositionConfigBean adRule = AdConfigCache.getAdRule(posAdId);
            if (adRule != null) {
                dealResponse(prodId, posAdId, callback, adRule);
            } else {
                // -1 stands for any failure that is not a server error.
                int errorCode = -1;
                String errorMsg = someError.getMessage();

                if (someError instanceof QuavafenServerError) {

                    //如果是服务器异常，则错误码返回服务器返回code，并返回简单信息
                    errorMsg = "服务器异常:" + errorMsg;
                    // A server error keeps the server's own code and gets the "服务器异常:" prefix on
                    // its message.
                    errorCode = ((QuavafenServerError) someError).getErrorCode();

                } else if (someError instanceof ParseError) {
                    //解析异常，则拿取堆栈信息
                    StackTraceElement[] stackTrace = someError.getStackTrace();
                    // Each stack frame is appended after a ";", giving for example
                    // "msg;a.B.c(B.java:10);a.D.e(D.java:5)".
                    StringBuilder buffer = new StringBuilder();
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        buffer.append(";");
                        buffer.append(stackTraceElement.toString());
                    }
                    errorMsg += buffer.toString();
                }

                if (callback != null) {
                    callback.onGetConfigFail(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * 处理广告配置数据，补全公共字段后回调
     */
    private void dealResponse(String prodId, String positionId, IPositionConfigListener callback, PositionConfigBean positionConfigBean) {
        // Expects a non-null callback.
        if (positionConfigBean == null) {
            callback.onGetConfigFail(-1, "没有广告规则配置");
            return;
        }

        // Shared fields go into both the ad list and the bid list before success is reported.
        if (!positionConfigBean.isEmpty()) {
            //数据不为空才进行广告位请求

            mergeCommonValue(prodId, positionId, positionConfigBean, positionConfigBean.getAdConfig());

            mergeCommonValue(prodId, positionId, positionConfigBean, positionConfigBean.getBidConfigs());


            callback.onGetConfigSuccess(positionConfigBean);

        } else {
            // An empty bean still counts as success if it has a stgId; only an empty bean without
            // one fails.
            if (!TextUtils.isEmpty(positionConfigBean.getStgId())) {
                callback.onGetConfigSuccess(positionConfigBean);
            } else {
                //配置流量组为空，返回失败
                callback.onGetConfigFail(-1, "没有广告规则配置");
            }
        }
    }

    /**
     * Copies the position-level fields onto every item, so each item can be used without its
     * parent bean. prodId and positionId come from the request, the rest from the bean, and a null
     * list is skipped.
     */
    private void mergeCommonValue(String prodId, String positionId, PositionConfigBean positionConfigBean, ArrayList<PositionConfigBean.PositionConfigItem> configs) {
        if (configs == null) {
            return;
        }

        for (PositionConfigBean.PositionConfigItem config : configs) {

            config.setVAdPosId(positionConfigBean.getVAdPosId());
            config.setAdProductID(prodId);
            config.setAdPositionID(positionId);

            config.setStgId(positionConfigBean.getStgId());

            config.setCpAdPosId(positionConfigBean.getCpAdPosId());

            config.setAdPosName(positionConfigBean.getAdPosName());

            config.setAdPositionType(positionConfigBean.getAdPositionType());
        }
    }

    public void fetchPositionListConfig(ICommonRequestListener<List<AdProdID2PosAdIDBean>> listener) {

        mAdNetController.fetchConfigPosList(response -> {

            // Without a "configs" array the call fails with a null message, as does a network
            // error.
            JSONArray jsonArrayAdProdId2PosAdId = response.optJSONArray("configs");
            if (jsonArrayAdProdId2PosAdId == null) {
                listener.onFail(null);
            } else {
                listener.onSuccess(JSON.parseArray(jsonArrayAdProdId2PosAdId.toString(), AdProdID2PosAdIDBean.class));
            }
        }, error -> listener.onFail(null));


    }

    /**
     * 拉取预拉取位置列表
     */
    public void fetchConfigPreLoadList(ICommonRequestListener<List<String>> listener) {

        mAdNetController.fetchConfigPreLoadList(response -> {
            List<String> preLoadPositionIds = new ArrayList<>();

            JSONArray positionList = response.optJSONArray("positionList");
            if (positionList != null) {
                for (int i = 0; i < positionList.length(); i++) {
                    try {
                        // An entry without "positionId" adds optString's default. An entry that is
                        // not an object is logged and skipped.
                        String positionId = positionList.getJSONObject(i).optString("positionId");
                        preLoadPositionIds.add(positionId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // If "positionList" is present but empty, the call succeeds with an empty list;
                // only a missing array fails.
                listener.onSuccess(preLoadPositionIds);
            } else {
                //没有解析出正常返回数据
                listener.onFail("网络异常");
            }
        }, error -> listener.onFail(error.getMessage()));
    }

    public void fetchConfigGlobalConfig(ICommonRequestListener<GlobalConfigBean> listener) {

        // The whole reply is mapped onto GlobalConfigBean, and no field is checked.
        mAdNetController.fetchConfigGlobalConfig(response -> listener.onSuccess(JSON.parseObject(response.toString(), GlobalConfigBean.class)),
                error -> listener.onFail(error.getMessage()));

    }
}

/*
 * Keeps the current user's coin and profile data in memory and refreshes it from the server
 * through UserNetController. Most requests post a UserEvent on the default EventBus when they
 * start (codes 1, 11, 21) and when they succeed or fail (2/3, 12/13, 22/23). Successful replies
 * are parsed into a UserInfoBean and cached through saveUserInfo. Some variants report to an
 * ICommonRequestListener or IAddCoinListener instead of, or besides, events. The singleton is
 * created lazily and holds the application context.
 */
package com.obraren.sceneadsdk.coin.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.obraren.sceneadsdk.base.common.account.CoinBean;
import com.obraren.sceneadsdk.base.common.account.UserEvent;
import com.obraren.sceneadsdk.base.common.account.UserInfoBean;
import com.obraren.sceneadsdk.base.common.ad.SceneAdPath;
import com.obraren.sceneadsdk.base.net.ICommonRequestListener;
import com.obraren.sceneadsdk.base.net.NetRequest;
import com.obraren.sceneadsdk.base.net.NetRequestNotify;
import com.obraren.sceneadsdk.base.net.NetSeverUtils;
import com.obraren.sceneadsdk.base.services.ISupportService;
import com.obraren.sceneadsdk.base.services.ModuleService;
import com.obraren.sceneadsdk.base.utils.thread.ThreadUtils;
import com.obraren.sceneadsdk.coin.listener.IAddCoinListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 金币逻辑管理类
 */
public class UserController {
    private static volatile UserController sIns;
    private UserNetController mCoinNetController;

    private Context mContext;

    private volatile UserInfoBean mUserInfo;

    /**
     * Storing the application context keeps a passed Activity from being held by the singleton.
     */
    private UserController(Context context) {
        mContext = context.getApplicationContext();
        mCoinNetController = new UserNetController(mContext);
    }

    public static UserController getIns(Context context) {
        if (sIns == null) {
            synchronized (UserController.class) {
                if (sIns == null) {
                    sIns = new UserController(context);
                }
            }
        }
        return sIns;
    }

    /**
     * 从本地读取用户信息
     * @return 如果本地没有则返回null
     */
    public UserInfoBean getUserInfoFromLocal() {
        // Reads and saveUserInfo both lock on CoinBean.class, so they never overlap.
        synchronized (CoinBean.class) {
            return mUserInfo;
        }
    }
    /**
     * 保存用户信息至本地
     */
    private void saveUserInfo(UserInfoBean userInfo) {
        // A null value, such as a reply that failed to parse, keeps the previous cached user info
        // instead of clearing it.
        if(userInfo == null) {
            return;
        }
        synchronized (CoinBean.class) {
            mUserInfo = userInfo;
        }
    }
    /**
     * 从服务器加载最新数据
     */
    public void getUserInfoFromNet() {
        EventBus.getDefault().post(new UserEvent(1));
        mCoinNetController.getUserInfo(object -> {
            UserInfoBean userInfo = JSON.parseObject(object.toString(), UserInfoBean.class);
            saveUserInfo(userInfo);
            EventBus.getDefault().post(new UserEvent(2, userInfo));
        } , error -> {
            EventBus.getDefault().post(new UserEvent(3));
        });
    }

    /**
     * Posts no UserEvent; the result reaches only the listener, but a parsed reply is still
     * cached.
     */
    public void getUserInfoFromNet(ICommonRequestListener<UserInfoBean> listener) {
        mCoinNetController.getUserInfo(object -> {
            UserInfoBean userInfo = JSON.parseObject(object.toString(), UserInfoBean.class);
            saveUserInfo(userInfo);
            NetRequestNotify.success(listener, userInfo);
        } , error -> {
            NetRequestNotify.error(listener, error.getMessage());
        });
    }

    /**
     * Queries coin info with isCreate=0 through NetRequest on the base host, using method 0
     * (Volley GET) and an empty JSON body; the result is passed on but not cached.
     */
    public void getUserInfoFromNetNotCreateUser(ICommonRequestListener<UserInfoBean> listener){
        JSONObject jsonObject = new JSONObject();

        NetRequest.requestBuilder(mContext)
                .Method(0)
                .Json(jsonObject)
                .Url(NetSeverUtils.getUrl(
                        NetSeverUtils.getBaseHost(),
                        "scenead_core_service",
                        "/api/userCoin/getUserCoinInfo?isCreate=0"))
                .Success(response -> {
                    UserInfoBean userInfoBean = JSON.parseObject(response.toString(), UserInfoBean.class);
                    NetRequestNotify.success(listener, userInfoBean);
                })
                .Fail(error -> {
                    NetRequestNotify.error(listener, error.getMessage());
                }).build().request();
    }
    /**
     * 新增用户金币
     * @param reason 汉字描述
     * @param businessType 业务类型
     * @param coinCount 金币数量，大于0时才上传
     * @param listener 增加金币后成功后回调函数
     */
    public void addCoin(int businessType , int coinCount, String reason, IAddCoinListener listener) {
        //通知开始执行网络请求
        EventBus.getDefault().post(new UserEvent(11));
        // The listener is called on the UI thread and may receive null if the reply cannot be
        // parsed; events are posted either way.
        mCoinNetController.addCoin(businessType, coinCount, reason, object -> {
            UserInfoBean userInfo = JSON.parseObject(object.toString(), UserInfoBean.class);
            saveUserInfo(userInfo);
            EventBus.getDefault().post(new UserEvent(12, userInfo));
            if(listener != null ) {
                ThreadUtils.runInUIThread(() -> listener.onSuccess(userInfo));
            }
        } , error -> {
            //通知网络请求出错
            EventBus.getDefault().post(new UserEvent(13, error.getMessage()));
            if(listener != null ) {
                ThreadUtils.runInUIThread(() -> listener.onFail(error.getMessage()));
            }
        });
    }

    /**
     * 减少用户金币
     * @param reason 描述
     * @param businessType 业务类型
     * @param coinCount 金币数量
     */
    public void subtractCoin(int businessType , int coinCount, String reason) {
        //通知开始执行网络请求
        EventBus.getDefault().post(new UserEvent(21));

        // Reports only through events; no caller callback exists.
        mCoinNetController.subtractCoin(businessType, coinCount, reason, object -> {
            UserInfoBean userInfo = JSON.parseObject(object.toString(), UserInfoBean.class);
            saveUserInfo(userInfo);
            EventBus.getDefault().post(new UserEvent(22, userInfo));
        } , error -> {
            //通知网络请求出错
            EventBus.getDefault().post(new UserEvent(23));
        });
    }

    /**
     * 加金币
     *
     * @param adPath 广告路径
     */
    public void addJddFirstCoin(SceneAdPath adPath) {
        //通知开始执行网络请求
        EventBus.getDefault().post(new UserEvent(11));
        // Business type 10036 with a coin count of 0, so UserNetController sends only businessType
        // and reason.
        mCoinNetController.addCoin(10036, 0, "记点点首次签到", object -> {
            UserInfoBean userInfo = JSON.parseObject(object.toString(), UserInfoBean.class);
            saveUserInfo(userInfo);
            EventBus.getDefault().post(new UserEvent(12, userInfo));
            // The dialog opens only when the reply reports an award above 0, and it shows that
            // award and its time.
            if (userInfo != null && userInfo.getAwardCoin() > 0) {
                ISupportService supportService = ModuleService.getService(ISupportService.class);
                supportService.openJddDialog(mContext, userInfo.getAwardCoin(), userInfo.getAwarDtime(), adPath);
            }
        }, error -> {
            //通知网络请求出错
            EventBus.getDefault().post(new UserEvent(13));
        });
    }

}

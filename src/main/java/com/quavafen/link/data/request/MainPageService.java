/*
 * Declares the main page's HTTP calls for Retrofit, which turns each method into a request against
 * paths under its base URL. Each call returns an RxJava Observable, so no request goes out until
 * something subscribes. Calls typed with CustomResponse2 let the converter unwrap a known bean,
 * while those returning ResponseBody leave the raw body for the caller to parse.
 */
package com.quavafen.link.data.request;

import com.quavafen.base.bean.CasarLoginResult;
import com.quavafen.base.bean.ConfigBean;
import com.quavafen.base.net.CustomResponse2;
import com.quavafen.link.main.bean.CaesarMinePageBean;
import com.quavafen.link.main.bean.MainTab4Caesar;
import com.quavafen.link.main.bean.OrderType;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MainPageService {

    @GET("whale-app/exportation/exportations/TAB")
    Observable<CustomResponse2<MainTab4Caesar>> getTabData();

    /**
     * The access token goes into the URL path, not a header; Retrofit rejects a null path value
     * with an exception.
     */
    @GET("whale-user/users/{accessToken}")
    Observable<CustomResponse2<CasarLoginResult>> getUserInfo(@Path("accessToken") String accessToken);

    @GET("whale-app/opportunity/external/{accessToken}/{type}")
    Observable<ResponseBody> getOpportunityExternal(@Path("accessToken") String accessToken,
            @Path("type") String type);

    @GET("whale-marketing/template/findMarketingTemplate")
    Observable<CustomResponse2<OrderType>> findMarketingTemplate(@Query("prdId") String prdId,
            @Query("platform") String platform, @Query("channel") String channel);


    @POST("whale-game-app/userGroup/checkUserGroupHit")
    Observable<ResponseBody> checkUserGroupHit(@Body RequestBody body);

    /**
     * Shares the bean type of getTabData and differs only in the last path segment, WINDOWS
     * instead of TAB.
     */
    @GET("whale-app/exportation/exportations/WINDOWS")
    Observable<CustomResponse2<MainTab4Caesar>> getExportationWindows();

    @GET("whale-user/users/is-member/{accessToken}")
    Observable<ResponseBody> isMember(@Path("accessToken") String accessToken);

    @GET("whale-advertisement/user-opportunity/status")
    Observable<ResponseBody> getAdOpportunityStatus();

    /**
     * Retrofit leaves a null query value out of the URL, so a null ID sends the request with no
     * parameter.
     */
    @GET("whale-app/pop-up")
    Observable<ResponseBody> getPopUp(@Query("exportationID") String exportationID);

    @GET("whale-game-user/device/getActivityChannel")
    Observable<ResponseBody> getActivityChannel();

    @GET("whale-game-app/abTest/findAbTest")
    Observable<ResponseBody> findAbTest(@Query("businessCode") String businessCode);

    @GET("whale-app/user-center")
    Observable<CustomResponse2<CaesarMinePageBean>> getCaesarMyPage();

    /**
     * The app's config for the product.
     */
    @GET("whale-app/app-config")
    Observable<CustomResponse2<ConfigBean>> getAppConfig(@Query("prdId") String prdId);

    /**
     * 是否命中分组实验
     */
    @GET("whale-app/userGroup/abTest/findAbTest")
    Observable<ResponseBody> findUserGroupAbTest(@Query("businessCode") String businessCode);
}

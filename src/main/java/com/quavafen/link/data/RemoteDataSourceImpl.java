/*
 * Serves remote load requests for the main and home screens: beginTask reads the task's loading
 * type string and switches on it to pick a Retrofit service interface and the call to make. For
 * the my-page, user-info and tab-icon types it calls the matching MainPageService method on the IO
 * scheduler, composes the result with NewResponseTransformer.handleResult typed to the expected
 * bean, and passes either the bean or the error message to the caller's LoadDataCallback. The
 * Retrofit instance comes from NetWorkManager on the first call and is kept in a field, so later
 * tasks reuse it.
 */
package com.quavafen.link.data;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavafen.base.bean.CasarLoginResult;
import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.remote.RemoteDataSource;
import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.net.transformer.NewResponseTransformer;
import com.quavafen.link.data.request.HomePageService;
import com.quavafen.link.data.request.MainPageService;
import com.quavafen.link.main.bean.CaesarMinePageBean;
import com.quavafen.link.main.bean.MainTab4Caesar;

import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;

import unnamed.UserInfoHelper;
import unnamed.SchedulerProvider;

public class RemoteDataSourceImpl implements RemoteDataSource {

    /**
     * Null until the first beginTask call, then reused by every later call.
     */
    private Retrofit retrofit;

    @Override
    public void beginTask(Task metaData, final LoadDataCallback callback) {
        // The fetch happens before the type check, so even a task with no type leaves the instance
        // cached.
        if (retrofit == null) {
            retrofit = NetWorkManager.getInstance().getRetrofit();
        }
        String type = metaData.getLoadingType();
        // A task with no type fails at once through the callback with a message asking for the
        // type to be set, and no request is made.
        if (type == null) {
            callback.onLoadingFailed("请设置task请求类型");
            return;
        }
        // Types are matched as exact, case-sensitive strings; a type matching no case leaves the
        // switch without calling the callback.
        switch (type) {
            case "main_activity_up_install_app_list":
                JsonObject jsonObject = new JsonObject();
                jsonObject.add("install_list", (JsonElement) metaData.getObject());
                MainPageService mainPageService = retrofit.create(MainPageService.class);
                break;
            case "main_activity_get_home_float":
                mainPageService = retrofit.create(MainPageService.class);
                break;
            case "main_activity_get_home_adver_guide":
                mainPageService = retrofit.create(MainPageService.class);
                JsonObject object = (JsonObject) metaData.getObject();
                break;
            case "sdm_fragment_select_data":
                mainPageService = retrofit.create(MainPageService.class);
                break;
            case "sdm_fragment_loading_data":
                JsonObject je = new JsonObject();
                HomePageService homePageService = retrofit.create(HomePageService.class);
                break;
            case "sub_classify_fragment_loading_data":
                je = new JsonObject();
                Bundle bundle = (Bundle) metaData.getObject();

                // Bundle.getInt returns 0 for a missing key, so an absent parent or is_all is sent
                // as 0.
                je.addProperty("category_id", bundle.getString("category_id"));
                je.addProperty("parent", bundle.getInt("parent"));
                je.addProperty("is_all", bundle.getInt("is_all"));

                homePageService = retrofit.create(HomePageService.class);

                break;
            case "classify_fragment_loading_data":
                je = new JsonObject();
                JsonObject sortJson = new JsonObject();
                // The Bundle must be non-null and its category a decimal integer string:
                // Integer.valueOf throws NumberFormatException for null or non-numeric text.
                Bundle argument = (Bundle) metaData.getObject();
                final String category = argument.getString("category");
                final int page = argument.getInt("page");
                je.addProperty("catalogue_id", Integer.valueOf(category));
                je.addProperty("page", page);
                // Example: category "12", page 3 and no field or sort keys give
                // {"catalogue_id":12,"page":3,"sort":{"field":0,"sort":0}}.
                sortJson.addProperty("field", argument.getInt("field", 0));
                sortJson.addProperty("sort", argument.getInt("sort", 0));
                je.add("sort", sortJson);
                homePageService = retrofit.create(HomePageService.class);
                break;
            case "loading_my_page":
                jsonObject = (JsonObject) metaData.getObject();
                mainPageService = retrofit.create(MainPageService.class);
                // Retrofit creates the service from the interface; the request runs on the IO
                // scheduler and its result goes through handleResult as a CaesarMinePageBean
                // before either consumer sees it.
                mainPageService.getCaesarMyPage().subscribeOn(SchedulerProvider.ioScheduler()).compose(NewResponseTransformer.<CaesarMinePageBean>handleResult())
                        .subscribe(new Consumer<CaesarMinePageBean>() {
                            @Override
                            public void accept(CaesarMinePageBean mineBean) throws Exception {
                                callback.onLoadingSuccess(mineBean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The error reaches the callback as the throwable's message, which
                                // may be null.
                                callback.onLoadingFailed(throwable.getMessage());
                            }
                        });
                break;
            case "loading_user_info":
                mainPageService = retrofit.create(MainPageService.class);
                // The access token carried by the task is the only argument to getUserInfo.
                mainPageService.getUserInfo(metaData.getAccessToken()).subscribeOn(SchedulerProvider.ioScheduler()).compose(NewResponseTransformer.<CasarLoginResult>handleResult())
                        .subscribe(new Consumer<CasarLoginResult>() {
                            @Override
                            public void accept(CasarLoginResult casarLoginResultBean) throws Exception {
                                // The user info is saved before the callback runs, so a callback
                                // that reads UserInfoHelper already sees the new data.
                                UserInfoHelper.saveUserInfo(casarLoginResultBean);
                                callback.onLoadingSuccess(casarLoginResultBean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // This branch reports the localized message, unlike the other two
                                // requests, which use getMessage.
                                callback.onLoadingFailed(throwable.getLocalizedMessage());
                            }
                        });
                break;
            case "loading_mine_item":
                jsonObject = new JsonObject();
                mainPageService = retrofit.create(MainPageService.class);
                break;
            case "main_activity_get_start_adver":
                mainPageService = retrofit.create(MainPageService.class);
                break;
            case "main_activity_get_home_hotword":
                mainPageService = retrofit.create(MainPageService.class);
                break;
            case "main_activity_get_home_export":
                mainPageService = retrofit.create(MainPageService.class);
                int code = metaData.getCode();
                break;
            case "main_activity_get_tab_icon":
                jsonObject = new JsonObject();
                mainPageService = retrofit.create(MainPageService.class);
                // Fetches the bottom tab data with no arguments; the callback gets the
                // MainTab4Caesar bean or the error message.
                mainPageService.getTabData()
                        .subscribeOn(SchedulerProvider.ioScheduler())
                        .compose(NewResponseTransformer.<MainTab4Caesar>handleResult())
                        .subscribe(new Consumer<MainTab4Caesar>() {
                            @Override
                            public void accept(MainTab4Caesar theBottomBannerBean) throws Exception {
                                callback.onLoadingSuccess(theBottomBannerBean);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                callback.onLoadingFailed(throwable.getMessage());
                            }
                        });
                break;
            case "main_activity_get_app_config":
                mainPageService = retrofit.create(MainPageService.class);
                break;
            case "main_activity_get_casar_app_config":
                break;
            case "main_activity_get_app_version":
                mainPageService = retrofit.create(MainPageService.class);
                break;
        }
    }
}

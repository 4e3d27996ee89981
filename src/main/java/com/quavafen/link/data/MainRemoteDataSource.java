/*
 * Maps a task's loading-type string onto Retrofit service calls. The Retrofit instance is taken
 * from NetWorkManager on the first beginTask and kept in a field for later calls. The cases that
 * send requests share one pattern: subscribe on the io scheduler, unwrap the response with
 * NewResponseTransformer.handleResult, and pass the result or the error message to the callback.
 * No observeOn is applied here, so callbacks run on whichever thread the transformed stream emits
 * on. The other cases build services or request bodies but send nothing.
 */
package com.quavafen.link.data;

import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.socks.library.KLog;
import com.quavafen.base.bean.CasarLoginResult;
import com.quavafen.base.bean.ConfigBean;
import com.quavafen.base.consts.AppInfoConst;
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
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;

public class MainRemoteDataSource implements RemoteDataSource {

    /**
     * Set lazily on the first beginTask and reused on every later call.
     */
    private Retrofit mRetrofit;

    @Override
    public void beginTask(Task task, final LoadDataCallback callback) {
        if (mRetrofit == null)
            mRetrofit = NetWorkManager.getInstance().getRetrofit();
        String key = task.getLoadingType();
        // A null key fails immediately, before any switch case runs.
        if (key == null) {
            callback.onLoadingFailed("请设置task请求类型");
            return;
        }

        // Only loading_my_page, main_activity_get_app_config, main_activity_get_tab_icon and
        // loading_user_info call the callback. For every other key, including unknown ones,
        // neither onLoadingSuccess nor onLoadingFailed is called.
        switch (key) {
            // Only creates the service; no request is made and no callback is called.
            case "main_activity_get_app_version":
                MainPageService pageService = mRetrofit.create(MainPageService.class);
                break;

            case "main_activity_get_app_config":
                MainPageService configPageService = mRetrofit.create(MainPageService.class);
                // The product id is sent as a string. The Disposable returned by subscribe is not
                // kept, so nothing here can cancel the request.
                configPageService.getAppConfig(String.valueOf(AppInfoConst.PRODUCT_ID))
                        .subscribeOn(Schedulers.io())
                        .compose(NewResponseTransformer.<ConfigBean>handleResult())
                        .subscribe(
                                new Consumer<ConfigBean>() {
                                    @Override
                                    public void accept(ConfigBean t) throws Exception {
                                        callback.onLoadingSuccess(t);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Exception {
                                        // Forwards the throwable's message, which is null for
                                        // throwables created without one.
                                        callback.onLoadingFailed(t.getMessage());
                                    }
                                });
                break;

            case "main_activity_up_install_app_list":
                JsonObject body = new JsonObject();
                // The task object must be a JsonElement or null; any other type throws
                // ClassCastException here. The body is built but not sent.
                body.add("install_list", (JsonElement) task.getObject());

                pageService = mRetrofit.create(MainPageService.class);
                break;

            case "classify_fragment_loading_data":

                JsonObject field = new JsonObject();
                // The Bundle must carry a numeric category string, because Integer.valueOf throws
                // NumberFormatException on a missing or non-numeric value. page, field and sort
                // read as 0 when absent. Example: category "12", page 2 and no sort keys give
                // {"catalogue_id":12,"page":2,"sort":{"field":0,"sort":0}}.
                Bundle bundle2 = (Bundle) task.getObject();
                String category_id = bundle2.getString("category");
                int page = bundle2.getInt("page");

                JsonObject param2 = new JsonObject();
                param2.addProperty("catalogue_id", Integer.valueOf(category_id));
                param2.addProperty("page", page);

                field.addProperty("field", bundle2.getInt("field", 0));
                field.addProperty("sort", bundle2.getInt("sort", 0));
                param2.add("sort", field);

                HomePageService pageServicei = mRetrofit.create(HomePageService.class);
                break;

            case "sub_classify_fragment_loading_data":
                JsonObject param = new JsonObject();
                Bundle bundle = (Bundle) task.getObject();

                // A missing parent or is_all reads as 0, and Gson's addProperty stores a missing
                // category_id as a JSON null.
                param.addProperty("category_id", bundle.getString("category_id"));
                param.addProperty("parent", bundle.getInt("parent"));
                param.addProperty("is_all", bundle.getInt("is_all"));

                HomePageService pageService2 = mRetrofit.create(HomePageService.class);
                break;

            case "sdm_fragment_loading_data":
                JsonObject params = new JsonObject();
                HomePageService pageService3 = mRetrofit.create(HomePageService.class);
                break;
            case "sdm_fragment_select_data":
                MainPageService pageService4 = mRetrofit.create(MainPageService.class);
                break;
            case "main_activity_get_home_adver_guide":
                MainPageService pageService5 = mRetrofit.create(MainPageService.class);
                // The task object is cast to JsonObject, so a different type throws
                // ClassCastException even though nothing is sent.
                JsonObject param5 = (JsonObject) task.getObject();
                break;
            case "main_activity_get_home_hotword":
                MainPageService pageService6 = mRetrofit.create(MainPageService.class);
                break;
            case "main_activity_get_home_export":
                MainPageService pageService7 = mRetrofit.create(MainPageService.class);
                int client = task.getCode();
                break;
            case "main_activity_get_home_float":
                MainPageService pageService8 = mRetrofit.create(MainPageService.class);
                break;
            case "main_activity_get_start_adver":
                MainPageService startAdverPageService = mRetrofit.create(MainPageService.class);
                break;
            case "loading_my_page":
                // The cast runs even though getCaesarMyPage takes no arguments, so a
                // non-JsonObject payload throws before the request is made. A null payload passes.
                JsonObject param9 = (JsonObject) task.getObject();
                MainPageService myPageService = mRetrofit.create(MainPageService.class);
                myPageService.getCaesarMyPage()
                        .subscribeOn(Schedulers.io())
                        .compose(NewResponseTransformer.<CaesarMinePageBean>handleResult())
                        .subscribe(
                                new Consumer<CaesarMinePageBean>() {
                                    @Override
                                    public void accept(CaesarMinePageBean t) throws Exception {
                                        callback.onLoadingSuccess(t);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Exception {
                                        callback.onLoadingFailed(t.getMessage());
                                    }
                                });
                break;
            case "loading_mine_item":
                MainPageService pageService10 = mRetrofit.create(MainPageService.class);
                JsonObject params92 = new JsonObject();
                break;
            case "main_activity_get_tab_icon":
                MainPageService tabPageService = mRetrofit.create(MainPageService.class);
                JsonObject params01 = new JsonObject();
                // Requests the tab data and hands the unwrapped MainTab4Caesar to the callback.
                // The empty params01 object is not sent.
                tabPageService.getTabData()
                        .subscribeOn(Schedulers.io())
                        .compose(NewResponseTransformer.<MainTab4Caesar>handleResult())
                        .subscribe(
                                new Consumer<MainTab4Caesar>() {
                                    @Override
                                    public void accept(MainTab4Caesar t) throws Exception {
                                        callback.onLoadingSuccess(t);
                                    }
                                },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable t) throws Exception {
                                        callback.onLoadingFailed(t.getMessage());
                                    }
                                });
                break;
            case "main_activity_get_casar_app_config":
                break;
            case "loading_user_info":
                MainPageService userInfoPageService = mRetrofit.create(MainPageService.class);
                // The token comes from the task, not from stored preferences, so the request sends
                // whatever getAccessToken returns for this task.
                String token = task.getAccessToken();
                userInfoPageService.getUserInfo(token)
                        .subscribeOn(Schedulers.io())
                        .compose(NewResponseTransformer.<CasarLoginResult>handleResult())
                        .subscribe(new Consumer<CasarLoginResult>() {
                            @Override
                            public void accept(CasarLoginResult userInfo) throws Exception {
                                KLog.i(userInfo);
                                callback.onLoadingSuccess(userInfo);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Uses getLocalizedMessage where the other cases use getMessage.
                                // For Throwable the two return the same text unless a subclass
                                // overrides getLocalizedMessage.
                                callback.onLoadingFailed(throwable.getLocalizedMessage());
                            }
                        });
                break;
            default:
                break;
        }
    }

}

/*
 * Runs network tasks chosen by the task's loading type and reports the outcome through
 * LoadDataCallback. Only "update_client_id" is handled: it posts the task's JSON through PushApi
 * and reports success or the error message.
 */
package unnamed;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.remote.RemoteDataSource;
import com.quavafen.base.net.CustomBody;
import com.quavafen.base.net.NetWorkManager;
import com.quavafen.base.net.transformer.ResponseTransformer;

import io.reactivex.functions.Consumer;

import retrofit2.Retrofit;

/**
 * 网络数据实现
 */
public class RemoteDataSourceImpl implements RemoteDataSource {

    private Retrofit retrofit;

    @SuppressLint("CheckResult")
    @Override
    public void beginTask(Task task, final LoadDataCallback callback) {
        // The Retrofit instance is fetched lazily on the first task and reused afterwards.
        if (retrofit == null) {
            retrofit = NetWorkManager.getInstance().getRetrofit();
        }

        String loadingType = task.getLoadingType();
        // Checked first because a switch on a null string throws NullPointerException.
        if (loadingType == null) {
            callback.onLoadingFailed("请设置task请求类型");
            return;
        }


        // Any other loading type matches no case, and the callback is never called.
        switch (loadingType) {

            case "update_client_id":
                // The task object must be a Gson JsonObject; any other type throws
                // ClassCastException here.
                JsonObject jsonObject = (JsonObject) task.getObject();
                retrofit.create(PushApi.class)
                        .updatePushInfo(CustomBody.getData(jsonObject))
                        .compose(SchedulerProvider.scheduler())
                        .compose(ResponseTransformer.<String>handleResult())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {

                                // The server's string is dropped; callers always get the fixed
                                // upload-success text.
                                callback.onLoadingSuccess("上传成功");
                                UserInfoHelper.log("上传成功");
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                callback.onLoadingFailed(throwable.getMessage());
                            }
                        });
                break;
        }
    }


}

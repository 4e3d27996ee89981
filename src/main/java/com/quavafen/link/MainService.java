/*
 * Implements the IMainService provider, which ARouter looks up by path. It fetches and stores the
 * app config through a repository that prefers remote data. It opens in-app jump targets through
 * ComSkipHelper, shows a comment dialog on the UI thread and loads user info straight from the
 * remote source. The class holds no state, so its methods can be called in any order.
 */
package com.quavafen.link;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quavafen.base.bean.AppConfigInfo;
import com.quavafen.base.bean.ConfigBean;
import com.quavafen.base.callback.MallCallback;
import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.TasksRepository;
import com.quavafen.base.provider.IMainService;
import com.quavafen.base.utils.AppUtils;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.ThreadUtils;
import com.quavafen.link.data.MainLocalDataSource;
import com.quavafen.link.data.MainRemoteDataSource;
import com.quavafen.link.main.GoodComDialogFragment;
import com.quavafen.link.router.ComSkipHelper;
import com.tencent.smtt.sdk.WebView;

/**
 * Registers this class with ARouter under this path, so callers can obtain it as IMainService
 * without referring to the class directly.
 */
@Route(path = "/main/provider/MainService")
public class MainService implements IMainService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void fetchConfigInfo(MallCallback callback) {
        // A new repository and new data sources are built on every call, so nothing is cached in
        // this object between fetches.
        TasksRepository repository =
                new TasksRepository(ContextUtil.get().getContext(),
                                    new MainRemoteDataSource(),
                                    new MainLocalDataSource());

        Task task = new Task();
        task.setLoadingType(Iconst.MainActivityConst.GET_APP_CONFIG);
        // The result is cast straight to ConfigBean. The data source must return that type for
        // GET_APP_CONFIG, or a ClassCastException is thrown in the callback.
        repository.loadingData(task, new LoadDataCallback<Object>() {
            @Override
            public void onLoadingSuccess(Object result) {
                ConfigBean config = (ConfigBean) result;

                // The config is saved before onSuccess runs, so a caller reacting to success can
                // already read it from AppConfigInfo.
                AppConfigInfo.getIntance().saveConfig(config);

                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onLoadingFailed(String error) {
                if (callback != null) {
                    // Every failure is reported with the fixed code 1000, and the source's message
                    // is passed on as it is.
                    callback.onFailure(1000, error);
                }
            }
        }, TasksRepository.LOAD_REMOTE);
    }

    @Override
    public void fetchCasarConfigInfo(MallCallback callback) {
    }

    @Override
    public void comSkip(Context mContext, String dataverinfo) {
        // The helper is bound to the activity only when the context is an AppCompatActivity; a
        // null or non-activity context takes the boolean constructor instead. The next two methods
        // choose their helper the same way.
        ComSkipHelper helper;
        if (mContext != null && mContext instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) mContext;
            helper = new ComSkipHelper(activity);
        } else {
            helper = new ComSkipHelper(true);
        }
        helper.commonLaunch(dataverinfo);
    }

    @Override
    public void comSkipwithWebview(final Context mContext, final String dataverinfo, WebView myWebview) {
        ComSkipHelper helper;
        if (mContext != null && mContext instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) mContext;
            helper = new ComSkipHelper(activity);
        } else {
            helper = new ComSkipHelper(true);
        }
        helper.commonLaunchwithWebview(dataverinfo, myWebview);
    }

    @Override
    public void comSkip4Casar(Context mContext, String dataverinfo) {
        ComSkipHelper helper;
        if (mContext != null && mContext instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) mContext;
            helper = new ComSkipHelper(activity);
        } else {
            helper = new ComSkipHelper(true);
        }
        helper.commonLaunch4Casar(dataverinfo);
    }

    @Override
    public void goGoodComment(final FragmentManager fragmentManager, final String json) {
        // Nothing is shown, and nothing is posted, unless AppUtils.isNeedComment() returns true.
        if (AppUtils.isNeedComment()) {
            // Showing a DialogFragment touches the UI, so the work is posted to the UI thread,
            // letting callers invoke this method from any thread.
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GoodComDialogFragment goodFramgnet = new GoodComDialogFragment();
                        Bundle bundle = new Bundle();
                        // The JSON goes to the dialog under the key "ExtraData", and the fragment
                        // is added with the tag "GoodShow".
                        bundle.putString("ExtraData", json);
                        goodFramgnet.setArguments(bundle);
                        goodFramgnet.show(fragmentManager, "GoodShow");
                        ThreadUtils.removeFromUIThread(this::run);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    @Override
    public void getUserInfo(String token, LoadDataCallback Callback) {
        // The repository is skipped here: the task goes straight to the remote source, which
        // carries the token and reports through the caller's callback.
        Task task = new Task();
        task.setAccessToken(token);
        task.setLoadingType(Iconst.MyFragmentConst.LOADING_USER_INFO);
        new MainRemoteDataSource().beginTask(task, Callback);
    }
}

/*
 * Answers and stores tasks from local storage, chosen by the task's loading-type string. User info
 * is parsed from cached JSON in the account preferences, and the app version comes from the
 * in-memory AppConfigInfo config. Two string payloads are written to the default preferences.
 * Results reach the caller only through the LoadDataCallback.
 */
package com.quavafen.link.data;

import com.quavafen.base.bean.AppConfigInfo;
import com.quavafen.base.bean.ConfigBean;
import com.quavafen.base.bean.UserInfo;
import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.local.LocalDataSource;
import com.quavafen.base.utils.ContextUtil;
import com.quavafen.base.utils.GsonUtil;
import com.quavafen.base.utils.PreferencesManager;

public class MainLocalDataSource implements LocalDataSource {

    @Override
    public void beginTask(Task task, LoadDataCallback callback) {
        // A null key fails at once. A non-null key that matches no branch gets no callback at all.
        String key = task.getLoadingType();
        if (key == null) {
            callback.onLoadingFailed("请设置task请求类型");
            return;
        }

        if (key.equals("main_activity_get_tab_icon")) {
            // Always fails with a fixed message. The string that saveData stores under this key is
            // not read here.
            callback.onLoadingFailed("data 为空");
        } else if (key.equals("loading_user_info")) {
            PreferencesManager pre = PreferencesManager.getAccountPrivatePreference(ContextUtil.get()
                    .getContext());
            String json = pre.getString("user_info", "");
            // A missing entry comes back as the empty default and is reported as a failure with an
            // empty message.
            if (json.isEmpty()) {
                callback.onLoadingFailed("");
                return;
            }
            UserInfo user = GsonUtil.fromJson(json, UserInfo.class);
            callback.onLoadingSuccess(user);
        } else if (key.equals("main_activity_get_app_version")) {
            ConfigBean configBean = AppConfigInfo.getIntance().getConfig();
            // With no config loaded this still reports success, passing null, so callers must
            // handle a null result.
            if (configBean != null) {
                callback.onLoadingSuccess(configBean.getProject());
            } else {
                callback.onLoadingSuccess(null);
            }
        }
    }

    @Override
    public void saveData(Task task) {
        String key = task.getLoadingType();
        Object object = task.getObject();
        // A null payload saves nothing. For the two handled keys the payload is cast to String, so
        // any other type throws ClassCastException. Other keys are ignored.
        if (object == null)
            return;
        if (key.equals("main_activity_get_tab_icon")) {
            PreferencesManager preferencesManager = PreferencesManager.getDefaultSharedPreference(ContextUtil.get()
                    .getContext());
            preferencesManager.putString("main_activity_get_tab_icon", (String) object);
            preferencesManager.commit();
        } else if (key.equals("sdm_fragment_loading_data")) {
            PreferencesManager preferencesManager = PreferencesManager.getDefaultSharedPreference(ContextUtil.get()
                    .getContext());
            preferencesManager.putString("sdm_fragment_loading_data", (String) object);
            preferencesManager.commit();
        }
    }

}

package com.quavafen.base.data;

import android.content.Context;

import com.quavafen.base.data.local.LocalDataSource;
import com.quavafen.base.data.remote.RemoteDataSource;
import com.quavafen.base.utils.GsonUtil;

/**
 * Loads a task's data from the local cache or from the server. The context is the application's.
 */
public class TasksRepository {

    /**
     * From the local cache.
     */
    public static final int LOAD_LOCAL = 0;
    /**
     * From the server; what it answers is kept in the local cache.
     */
    public static final int LOAD_REMOTE = 1;

    private final RemoteDataSource mRemoteDataSource;
    private final LocalDataSource mLocalDataSource;

    public TasksRepository(Context context, RemoteDataSource remoteDataSource, LocalDataSource localDataSource) {
        mRemoteDataSource = remoteDataSource;
        mLocalDataSource = localDataSource;
    }

    /**
     * Any loadType other than LOAD_LOCAL loads from the server.
     */
    public void loadingData(final Task task, final LoadDataCallback callback, int loadType) {
        if (loadType == LOAD_LOCAL) {
            // The local source answers the caller directly; nothing is saved.
            mLocalDataSource.beginTask(task, callback);
            return;
        }
        mRemoteDataSource.beginTask(task, new LoadDataCallback<Object>() {
            @Override
            public void onLoadingSuccess(Object result) {
                // the local source keeps it as JSON text
                task.setObject(GsonUtil.toJson(result));
                // Saved before the caller hears of it; the task's parameters are replaced by the
                // JSON.
                mLocalDataSource.saveData(task);
                callback.onLoadingSuccess(result);
            }

            @Override
            public void onLoadingFailed(String error) {
                // A failure is neither cached nor answered from the local cache.
                callback.onLoadingFailed(error);
            }
        });
    }
}

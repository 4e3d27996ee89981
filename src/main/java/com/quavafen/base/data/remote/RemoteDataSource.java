/*
 * Server side of TasksRepository; TasksRepository caches its success result as JSON.
 */
package com.quavafen.base.data.remote;

import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;

public interface RemoteDataSource {
    void beginTask(Task task, LoadDataCallback callback);
}

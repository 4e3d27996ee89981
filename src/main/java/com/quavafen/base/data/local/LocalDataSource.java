/*
 * Cache side of TasksRepository: beginTask answers from the cache, and saveData stores a remote
 * result that the task carries as JSON text.
 */
package com.quavafen.base.data.local;

import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;

public interface LocalDataSource {
    void beginTask(Task task, LoadDataCallback callback);

    void saveData(Task task);
}

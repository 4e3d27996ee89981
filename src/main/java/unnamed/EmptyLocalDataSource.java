/*
 * A LocalDataSource whose methods do nothing: saved tasks are dropped and beginTask never calls
 * its callback.
 */
package unnamed;

import com.quavafen.base.data.LoadDataCallback;
import com.quavafen.base.data.Task;
import com.quavafen.base.data.local.LocalDataSource;

/**
 * 空实现
 */
public class EmptyLocalDataSource implements LocalDataSource {

    @Override
    public void saveData(Task task) {

    }

    @Override
    public void beginTask(Task task, LoadDataCallback callback) {

    }
}

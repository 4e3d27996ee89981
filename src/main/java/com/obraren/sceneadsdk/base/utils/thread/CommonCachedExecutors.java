/*
 * Runs Runnables on one process-wide cached thread pool, which creates threads on demand and
 * reuses idle ones. The holder class builds the single instance the first time getInstance is
 * called.
 */
package com.obraren.sceneadsdk.base.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonCachedExecutors {
    private final ExecutorService EXECUTOR_SERVICE = Executors.newCachedThreadPool();

    /**
     * 全局线程池执行Runnable
     */
    public static void runInThread(Runnable runnable) {
        getInstance().execute(runnable);
    }

    public static CommonCachedExecutors getInstance() {
        return InnerCommonExecutors.COMMON_EXECUTORS;
    }

    private static class InnerCommonExecutors {
        private static final CommonCachedExecutors COMMON_EXECUTORS = new CommonCachedExecutors();
    }

    public void execute(Runnable runnable) {
        EXECUTOR_SERVICE.execute(runnable);
    }
}

// Stand-in for the Sunmi printer demo helper com.test.printertestdemo.ThreadPoolManager: one shared
// pool that runs print jobs off the UI thread.
package com.test.printertestdemo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService havuz = Executors.newSingleThreadExecutor();

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) instance = new ThreadPoolManager();
        return instance;
    }

    public void executeTask(Runnable runnable) {
        havuz.execute(runnable);
    }
}

/*
 * Both getters return the same cached pool, which starts a new thread when none is idle and reuses
 * idle ones.
 */
package mobi.rennovik.weather.widget.samsung.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for work that must leave the calling thread.
 */
public class BackgroundExecutor {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return executor;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}

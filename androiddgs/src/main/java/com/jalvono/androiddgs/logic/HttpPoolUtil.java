/*
 * Singleton that runs submitted tasks on one shared fixed thread pool, sized at twice the
 * processor count plus one: nine threads on four cores.
 */
package com.jalvono.androiddgs.logic;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpPoolUtil {
    private static final HttpPoolUtil ourInstance = new HttpPoolUtil();
    public static HttpPoolUtil getInstance() {
        return ourInstance;
    }
    private static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    private HttpPoolUtil() {
    }

    /**
     * Tasks wait in the pool's queue when all threads are busy.
     */
    public void execute(Runnable runnable) {
        fixedThreadPool.execute(runnable);
    }
}

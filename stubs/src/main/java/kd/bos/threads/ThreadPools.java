// Stand-in for the platform's thread pools: one pool of daemon threads whose tasks can be awaited.
package kd.bos.threads;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPools {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "pool");
        thread.setDaemon(true);
        return thread;
    });
    private static final List<Future<?>> TASKS = new CopyOnWriteArrayList<>();

    public static void executeOnce(String name, Runnable task) {
        TASKS.add(POOL.submit(task));
    }

    public static void awaitAll() throws Exception {
        for (Future<?> task : TASKS) {
            task.get();
            TASKS.remove(task);
        }
    }
}

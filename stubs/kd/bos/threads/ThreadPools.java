// Stand-in for the platform: makes thread pools and lets the host wait for their tasks.
package kd.bos.threads;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    private static final Queue<Future<?>> PENDING = new ConcurrentLinkedQueue<>();

    public static ThreadPool newCachedThreadPool(String name, int coreSize, int queueSize) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(coreSize, coreSize, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(queueSize), runnable -> daemon(name, runnable));
        return new ThreadPool(executor);
    }

    public static ThreadPool newFixedThreadPool(String name, int size) {
        ExecutorService executor = Executors.newFixedThreadPool(size, runnable -> daemon(name, runnable));
        return new ThreadPool(executor);
    }

    private static Thread daemon(String name, Runnable runnable) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    static void track(Future<?> future) {
        PENDING.add(future);
    }

    /** Waits until every task given to a pool has finished; a task's failure is thrown here. */
    public static void awaitAll() throws Exception {
        Future<?> future;
        while ((future = PENDING.poll()) != null) {
            future.get();
        }
    }
}

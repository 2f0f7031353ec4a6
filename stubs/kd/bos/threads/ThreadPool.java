// Stand-in for the platform: a named thread pool over a real executor.
package kd.bos.threads;

import java.util.concurrent.ExecutorService;

import kd.bos.context.RequestContext;

public class ThreadPool {
    private final ExecutorService executor;

    ThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public void execute(Runnable task) {
        execute(task, RequestContext.get());
    }

    public void execute(Runnable task, RequestContext context) {
        ThreadPools.track(executor.submit(() -> {
            RequestContext.set(context);
            task.run();
        }));
    }
}

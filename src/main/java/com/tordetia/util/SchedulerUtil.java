/*
 * Runs ScheduledTask work on one static pool of four threads that is shared by every caller. call
 * runs the subclass's execute, hands the result to the optional callback on that same worker
 * thread, and then returns it through the Future. If execute throws, the callback is skipped and
 * the exception comes out of Future.get.
 */
package com.tordetia.util;

import com.google.common.base.Function;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class SchedulerUtil {

    private static final ScheduledThreadPoolExecutor executor =
            new ScheduledThreadPoolExecutor(4);

    public static <T> Future<T> submitTask(ScheduledTask<T> task) {
        return executor.submit(task);
    }

    public static abstract class ScheduledTask<T> implements Callable<T> {
        private final Function<T, Void> callback;

        public ScheduledTask(Function<T, Void> callback) {
            this.callback = callback;
        }

        public abstract T execute() throws Exception;

        @Override
        public final T call() throws Exception {
            final T result = execute();

            // A null callback is allowed; the result is then only available through the Future.
            if (callback != null)
                callback.apply(result);

            return result;
        }

    }

}

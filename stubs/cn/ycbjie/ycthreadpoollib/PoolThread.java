package cn.ycbjie.ycthreadpoollib;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.ycbjie.ycthreadpoollib.callback.ThreadCallback;

/**
 * Stands in for YCThreadPoolLib's PoolThread: a fixed-size pool built with
 * {@code ThreadBuilder.createFixed(n).setPriority(p).setCallback(cb).build()}. setName and setDelay
 * configure the next execute call made from the same thread, after which they are reset; each
 * task is reported to the callback (start, completed or error) under that name.
 */
public final class PoolThread {

    private final ScheduledExecutorService pool;
    private final ThreadCallback defaultCallback;
    private final ThreadLocal<Configs> local = new ThreadLocal<>();

    private PoolThread(int size, final int priority, final String poolName, ThreadCallback callback) {
        this.defaultCallback = callback;
        this.pool = new ScheduledThreadPoolExecutor(size, new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, poolName + "-" + count.incrementAndGet());
                thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
                return thread;
            }
        });
    }

    /** Names the next task executed from this thread. */
    public PoolThread setName(String name) {
        getLocalConfigs().name = name;
        return this;
    }

    /** Delays the next task executed from this thread. */
    public PoolThread setDelay(long time, TimeUnit unit) {
        Configs configs = getLocalConfigs();
        configs.delay = Math.max(0, unit.toMillis(time));
        return this;
    }

    public void execute(final Runnable runnable) {
        Configs configs = getLocalConfigs();
        local.remove();
        final String name = configs.name;
        final ThreadCallback callback = defaultCallback;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Thread current = Thread.currentThread();
                String oldName = current.getName();
                String threadName = name != null ? name : oldName;
                if (name != null) {
                    current.setName(name);
                }
                try {
                    if (callback != null) {
                        callback.onStart(threadName);
                    }
                    runnable.run();
                    if (callback != null) {
                        callback.onCompleted(threadName);
                    }
                } catch (Throwable t) {
                    if (callback != null) {
                        callback.onError(threadName, t);
                    }
                } finally {
                    current.setName(oldName);
                }
            }
        };
        pool.schedule(task, configs.delay, TimeUnit.MILLISECONDS);
    }

    private Configs getLocalConfigs() {
        Configs configs = local.get();
        if (configs == null) {
            configs = new Configs();
            local.set(configs);
        }
        return configs;
    }

    private static final class Configs {
        String name;
        long delay;
    }

    /** Builds a PoolThread. */
    public static final class ThreadBuilder {
        private final int size;
        private int priority = Thread.NORM_PRIORITY;
        private ThreadCallback callback;

        private ThreadBuilder(int size) {
            this.size = Math.max(1, size);
        }

        public static ThreadBuilder createFixed(int size) {
            return new ThreadBuilder(size);
        }

        public ThreadBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ThreadBuilder setCallback(ThreadCallback callback) {
            this.callback = callback;
            return this;
        }

        public PoolThread build() {
            return new PoolThread(size, priority, "PoolThread", callback);
        }
    }
}

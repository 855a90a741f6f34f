/*
 * RxJava scheduler that runs all of its work on one shared single-thread executor. The executor
 * comes from SchedulerHooks, so it is registered for periodic purging. Each worker keeps the
 * executor that was current when it was created and tracks its own tasks in a CompositeDisposable,
 * so disposing a worker cancels only its pending tasks. shutdown swaps in an executor that is
 * already shut down, so later submissions are rejected and reported to RxJavaPlugins.onError
 * instead of running.
 */
package scheduler;

import io.reactivex.Scheduler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class SingleScheduler extends Scheduler {

    final ThreadFactory threadFactory;
    /**
     * Replaced by shutdownExecutor on shutdown; every caller reads it with get() at use time, so
     * they see the swap.
     */
    final AtomicReference<ScheduledExecutorService> executor = new AtomicReference<>();
    /**
     * Constructs an instance with the default thread factory.
     */
    public SingleScheduler() {
        this(defaultThreadFactory);
    }
    /**
     * Constructs an instance with the given factory.
     * @param threadFactory thread factory for the new {@link Thread}, not null
     */
    public SingleScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        // Stores the executor created for this scheduler; lazySet skips the full memory fence that
        // set would use.
        this.executor.lazySet(createExecutor(threadFactory));
    }

    static final String THREAD_NAME_PREFIX = "RxSingleScheduler";
    /**
     * Zero-thread pool shut down in the static block below; it marks a stopped scheduler and
     * rejects every task submitted to it.
     */
    static final ScheduledExecutorService shutdownExecutor = Executors.newScheduledThreadPool(0);
    static final RxThreadFactory defaultThreadFactory;
    static {
        shutdownExecutor.shutdown();

        // Clamps the rx2.single-priority property to 1..10: 15 becomes 10, 0 becomes 1, and a
        // missing or non-numeric value gives 5.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                            Integer.getInteger("rx2.single-priority", Thread.NORM_PRIORITY)));

        defaultThreadFactory = new RxThreadFactory(THREAD_NAME_PREFIX, priority, true);
    }

 /*==================================================================*/


    /**
     * Call the SchedulerHooks to create and setup a ScheduledExecutorService with
     * a ScheduledThreadPoolExecutor to allow purge.
     * @param threadFactory the factory to use to create the thread
     * @return the ScheduledExecutorService created
     */
    static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return SchedulerHooks.createScheduledExecutor(threadFactory);
    }

    @Override
    public Worker createWorker() {
        // The worker captures the current executor; a worker created after shutdown gets the
        // stopped one and every schedule call on it is rejected.
        return new SingleWorker(executor.get());
    }

    @Override
    public void shutdown() {
        // The executor stops and leaves the purge map at the next purge; later work is rejected.
        ScheduledExecutorService current = executor.getAndSet(shutdownExecutor);
        // getAndSet makes a repeated shutdown do nothing: the second call gets shutdownExecutor
        // back and skips shutdownNow.
        if (current != shutdownExecutor) {
            current.shutdownNow();
        }
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {

        // onSchedule lets a registered RxJavaPlugins hook wrap the task before it is queued.
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(run));
        try {
            Future<?> f;
            // A zero or negative delay submits for immediate run, so a delay of -5 ms behaves like
            // 0.
            if (delay <= 0L) {
                f = executor.get().submit(task);
            } else {
                f = executor.get().schedule(task, delay, unit);
            }
            // Storing the future lets disposal of the returned task cancel it in the executor.
            task.setFuture(f);
            return task;
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            // Nothing was queued on rejection, so a disposable with nothing to cancel is returned.
            return EmptyDisposable.INSTANCE;
        }
    }

    /**
     * Worker implementato con ScheduledRunnable
     */
    static final class SingleWorker extends Worker {
        final ScheduledExecutorService executor;

        /**
         * Set of this worker's pending tasks; each ScheduledRunnable is created with it as its
         * parent, so disposing the set cancels them together.
         */
        final CompositeDisposable tasks;

        volatile boolean disposed;

        SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public Disposable schedule(Runnable action, long delayTime, TimeUnit unit) {
            // After dispose, new work is dropped without running.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            Runnable decoratedRun = RxJavaPlugins.onSchedule(action);

            ScheduledRunnable scheduledRunnable = new ScheduledRunnable(decoratedRun, tasks);
            // Added before submission so a dispose running concurrently with this call still
            // reaches and cancels the task.
            tasks.add(scheduledRunnable);

            try {
                Future<?> f;
                if (delayTime <= 0L) {
                    // The cast selects the Callable overload of submit and schedule.
                    f = executor.submit((Callable<Object>)scheduledRunnable);
                } else {
                    f = executor.schedule((Callable<Object>)scheduledRunnable, delayTime, unit);
                }
                scheduledRunnable.setFuture(f);

                return scheduledRunnable;
            } catch (RejectedExecutionException e) {
                // Rejection means the executor has stopped, so the whole worker is disposed and
                // its other tasks cancelled.
                dispose();
                RxJavaPlugins.onError(e);
                return EmptyDisposable.INSTANCE;
            }
        }

        @Override
        public void dispose() {
            // Only the first call disposes the task set; later calls find the flag set and return.
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

}

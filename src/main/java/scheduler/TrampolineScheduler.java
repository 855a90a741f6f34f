/*
 * Scheduler that runs work on the calling thread instead of a pool. Direct scheduling runs the
 * task right away, sleeping first when a delay is given. Workers put tasks in a priority queue
 * ordered by due time and then by insertion count. The first thread to enter enqueue drains the
 * queue, including tasks added reentrantly while it runs, so nested scheduling runs after the
 * current task instead of recursing. Delayed tasks are wrapped in SleepingRunnable, which blocks
 * the draining thread until the task is due.
 */
package scheduler;

import io.reactivex.Scheduler;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.functions.ObjectHelper;

/**
 * Scheduler which queues work on the current thread.
 * <p>
 *     Work is put in a FIFO ordered, wall-clock increasing, unique sequence order.
 */
public final class TrampolineScheduler extends Scheduler {

    /**
     * Eagerly created shared instance; the package-private constructor keeps other packages from
     * making more.
     */
    private static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    /**
     * Returns a singleton instance of this scheduler.
     * @return a singleton instance of this scheduler.
     */
    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    TrampolineScheduler() {

    }

    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    // ==================================================================
    // execute the respective operations immediately on the current thread
    // ==================================================================

    @Override
    public Disposable scheduleDirect(Runnable run) {
        // Runs synchronously, so the work is finished by return and the returned disposable has
        // nothing to cancel.
        run = RxJavaPlugins.onSchedule(run);
        run.run();
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {

        try {
            // Blocks the caller for the whole delay; TimeUnit.sleep returns at once for zero or
            // negative values.
            unit.sleep(delay);
            run = RxJavaPlugins.onSchedule(run);

            run.run();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared, then reports the error; the task is
            // not run.
            Thread.currentThread().interrupt();
            RxJavaPlugins.onError(e);
        }
        return EmptyDisposable.INSTANCE;
    }


    /**
     * Worker che accoda i task in una coda con priorita' e li esegue
     * sul thread che li ha accodati per primo.
     */
    static final class TrampolineWorker extends Worker implements Disposable {

        /**
         * Ordered by TimedRunnable.compareTo: earliest execTime first, with ties broken by count.
         */
        final PriorityBlockingQueue<TimedRunnable> queue = new PriorityBlockingQueue<>();

        /**
         * Work-in-progress counter: the thread that raises it from 0 drains the queue, and any
         * other call only adds its task and raises the count.
         */
        private final AtomicInteger wip = new AtomicInteger();

        /**
         * Gives each task a rising sequence number so tasks with the same execTime run in the
         * order they were queued.
         */
        final AtomicInteger counter = new AtomicInteger();

        volatile boolean disposed;

        @Override
        public Disposable schedule(final Runnable run) {
            // Immediate work gets the current time as its due time, so it sorts ahead of delayed
            // tasks due later.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        Disposable enqueue(Runnable runnable, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }

            TimedRunnable timedRunnable = new TimedRunnable(runnable, execTime, counter.incrementAndGet());
            queue.add(timedRunnable);

            // Example: the first call raises wip from 0 to 1 and drains; a task that schedules
            // another raises it to 2 and returns at once, leaving its item for this loop.
            if (wip.getAndIncrement() == 0) {
                // Holds the count of entries this loop has seen; it is subtracted only when the
                // queue looks empty, so an item added in between leaves wip above zero and the
                // loop keeps going.
                int missed = 1;
                do {
                    if (disposed) {
                        // A disposed worker drops everything still queued and stops draining.
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }

                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            break;
                        }
                    } else
                    if (!polled.disposed) {
                        // Skips a task marked disposed by its QueueRemover after being polled or
                        // while removal raced the poll.
                        polled.run.run();
                    }
                } while (true);
                // The caller's own task has already run or been dropped by now, so there is
                // nothing to cancel.
                return EmptyDisposable.INSTANCE;
            }
            // Reached when another frame is already draining; the returned disposable removes this
            // task if it has not run yet.
            return Disposables.fromRunnable(new QueueRemover(timedRunnable));
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // Due time in milliseconds: now 1000 with a 2-second delay gives 3000, which both
            // orders the task and is the time SleepingRunnable waits for.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        /*
         * rimuove un task dalla coda in 2 step:
         *
         *  1) setTrue
         *  2) remove
         *
         */
        final class QueueRemover implements Runnable {

            final TimedRunnable timedRunnable;

            QueueRemover(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }



            @Override
            public void run() {
                // Marking first makes a drain that already polled the task skip it; removing then
                // frees its queue slot.
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }



        @Override
        public void dispose() {
            // Only sets the flag; the draining loop clears the queue when it next checks.
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }

    /*==================================================================*/

    static final class TimedRunnable implements Comparable<TimedRunnable> {

        final Runnable run;
        final long execTime;
        final int count;

        volatile boolean disposed;

        TimedRunnable(Runnable run, Long execTime, int count) {
            this.run = run;
            this.execTime = execTime;
            this.count = count;
        }

        /*
         * Confronto tra timed: prima per execTime, a parita' per count
         */
        public int compareTimed(TimedRunnable t2) {
            // Compares due times first; tasks (3000, #4) and (3000, #2) tie on time, so the count
            // puts #2 first.
            int compare = ObjectHelper.compare(execTime, t2.execTime);
            if (compare == 0) {
                return ObjectHelper.compare(count, t2.count);
            }
            return compare;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            return compareTimed(o);
        }
    }

    /**
     * SleepingRunnable attende fino a execTime, secondo il now del worker,
     * sul suo thread di esecuzione
     */
    static final class SleepingRunnable implements Runnable {

        private final Runnable decoratedRun;

        private final TrampolineWorker worker;

        private final long execTime;

        SleepingRunnable(Runnable decoratedRun, TrampolineWorker worker, long execTime) {
            this.decoratedRun = decoratedRun;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            // Checked before sleeping and again after, so a worker disposed during the wait does
            // not run the task.
            if (!worker.disposed) {
                long now = worker.now(TimeUnit.MILLISECONDS);
                // If the due time has already passed, for example execTime 3000 at now 3500, the
                // task runs without sleeping.
                if (execTime > now) {
                    try {
                        Thread.sleep(execTime - now);
                    } catch (InterruptedException e) {
                        // the thread has been interrupted, signaled reactively via the InterruptedException
                        // so we restore the flag so the executor/scheduler can handle it.
                        Thread.currentThread().interrupt();

                        // Reports the interruption and returns without running the task.
                        RxJavaPlugins.onError(e);
                        return;
                    }
                }

                if (!worker.disposed) {
                    decoratedRun.run();
                }
            }
        }
    }
}

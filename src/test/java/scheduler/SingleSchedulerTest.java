/*
 * Checks SingleScheduler. Direct and worker tasks, immediate or delayed, all run on one daemon
 * thread of normal priority. Disposing a worker cancels what it still has pending and turns later
 * schedules into no-ops. Once the executor is shut down, each rejected task returns
 * EmptyDisposable.INSTANCE and is reported to the RxJavaPlugins error handler.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleSchedulerTest {

    @Test
    public void runsAllWorkOnItsOneThread() throws InterruptedException {
        SingleScheduler scheduler = new SingleScheduler();
        BlockingQueue<Thread> ranOn = new LinkedBlockingQueue<>();
        Runnable task = () -> ranOn.add(Thread.currentThread());
        Scheduler.Worker worker = scheduler.createWorker();

        scheduler.scheduleDirect(task);
        scheduler.scheduleDirect(task, 20, TimeUnit.MILLISECONDS);
        worker.schedule(task);
        worker.schedule(task, 20, TimeUnit.MILLISECONDS);

        Set<Thread> threads = new HashSet<>();
        for (int i = 0; i < 4; i++) {
            // poll gives null after five seconds without a run, so a missing task adds null to the
            // set and fails the size or the name check.
            threads.add(ranOn.poll(5, TimeUnit.SECONDS));
        }
        assertEquals(1, threads.size());
        Thread thread = threads.iterator().next();
        assertTrue(thread.getName().startsWith("RxSingleScheduler"));
        assertTrue(thread.isDaemon());
        assertEquals(Thread.NORM_PRIORITY, thread.getPriority());
    }

    @Test
    public void disposingAWorkerCancelsItsPendingWork() throws InterruptedException {
        SingleScheduler scheduler = new SingleScheduler();
        Scheduler.Worker worker = scheduler.createWorker();
        AtomicBoolean ran = new AtomicBoolean();

        // Due after 50 ms; the 150 ms sleep further down leaves it ample time to run, had the
        // dispose not cancelled it.
        Disposable pending = worker.schedule(() -> ran.set(true), 50, TimeUnit.MILLISECONDS);
        worker.dispose();
        assertTrue(pending.isDisposed());
        assertSame(EmptyDisposable.INSTANCE, worker.schedule(() -> ran.set(true)));

        Thread.sleep(150);
        assertFalse(ran.get());
    }

    @Test
    public void rejectedWorkGoesToThePluginsErrorHandler() {
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            SingleScheduler scheduler = new SingleScheduler();
            Scheduler.Worker worker = scheduler.createWorker();
            // executor.get() reaches the scheduler's own executor; once it is shut down, every
            // later submission is rejected.
            scheduler.executor.get().shutdown();

            assertSame(EmptyDisposable.INSTANCE, scheduler.scheduleDirect(() -> { }));
            assertSame(EmptyDisposable.INSTANCE, worker.schedule(() -> { }));
            assertTrue(worker.isDisposed());
            // One error comes from scheduleDirect and one from the worker; the handler receives a
            // wrapper whose cause is the RejectedExecutionException.
            assertEquals(2, errors.size());
            assertTrue(errors.get(0).getCause() instanceof RejectedExecutionException);
        } finally {
            // The error handler is global, so it is reset even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }
}

/*
 * Checks TrampolineScheduler. scheduleDirect runs a task on the calling thread before returning,
 * even with a delay. A worker holds tasks scheduled from inside a running task until that task
 * returns. It then runs them by due time and, at equal times, in the order scheduled, skipping
 * disposed ones.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import io.reactivex.Scheduler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrampolineSchedulerTest {

    @Test
    public void scheduleDirectRunsOnTheCallersThread() {
        List<Thread> ranOn = new ArrayList<>();
        TrampolineScheduler.getInstance().scheduleDirect(() -> ranOn.add(Thread.currentThread()));
        TrampolineScheduler.getInstance().scheduleDirect(() -> ranOn.add(Thread.currentThread()), 10, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList(Thread.currentThread(), Thread.currentThread()), ranOn);
    }

    @Test
    public void workerRunsByDueTimeThenOrderAfterTheCurrentTask() {
        Scheduler.Worker worker = TrampolineScheduler.getInstance().createWorker();
        List<String> order = new ArrayList<>();
        worker.schedule(() -> {
            worker.schedule(() -> order.add("late"), 1, TimeUnit.SECONDS);
            worker.schedule(() -> order.add("second"));
            worker.schedule(() -> order.add("disposed")).dispose();
            worker.schedule(() -> order.add("third"));
            order.add("first");
        });
        // first comes before the queued tasks, and late, due a second after the others, comes
        // last; the outer schedule call returns only after all of them have run.
        assertEquals(Arrays.asList("first", "second", "third", "late"), order);
    }
}

/*
 * Checks SchedulerHooks. Executors it creates are registered for purging. A ScheduledAction run
 * removes cancelled tasks from their queues and forgets executors that were shut down. PurgeConfig
 * reads the rx2 purge properties, defaulting to enabled with a one-second period.
 */
package scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SchedulerHooksTest {

    @Test
    public void purgeDropsCancelledTasksAndShutDownExecutors() {
        ScheduledThreadPoolExecutor executor =
                (ScheduledThreadPoolExecutor) SchedulerHooks.createScheduledExecutor(Executors.defaultThreadFactory());
        assertTrue(SchedulerHooks.executorsToPurge.containsKey(executor));

        // A ScheduledThreadPoolExecutor keeps a cancelled task in its queue by default, so the
        // empty queue after the run shows the purge happened.
        executor.schedule(() -> { }, 1, TimeUnit.HOURS).cancel(false);
        new SchedulerHooks.ScheduledAction().run();
        assertEquals(0, executor.getQueue().size());

        executor.shutdown();
        new SchedulerHooks.ScheduledAction().run();
        assertFalse(SchedulerHooks.executorsToPurge.containsKey(executor));
    }

    private static SchedulerHooks.PurgeConfig read(String enabled, String period) {
        Properties properties = new Properties();
        // A null argument leaves its property unset, so the defaults are read.
        if (enabled != null) properties.setProperty("rx2.purge-enabled", enabled);
        if (period != null) properties.setProperty("rx2.purge-period-seconds", period);
        SchedulerHooks.PurgeConfig config = new SchedulerHooks.PurgeConfig();
        config.readPurgeSettings(properties);
        return config;
    }

    @Test
    public void purgeSettings() {
        assertTrue(read(null, null).enabled);
        assertEquals(1, read(null, null).periodSeconds);
        assertEquals(5, read(null, "5").periodSeconds);
        // A period that does not parse as a number, such as often, falls back to one second.
        assertEquals(1, read("true", "often").periodSeconds);
        assertFalse(read("false", null).enabled);
    }
}

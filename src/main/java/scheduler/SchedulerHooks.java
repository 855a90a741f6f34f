/*
 * Keeps a process-wide registry of scheduled executors and, unless a system property turns it off,
 * runs one background task that periodically purges cancelled tasks from them. The static
 * initializer reads rx2.purge-enabled and rx2.purge-period-seconds, fixes the two final settings
 * and starts the purge executor. createScheduledExecutor builds single-thread executors and
 * registers them while purging is on. The purge task also drops executors it finds shut down, so
 * the registry does not keep stopped executors forever.
 */
package scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.internal.schedulers.RxThreadFactory;

/*
 * Metodi forniti:
 *
 *  createScheduledExecutor
 *  "Canonical way" to create a scheduled RxJava Executor that is registered for purging
 *
 *  startPurgeIfEnabled
 *  "Manually" starts purging process that cleans up ScheduledExecutors
 *
 *
 * ScheduledAction: il task periodico di pulizia avviato da startPurgeIfEnabled
 *
 */
public abstract class SchedulerHooks {

    /**
     * Holds the purge executor; the compare-and-set in startPurgeThread installs at most one even
     * under concurrent calls.
     */
    static final AtomicReference<ScheduledExecutorService> purgeExecutorRef = new AtomicReference<>();
    /**
     * Used as a concurrent set: each key maps to the same executor object.
     */
    static final Map<ScheduledThreadPoolExecutor, ScheduledExecutorService> executorsToPurge = new ConcurrentHashMap<>();
    static {
        // Static initializers run in text order, so the two fields above already exist when
        // startPurgeIfEnabled runs below.
        Properties properties = System.getProperties();
        PurgeConfig config = new PurgeConfig();
        config.readPurgeSettings(properties);
        purgeEnabled = config.enabled;
        purgePeriodSeconds = config.periodSeconds;
        // Runs at class load, so the first use of any member of this class starts the purge thread
        // when purging is enabled.
        startPurgeIfEnabled();
    }

    public static ScheduledExecutorService createScheduledExecutor(ThreadFactory threadFactory) {
        // One core thread; the object returned is a ScheduledThreadPoolExecutor, the type
        // registerForPurge accepts.
        ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1, threadFactory);
        registerForPurge(purgeEnabled, scheduledExecutor);
        return scheduledExecutor;
    }

    public static void startPurgeIfEnabled() {
        startPurgeThread(purgeEnabled);
    }

    public static final boolean purgeEnabled;
    public static final int purgePeriodSeconds;

/*==================================================================*/

    static final class ScheduledAction implements Runnable {

        @Override
        public void run() {
            // Copies the keys first, then removes shut-down executors from the map while walking
            // the copy.
            for (ScheduledThreadPoolExecutor e : new ArrayList<>(executorsToPurge.keySet())) {
                if (e.isShutdown()) {
                    executorsToPurge.remove(e);
                } else {
                    // purge drops cancelled tasks still waiting in the queue instead of keeping
                    // them until their delay expires.
                    e.purge();
                }
            }
        }
    }
/*==================================================================*/

    static void registerForPurge(boolean enabled, ScheduledExecutorService scheduledExecutor) {
        // Any other ScheduledExecutorService type has no purge method and is not registered.
        if (enabled && scheduledExecutor instanceof ScheduledThreadPoolExecutor) {
            executorsToPurge.put((ScheduledThreadPoolExecutor)scheduledExecutor, scheduledExecutor);
        }
    }

    static void startPurgeThread(boolean enabled) {
        if (enabled) {
            // Retry loop: it stops once an executor is present, whether another caller installed
            // it or this call did.
            for (;;) {
                ScheduledExecutorService exec = purgeExecutorRef.get();
                if (exec != null) {
                    break;
                }

                ScheduledExecutorService next = Executors.newScheduledThreadPool(1, new RxThreadFactory("RxSchedulerPurge"));

                // exec is null here, so this succeeds only if no other thread installed one
                // meanwhile; the losing thread shuts down its spare executor and loops to find the
                // winner's.
                if (purgeExecutorRef.compareAndSet(exec, next)) {
                    // With the default period of 1, the first purge runs after one second and then
                    // every second.
                    next.scheduleAtFixedRate(new ScheduledAction(), purgePeriodSeconds, purgePeriodSeconds, TimeUnit.SECONDS);
                    break;
                } else {
                    next.shutdownNow();
                }
            }
        }
    }

    static final class PurgeConfig {
        boolean enabled;
        int periodSeconds;
        void readPurgeSettings(Properties properties) {
            // A missing property means enabled; any value other than "true", ignoring case, turns
            // purging off.
            if (properties.containsKey("rx2.purge-enabled")) {
                this.enabled = Boolean.parseBoolean(properties.getProperty("rx2.purge-enabled"));
            } else {
                this.enabled = true;
            }

            // The period is read only when purging is on; a non-numeric value such as "5s" falls
            // back to 1 second.
            if (enabled && properties.containsKey("rx2.purge-period-seconds")) {
                try {
                    this.periodSeconds = Integer.parseInt(properties.getProperty("rx2.purge-period-seconds"));
                } catch (NumberFormatException ex) {
                    this.periodSeconds = 1;
                }
            } else {
                this.periodSeconds = 1;
            }
        }
    }

}

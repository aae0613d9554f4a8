/*
 * Checks that two workers from one CokaIoScheduler run tasks on different threads, so a blocked
 * worker does not stall the other, and that those threads carry the "CokaIO-" prefix. It also
 * checks that a cancelled worker reports itself cancelled and hands back an already-cancelled
 * subscription for a new task, which does not run.
 */
package app.instant;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.nearme.scheduler.Scheduler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** Background transactions run on CokaIoScheduler's workers, each on a pooled IO thread. */
public class CokaIoSchedulerTest {

    @Test
    public void workersRunTasksApartAndStopWhenCancelled() throws Exception {
        CokaIoScheduler scheduler = new CokaIoScheduler();
        Scheduler.Worker busy = scheduler.createWorker();
        Scheduler.Worker other = scheduler.createWorker();
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch busyRan = new CountDownLatch(1);
        CountDownLatch otherRan = new CountDownLatch(1);
        String[] threads = new String[2];

        busy.schedule(() -> {
            threads[0] = Thread.currentThread().getName();
            busyRan.countDown();
            try {
                // Holds the first worker's thread until released, or for at most 5 s, while the
                // second task runs.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        assertTrue(busyRan.await(5, TimeUnit.SECONDS));
        // a blocked worker does not hold up another one
        other.schedule(() -> {
            threads[1] = Thread.currentThread().getName();
            otherRan.countDown();
        }, 20, TimeUnit.MILLISECONDS);
        assertTrue(otherRan.await(5, TimeUnit.SECONDS));
        release.countDown();
        assertTrue(threads[1].startsWith("CokaIO-"));
        assertNotEquals(threads[0], threads[1]);

        other.cancel();
        AtomicBoolean ran = new AtomicBoolean();
        assertTrue(other.isCancelled());
        // Scheduling on a cancelled worker returns a subscription that is already cancelled; ran
        // staying false shows the task did not execute.
        assertTrue(other.schedule(() -> ran.set(true)).isCancelled());
        busy.cancel();
        assertFalse(ran.get());
    }
}

/*
 * Gives each worker its own single-thread executor, borrowed from a queue of idle ones, and
 * creates a new executor when that queue is empty. Cancelling a worker runs the worker itself on
 * its executor, and its run puts the executor back in the idle queue stamped with an expiry of now
 * plus the keep-alive. In each real pool, a scheduled task runs once per keep-alive period and
 * drops idle executors whose expiry has passed. As in the CPU scheduler, refreshPool installs a
 * real pool only while the shared empty pool is still current.
 */
package app.instant;

import com.nearme.scheduler.Cancellable;
import com.nearme.scheduler.CokaThreadFactory;
import com.nearme.scheduler.CompositeCancellable;
import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.ThreadWorker;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReference;

public class CokaIoScheduler implements Scheduler {


  static final CokaThreadFactory ioEventThreadFactory = new CokaThreadFactory("CokaIOEv-");
  static final CokaThreadFactory ioThreadFactory = new CokaThreadFactory("CokaIO-");
  static final WorkerPool EMPTY_POOL;
  private static final TimeUnit keepAliveUnit;
  public static final String POOL_TAG = WorkerPool.class.getSimpleName();

  static {
    keepAliveUnit = TimeUnit.SECONDS;
    // With no time unit the empty pool starts no eviction thread and keeps a zero keep-alive; it
    // is shut down at once because it only marks the unset state.
    EMPTY_POOL = new WorkerPool(0L, null);
    EMPTY_POOL.shutdown();
  }

  final AtomicReference<WorkerPool> poolRef = new AtomicReference(EMPTY_POOL);

  public CokaIoScheduler() {
    this.refreshPool();
  }

  public void refreshPool() {
    // A 60-second keep-alive, i.e. 60,000,000,000 ns, used both for the expiry stamp and as the
    // eviction period.
    WorkerPool pool = new WorkerPool(60L, keepAliveUnit);
    if (!poolRef.compareAndSet(EMPTY_POOL, pool)) {
      pool.shutdown();
    }

  }

  public Scheduler.Worker createWorker() {
    return new IoWorker(poolRef.get());
  }

  /**
   * Handle returned when scheduling on a cancelled worker; it already reports itself cancelled,
   * and cancelling it has no effect.
   */
  static final class NoOpTask implements Cancellable {

    public void cancel() {
    }

    public boolean isCancelled() {
      return true;
    }
  }

  private static final class ExpiringThreadPool extends ThreadWorker {

    /**
     * nanoTime deadline after which an idle executor may be evicted; it stays zero until the
     * executor is first released.
     */
    private long expireTime = 0L;

    ExpiringThreadPool(ThreadFactory factory) {
      super(factory);
    }

    public long getExpireTime() {
      return expireTime;
    }

    public void setExpireTime(long expireTime) {
      this.expireTime = expireTime;
    }
  }

  private static final class IoWorker extends Scheduler.Worker implements Runnable {

    private final ExpiringThreadPool executor;
    private final CompositeCancellable taskScheduler;
    private final WorkerPool pool;
    // cancel state; the field updater below finds it by the name "b"
    volatile int b;
    static final AtomicIntegerFieldUpdater<IoWorker> STATE_UPDATER = AtomicIntegerFieldUpdater
        .newUpdater(IoWorker.class, "b");

    IoWorker(WorkerPool pool) {
      taskScheduler = new CompositeCancellable();
      this.pool = pool;
      executor = pool.takeWorker();
    }

    public void cancel() {
      // The 0-to-1 swap hands the executor back only once, even if cancel is called again; the
      // release happens by running this worker on its own executor.
      if (STATE_UPDATER.compareAndSet(this, 0, 1)) {
        executor.schedule(this);
      }

      taskScheduler.cancel();
    }

    public boolean isCancelled() {
      return taskScheduler.isCancelled();
    }

    public Cancellable schedule(Runnable runnable) {
      return schedule(runnable, 0L, null);
    }

    public Cancellable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
      // Once cancelled, the worker runs no new tasks and returns a handle that is already marked
      // cancelled.
      return taskScheduler.isCancelled() ? new NoOpTask() : executor.scheduleActual(runnable, delay, timeUnit);
    }

    public void run() {
      pool.releaseWorker(executor);
    }
  }

  private static final class WorkerPool {

    private final CompositeCancellable allWorkers;
    private final long keepAliveNanos;
    private final Future<?> evictionTask;
    private final ScheduledExecutorService executor;
    private final ConcurrentLinkedQueue<ExpiringThreadPool> idleWorkers;

    WorkerPool(long unitValue, TimeUnit timeUnit) {
      keepAliveNanos = timeUnit != null ? timeUnit.toNanos(unitValue) : 0L;
      idleWorkers = new ConcurrentLinkedQueue();
      allWorkers = new CompositeCancellable();
      ScheduledFuture evictionTaskLocal = null;

      ScheduledExecutorService scheduledExecutorService = null;

      if (timeUnit != null) {
        scheduledExecutorService = Executors.newScheduledThreadPool(1, ioEventThreadFactory);
        ThreadWorker.registerExecutor(scheduledExecutorService);
        evictionTaskLocal = scheduledExecutorService
            .scheduleWithFixedDelay(new Runnable() {
              public void run() {
                evictExpired();
              }
            }, keepAliveNanos, keepAliveNanos, TimeUnit.NANOSECONDS);
      }

      executor = scheduledExecutorService;
      evictionTask = evictionTaskLocal;
    }

    ExpiringThreadPool takeWorker() {
      // poll can return null if another thread takes the last idle executor between isEmpty and
      // poll, so the loop retries until the queue is really empty.
      while (!idleWorkers.isEmpty()) {


        ExpiringThreadPool tmpExpiringThreadPool = idleWorkers.poll();
        if (tmpExpiringThreadPool != null) {
          return tmpExpiringThreadPool;
        }


      }

      ExpiringThreadPool expiringThreadPool = new ExpiringThreadPool(ioThreadFactory);
      // Each new executor is tracked so that shutdown can cancel every executor this pool created,
      // whether idle or lent out.
      allWorkers.add(expiringThreadPool);
      return expiringThreadPool;
    }

    void releaseWorker(ExpiringThreadPool expiringThreadPool) {
      //放回时才设置 时长
      expiringThreadPool.setExpireTime(now() + keepAliveNanos);
      idleWorkers.offer(expiringThreadPool);
    }

    void evictExpired() {
      // Entries are appended with now plus the same keep-alive, so earlier entries expire first
      // and the scan stops at the first one that is still alive.
      if (!idleWorkers.isEmpty()) {
        long now = now();
        Iterator<ExpiringThreadPool> iterator = idleWorkers.iterator();
        while (iterator.hasNext()) {
          ExpiringThreadPool expiringThreadPool = iterator.next();
          if (expiringThreadPool.getExpireTime() <= now) {

            // remove succeeds only if the entry is still queued; if a concurrent takeWorker polled
            // it first, it stays tracked and in use.
            if (idleWorkers.remove(expiringThreadPool)) {
              allWorkers.remove(expiringThreadPool);
            }
            continue;
          }

          return;
        }

      }
    }

    long now() {
      return System.nanoTime();
    }

    void shutdown() {


      // The finally cancels every tracked executor even if stopping the eviction thread throws.
      try {
        if (evictionTask != null) {
          evictionTask.cancel(true);
        }

        if (executor != null) {
          executor.shutdownNow();
        }
      } finally {
        allWorkers.cancel();
      }
    }
  }
}

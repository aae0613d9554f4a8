/*
 * Hands out workers that run tasks on a fixed ring of executors, picked round-robin. The scheduler
 * starts with a shared empty pool, and refreshPool swaps in a real one through compareAndSet. Each
 * createWorker call then takes the next executor from whichever pool is current. Workers share
 * executors with other workers, so cancelling a worker does nothing; tasks can only be cancelled
 * through the handles that schedule returns.
 */
package app.instant;

import com.nearme.scheduler.Cancellable;
import com.nearme.scheduler.CokaThreadFactory;
import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.ThreadWorker;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class CokaCpuScheduler implements Scheduler {


  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Two executors per core plus one: a 4-core device gets 9.
   */
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

  final AtomicReference<ExecutorPool> poolRef;
  /**
   * Sentinel for "no real pool yet"; refreshPool only replaces the reference while it still points
   * here.
   */
  static final ExecutorPool EMPTY_POOL = new ExecutorPool(0);
  final static CokaThreadFactory cpuThreadFactory = new CokaThreadFactory("CokaCu-");
  final static CokaExecutor singleThreadExecutor = new CokaExecutor(new CokaThreadFactory("CokaCuSt-"));

  static {
    singleThreadExecutor.cancel();
  }

  public CokaCpuScheduler() {
    poolRef = new AtomicReference<>(EMPTY_POOL);
    refreshPool();
  }

  /**
   * 根据系统当前可用的 cpu 核数，来刷新线程池
   */
  public void refreshPool() {
    ExecutorPool pool = new ExecutorPool(MAX_POOL_SIZE);
    // Only the first successful swap installs a pool; on any later call the newly built pool loses
    // and is cancelled at once, so the scheduler keeps its first executors.
    if (!poolRef.compareAndSet(EMPTY_POOL, pool)) {
      pool.shutdown();
    }
  }

  @Override
  public Scheduler.Worker createWorker() {
    return new ExecutorWorker(poolRef.get().nextExecutor());
  }

  static final class ExecutorPool {

    final int size;
    final CokaExecutor[] executors;
    long counter;

    ExecutorPool(int size) {
      this.size = size;
      executors = new CokaExecutor[size];

      for (int i = 0; i < size; i++) {
        executors[i] = new CokaExecutor(cpuThreadFactory);
      }
    }

    /**
     * 获取下一个可用的线程池
     */
    public CokaExecutor nextExecutor() {
      if (size == 0) {
        return singleThreadExecutor;
      } else {
        // Round-robin by a running counter: with size 9, counter 10 picks executors[1] and the
        // counter moves on to 11.
        return executors[(int) (counter++ % size)];
      }
    }

    /**
     * 停止所有的执行器
     */
    public void shutdown() {
      for (CokaExecutor executor : executors) {
        executor.cancel();
      }
    }
  }

  static final class CokaExecutor extends ThreadWorker {

    CokaExecutor(ThreadFactory threadFactory) {
      super(threadFactory);
    }
  }

  private static class ExecutorWorker extends Scheduler.Worker {

    private final CokaExecutor executor;

    ExecutorWorker(CokaExecutor executor) {
      this.executor = executor;
    }

    @Override
    public Cancellable schedule(Runnable runnable) {
      return executor.scheduleActual(runnable, 0L, null);
    }

    @Override
    public Cancellable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
      return executor.scheduleActual(runnable, delay, timeUnit);
    }

    @Override
    public void cancel() {
      //nothing to do
    }

    @Override
    public boolean isCancelled() {
      return false;
    }
  }

}

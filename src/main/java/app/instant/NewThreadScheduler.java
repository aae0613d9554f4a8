/*
 * Singleton scheduler that builds every worker as a new ThreadWorker from one shared thread
 * factory.
 */
package app.instant;

import com.nearme.scheduler.CokaThreadFactory;
import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.ThreadWorker;

public final class NewThreadScheduler implements Scheduler {

  private static final CokaThreadFactory threadFactory = new CokaThreadFactory("CokaNew-");

  private final static NewThreadScheduler INSTANCE = new NewThreadScheduler();

  private NewThreadScheduler() {
  }

  public static NewThreadScheduler getInstance() {
    return INSTANCE;
  }

  public Scheduler.Worker createWorker() {
    // No pooling: each call creates a separate worker.
    return new ThreadWorker(threadFactory);
  }
}

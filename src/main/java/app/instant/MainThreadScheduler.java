/*
 * Runs tasks on a given Looper's thread by posting them through one shared Handler. Each worker
 * tags the messages it posts with itself, so cancelling the worker removes all of its pending
 * tasks at once. Each returned task handle removes only its own callback.
 */
package app.instant;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nearme.scheduler.Cancellable;
import com.nearme.scheduler.Scheduler;

import java.util.concurrent.TimeUnit;

public class MainThreadScheduler implements Scheduler {
  private final Handler handler;

  public MainThreadScheduler(final Looper looper) {
    handler = new Handler(looper);
  }

  public Scheduler.Worker createWorker() {
    return new HandlerWorker(handler);
  }

  static final class CancelledTask implements Cancellable {

    public void cancel() {
    }

    public boolean isCancelled() {
      return true;
    }
  }

  static final class HandlerTask implements Cancellable, Runnable {

    private final Runnable runnable;
    private volatile boolean cancelled;
    private final Handler handler;

    HandlerTask(final Runnable runnable, final Handler handler) {
      this.runnable = runnable;
      this.handler = handler;
    }

    public void run() {
      try {
        runnable.run();
      } catch (Throwable throwable) {
        final Thread thread = Thread.currentThread();
        // The error goes to the current thread's uncaught-exception handler instead of propagating
        // out of run.
        thread.getUncaughtExceptionHandler().uncaughtException(thread, throwable);
      }
    }

    public void cancel() {
      cancelled = true;
      handler.removeCallbacks(this);
    }

    public boolean isCancelled() {
      return cancelled;
    }
  }

  static class HandlerWorker extends Scheduler.Worker {
    private final Handler handler;
    private volatile boolean disposed;

    HandlerWorker(final Handler handler) {
      this.handler = handler;
    }

    public Cancellable schedule(final Runnable runnable) {
      return schedule(runnable, 0, TimeUnit.MILLISECONDS);
    }

    public Cancellable schedule(final Runnable runnable, final long delay, final TimeUnit timeUnit) {
      if (disposed) {
        return new CancelledTask();
      }
      final HandlerTask handlerTask = new HandlerTask(runnable, handler);
      final Message message = Message.obtain(handler, handlerTask);
      // The tag lets removeCallbacksAndMessages(this) in cancel find this message.
      message.obj = this;

      // The delay is converted to milliseconds: 2 seconds becomes 2000 ms.
      handler.sendMessageDelayed(message, timeUnit.toMillis(delay));

      //避免并发问题
      if (disposed) {
        // If cancel ran between the first check and the send, the bulk removal may have missed
        // this message, so it is removed here and a cancelled handle is returned.
        handler.removeCallbacks(handlerTask);
        return new CancelledTask();
      }
      return handlerTask;
    }

    public void cancel() {
      disposed = true;
      handler.removeCallbacksAndMessages(this);
    }

    public boolean isCancelled() {
      return disposed;
    }
  }


}

/*
 * Offers two shared schedulers: an io one that runs tasks on a fixed thread pool, and a main one
 * that runs them on Android's main thread. Observable asks a scheduler for its worker and hands
 * each delivery to it.
 */
package com.heytap.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.jvm.JvmStatic

class Scheduler private constructor(
    private val onMain : Boolean = false
) {

    companion object {

        private val ioScheduler = Scheduler()

        private val mainScheduler = Scheduler(true)

        /**
         * Five threads shared by every io worker and by execute; further tasks wait in the pool's
         * queue.
         */
        private var ioExecutor: ExecutorService = Executors.newFixedThreadPool(5)

        @JvmStatic
        fun getInstance() = ioScheduler

        fun execute(task: Runnable) {
            ioExecutor.execute(task)
        }

        /**
         * Runs the action on the main thread: at once when called there, else posted.
         */
        fun runOnMain(action: () -> Unit) {
            mainScheduler.worker.execute(Runnable(action))
        }

    }

    /**
     * Lazy, so the Handler is only created when the main worker is first used.
     */
    private val mainWorker by lazy { HandlerWorker() }

    val worker : Worker
        get() {
            return if (onMain) {
                mainWorker
            }else{
                // A new wrapper on each access, but all of them wrap the same pool, so no threads
                // are created here.
                ExecutorWorker(ioExecutor)
            }
        }

    interface Worker {

        fun execute(action: Runnable)

    }

    class ExecutorWorker(private val executor: Executor) : Worker {
        override fun execute(action: Runnable) {
            executor.execute(action)
        }
    }

    class HandlerWorker : Worker {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(action: Runnable) {
            // Running inline on the main thread keeps the caller's ordering; other threads post to
            // the main looper's queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post(Runnable { action.run() })
            }
        }
    }

}

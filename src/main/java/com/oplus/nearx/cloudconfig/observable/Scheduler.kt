/*
 * Chooses where work runs: the io scheduler hands tasks to a shared pool of five threads, and the
 * main scheduler runs them on the Android main looper. createWorker returns a worker for the
 * matching side.
 */
package com.oplus.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Scheduler private constructor(private val onMain: Boolean = false) {

    /**
     * Created on first use and reused, so each scheduler holds one main-thread worker.
     */
    private val mainWorkerLazy: MainThreadWorker by lazy { MainThreadWorker() }

    companion object {

        private val ioScheduler = Scheduler(false)
        private val mainScheduler = Scheduler(true)

        private var ioExecutor: ExecutorService = Executors.newFixedThreadPool(5)

        fun execute(task: Runnable) {
            ioExecutor.execute(task)
        }
    }

    fun createWorker(): Worker {
        return if (onMain) {
            getMainWorker()
        } else {
            // A new worker on each call, but all of them share the one io pool.
            ExecutorWorker(ioExecutor)
        }
    }

    private fun getMainWorker(): MainThreadWorker {
        return mainWorkerLazy
    }

    interface Worker {
        fun execute(action: Runnable)
    }

    class ExecutorWorker(private val executor: Executor) : Worker {
        override fun execute(action: Runnable) {
            executor.execute(action)
        }
    }

    class MainThreadWorker : Worker {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(action: Runnable) {
            // Runs inline when already on the main thread; otherwise posts to the main looper's
            // queue.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post { action.run() }
            }
        }
    }
}

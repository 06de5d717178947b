// Stand-in of the host SDK's core: runs an instance's jobs, in order, on a background thread.
package com.moengage.core.internal.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class Job(val tag: String, val isSynchronous: Boolean, val block: () -> Unit)

class TaskHandler {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun submit(job: Job) {
        executor.submit(job.block)
    }

    fun submitRunnable(runnable: Runnable) {
        executor.submit(runnable)
    }
}

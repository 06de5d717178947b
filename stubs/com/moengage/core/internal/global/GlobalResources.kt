// Stand-in of the host SDK's core: the shared executor and the app's push pre-process listener.
package com.moengage.core.internal.global

import android.os.Bundle
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object GlobalResources {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** Set by the app to see each push payload before the SDK handles it. */
    @Volatile
    var preProcessListener: ((Bundle) -> Unit)? = null
}

fun notifyPreProcessListenerIfRequired(payload: Bundle) {
    GlobalResources.preProcessListener?.invoke(payload)
}

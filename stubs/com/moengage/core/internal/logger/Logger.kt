// Stand-in of the host SDK's core: a logger that writes to android.util.Log.
package com.moengage.core.internal.logger

import android.util.Log
import com.moengage.core.LogLevel

class Logger {

    fun log(logLevel: Int = LogLevel.VERBOSE, throwable: Throwable? = null, message: () -> String) {
        print(logLevel, throwable, message)
    }

    companion object {
        private const val TAG = "PushCore"

        fun print(logLevel: Int = LogLevel.VERBOSE, throwable: Throwable? = null, message: () -> String) {
            if (logLevel == LogLevel.ERROR) Log.e(TAG, message(), throwable) else Log.v(TAG, message(), throwable)
        }
    }
}

// Stand-in of the host SDK's core: the log levels its logger takes.
package com.moengage.core

object LogLevel {
    const val ERROR: Int = 1
    const val VERBOSE: Int = 5
}

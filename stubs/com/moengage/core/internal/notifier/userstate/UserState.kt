// Stand-in of the host SDK's core: user state changes announced to the modules.
package com.moengage.core.internal.notifier.userstate

enum class UserState { LOGOUT_STARTED }

data class UserStateData(val state: UserState, val shouldHandleAsync: Boolean)

interface UserStateObserver {
    fun onStateChange(data: UserStateData)
}

// Stand-in of the host SDK's core: the older names of the user state types.
package com.moengage.core.internal.notifier.state

typealias State = com.moengage.core.internal.notifier.userstate.UserState
typealias UserStateData = com.moengage.core.internal.notifier.userstate.UserStateData
typealias UserStateObserver = com.moengage.core.internal.notifier.userstate.UserStateObserver

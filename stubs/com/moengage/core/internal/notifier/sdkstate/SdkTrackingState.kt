// Stand-in of the host SDK's core: SDK tracking state changes announced to the modules.
package com.moengage.core.internal.notifier.sdkstate

enum class SdkTrackingState { SDK_DE_INITIALISED }

data class SdkTrackingStateData(val state: SdkTrackingState, val shouldHandleAsync: Boolean)

interface SdkTrackingStateObserver {
    fun onStateChange(data: SdkTrackingStateData)
}

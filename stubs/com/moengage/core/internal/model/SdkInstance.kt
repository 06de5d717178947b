// Stand-in of the host SDK's core: one initialised SDK instance and what it hands its modules.
package com.moengage.core.internal.model

import com.moengage.core.internal.executor.TaskHandler
import com.moengage.core.internal.logger.Logger
import com.moengage.core.internal.remoteconfig.RemoteConfig

class InstanceMeta(val instanceId: String)

class SdkInstance(val instanceMeta: InstanceMeta, val remoteConfig: RemoteConfig) {
    val logger = Logger()
    val taskHandler = TaskHandler()
}

package com.moengage.richnotification.internal

import com.moengage.core.internal.global.GlobalResources
import com.moengage.core.internal.model.InstanceMeta
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.remoteconfig.PushConfig
import com.moengage.core.internal.remoteconfig.RemoteConfig
import java.util.UUID

internal fun newSdkInstance(whiteListedOems: Set<String> = emptySet()) =
    SdkInstance(InstanceMeta(UUID.randomUUID().toString()), RemoteConfig(PushConfig(whiteListedOems)))

internal fun richPush(collapsed: String, expanded: String) =
    """{"richPush":{"collapsed":{"type":"$collapsed"},"expanded":{"type":"$expanded"}}}"""

/** Waits until the global executor and then the instance's task handler have run all they hold. */
internal fun SdkInstance.waitForTasks() {
    GlobalResources.executor.submit {}.get()
    taskHandler.executor.submit {}.get()
}

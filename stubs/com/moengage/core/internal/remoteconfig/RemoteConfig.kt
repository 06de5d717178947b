// Stand-in of the host SDK's core: the remote settings the module reads.
package com.moengage.core.internal.remoteconfig

class PushConfig(val whiteListedOems: Set<String>)

class RemoteConfig(val pushConfig: PushConfig)

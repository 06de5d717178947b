// Stand-in of the host SDK's push module: the service that takes notification intents.
package com.moengage.pushbase.internal

import android.app.Service
import android.content.Intent
import android.os.IBinder

class MoEPushWorker : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

// Stand-in of the host SDK's core: device and PendingIntent helpers.
package com.moengage.core.internal.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import java.util.concurrent.atomic.AtomicInteger

private val uniqueNumber = AtomicInteger(System.currentTimeMillis().toInt())

fun deviceManufacturer(): String = Build.MANUFACTURER

fun getPendingIntentService(context: Context, requestCode: Int, intent: Intent): PendingIntent =
    PendingIntent.getService(
        context, requestCode, intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

fun getUniqueNumber(): Int = uniqueNumber.incrementAndGet()

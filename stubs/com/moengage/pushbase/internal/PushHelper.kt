// Stand-in of the host SDK's push module: keeps the SDK instances and each one's campaign payloads,
// and posts a campaign's notification.
package com.moengage.pushbase.internal

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.moengage.core.internal.model.SdkInstance

/** The payload key that names the SDK instance a campaign belongs to. */
const val SDK_INSTANCE_ID = "sdk_instance_id"

class PushHelper private constructor() {
    private val sdkInstances = mutableMapOf<String, SdkInstance>()
    private val campaigns = mutableMapOf<String, MutableMap<String, Bundle>>()

    fun addSdkInstance(sdkInstance: SdkInstance) {
        synchronized(this) { sdkInstances[sdkInstance.instanceMeta.instanceId] = sdkInstance }
    }

    fun getSdkInstanceForPayload(payload: Bundle): SdkInstance? =
        synchronized(this) { sdkInstances[payload.getString(SDK_INSTANCE_ID)] }

    /** Stores the campaign's payload and posts its notification; a payload with moe_re_notify posts it again. */
    fun handlePushPayload(context: Context, payload: Bundle) {
        val sdkInstance = getSdkInstanceForPayload(payload) ?: return
        val campaignId = payload.getString("gcm_campaign_id") ?: return
        if (!payload.containsKey(NOTIFICATION_TAG)) payload.putString(NOTIFICATION_TAG, "tag_$campaignId")
        synchronized(this) {
            campaigns.getOrPut(sdkInstance.instanceMeta.instanceId) { mutableMapOf() }[campaignId] = payload
        }
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT)
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(payload.getString("gcm_title"))
            .setOnlyAlertOnce(payload.getBoolean("moe_re_notify"))
            .build()
        notificationManager.notify(payload.getNotificationTagFromBundle(), 17987, notification)
    }

    fun getCampaignPayloadForCampaignId(context: Context, sdkInstance: SdkInstance, campaignId: String): Bundle? =
        synchronized(this) { campaigns[sdkInstance.instanceMeta.instanceId]?.get(campaignId) }

    fun getCampaignPayloadsForActiveCampaigns(context: Context, sdkInstance: SdkInstance): List<Bundle> =
        synchronized(this) { campaigns[sdkInstance.instanceMeta.instanceId]?.values?.toList().orEmpty() }

    companion object {
        private const val CHANNEL_ID = "push_default"
        private val instance = PushHelper()

        fun getInstance(): PushHelper = instance
    }
}

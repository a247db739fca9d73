// Stand-in for the Airbridge SDK's advertising-id source: the SDK's own UUID plus the store ad ids the device offers.
package co.ab180.airbridge.internal.device

import android.content.SharedPreferences
import java.util.UUID

/** The ad ids are those the device offers; null where it has no such service. */
class AdvertisingIdSource(
    private val prefs: SharedPreferences,
    private val google: AdvertisingId? = null,
    private val huawei: AdvertisingId? = null
) {
    /** Made on the first read and kept in SharedPreferences, so every later read gives the same. */
    val airbridgeGeneratedUuid: String
        get() = synchronized(prefs) {
            prefs.getString(KEY_UUID, null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_UUID, it).apply() }
        }

    fun uuid(): String = airbridgeGeneratedUuid

    fun googleAdvertisingId(): AdvertisingId? = google

    fun huaweiAdvertisingId(): AdvertisingId? = huawei

    private companion object {
        const val KEY_UUID = "uuid"
    }
}

/** An ad id as a store service reports it; either field may be missing. */
data class AdvertisingId(val id: String?, val isLimitAdTrackingEnabled: Boolean?)

// Stand-in for the Airbridge SDK's install-referrer source: the referrer each app store gave, if any.
package co.ab180.airbridge.internal.device

/** Null for a store that gave no referrer. */
class InstallReferrerSource(
    private val google: InstallReferrer? = null,
    private val galaxyStore: InstallReferrer? = null,
    private val huawei: InstallReferrer? = null,
    private val oneStore: InstallReferrer? = null
) {
    fun googleReferrer(): InstallReferrer? = google

    fun galaxyStoreReferrer(): InstallReferrer? = galaxyStore

    fun huaweiReferrer(): InstallReferrer? = huawei

    fun oneStoreReferrer(): InstallReferrer? = oneStore
}

data class InstallReferrer(
    val referrer: String?,
    val installBeginTimestamp: Long,
    val referrerClickTimestamp: Long
)

// Stand-in for the Airbridge SDK's ReferrerDetails: one store's install referrer and its two timestamps.
package co.ab180.airbridge

data class ReferrerDetails(
    val referrer: String?,
    val installBeginTimestamp: Long,
    val referrerClickTimestamp: Long
)

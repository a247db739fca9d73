// Stand-in for the Airbridge SDK's AdvertisingIdInfo: an advertising id and its limit-ad-tracking flag.
package co.ab180.airbridge

data class AdvertisingIdInfo(val id: String, val isLimitAdTrackingEnabled: Boolean)

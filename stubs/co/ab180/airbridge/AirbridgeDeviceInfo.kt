// Stand-in for the Airbridge SDK's AirbridgeDeviceInfo interface: device ids, referrers, attribution and aliases.
package co.ab180.airbridge

interface AirbridgeDeviceInfo {
    fun clearDeviceAlias()
    fun getAirbridgeGeneratedUUID(): String
    suspend fun getAttributionResult(): Map<String, String>
    fun getAttributionResult(callback: AirbridgeCallback<Map<String, String>>)
    suspend fun getGalaxyStoreInstallReferrerDetails(): ReferrerDetails?
    fun getGalaxyStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>)
    suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo
    fun getGoogleAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo>)
    suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails?
    fun getGoogleInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>)
    suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo
    fun getHuaweiAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo>)
    suspend fun getHuaweiInstallReferrerDetails(): ReferrerDetails?
    fun getHuaweiInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>)
    suspend fun getOneStoreInstallReferrerDetails(): ReferrerDetails?
    fun getOneStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>)
    suspend fun getUUID(): String
    fun getUUID(callback: AirbridgeCallback<String>)
    fun removeDeviceAlias(alias: String)
    fun setDeviceAlias(alias: String, value: String)
}

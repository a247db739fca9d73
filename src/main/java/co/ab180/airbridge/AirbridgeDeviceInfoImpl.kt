/*
 * Exposes device identifiers, install referrers, attribution results and device aliases by
 * delegating each request to one of four injected sources. Every query has a suspend form that
 * does the lookup and, for referrers and advertising IDs, maps the source's result into a public
 * value type. Each callback form wraps its suspend form: it launches a coroutine on the main
 * dispatcher in GlobalScope, awaits the lookup, then calls onSuccess followed by onComplete.
 * Callbacks therefore run on the main thread, in that order. Alias calls pass straight through to
 * the alias manager, and no state is kept here.
 */
package co.ab180.airbridge

import co.ab180.airbridge.internal.AttributionSource
import co.ab180.airbridge.internal.device.AdvertisingIdSource
import co.ab180.airbridge.internal.device.InstallReferrerSource
import co.ab180.airbridge.internal.user.alias.AliasManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Holds only the four injected sources and no mutable state of its own.
 */
internal class AirbridgeDeviceInfoImpl(
    private val advertisingIdSource: AdvertisingIdSource,
    private val installReferrerSource: InstallReferrerSource,
    private val attributionSource: AttributionSource,
    private val aliasManager: AliasManager
) : AirbridgeDeviceInfo {

    override fun clearDeviceAlias() {
        aliasManager.clearDeviceAlias()
    }

    override fun getAirbridgeGeneratedUUID(): String {
        // This is read synchronously as a property, so unlike the other lookups it has no suspend
        // or callback variant.
        return advertisingIdSource.airbridgeGeneratedUuid
    }

    override suspend fun getAttributionResult(): Map<String, String> {
        return attributionSource.getAttributionResult()
    }

    override fun getAttributionResult(callback: AirbridgeCallback<Map<String, String>>) {
        // GlobalScope ties this coroutine to no caller's scope, and onComplete is reached only
        // after onSuccess has returned.
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getAttributionResult())
            callback.onComplete()
        }
    }

    override suspend fun getGalaxyStoreInstallReferrerDetails(): ReferrerDetails? {
        // A null from the source means that store has no referrer, and the early return passes
        // that null out instead of building details.
        val referrer = installReferrerSource.galaxyStoreReferrer()
            ?: return null

        // Copies only the referrer string and the two timestamps from the source's result into the
        // public type.
        return ReferrerDetails(
            referrer.referrer,
            referrer.installBeginTimestamp,
            referrer.referrerClickTimestamp
        )
    }

    override fun getGalaxyStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getGalaxyStoreInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getGoogleAdvertisingIdInfo(): AdvertisingIdInfo {
        val result = advertisingIdSource.googleAdvertisingId()
        // A null source result falls back to defaults for both fields, so unlike the referrer
        // lookups this never returns null; for example, a null result gives a limit-ad-tracking
        // flag of false.
        val id = result?.id ?: ""
        val limitAdTracking = result?.isLimitAdTrackingEnabled ?: false

        return AdvertisingIdInfo(id, limitAdTracking)
    }

    override fun getGoogleAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getGoogleAdvertisingIdInfo())
            callback.onComplete()
        }
    }

    override suspend fun getGoogleInstallReferrerDetails(): ReferrerDetails? {
        // This uses the same mapping and null handling as the Galaxy Store lookup, reading from
        // the Google referrer instead.
        val referrer = installReferrerSource.googleReferrer()
            ?: return null

        return ReferrerDetails(
            referrer.referrer,
            referrer.installBeginTimestamp,
            referrer.referrerClickTimestamp
        )
    }

    override fun getGoogleInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getGoogleInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getHuaweiAdvertisingIdInfo(): AdvertisingIdInfo {
        val result = advertisingIdSource.huaweiAdvertisingId()
        // This applies the same fallbacks as the Google advertising ID lookup, reading from the
        // Huawei source.
        val id = result?.id ?: ""
        val limitAdTracking = result?.isLimitAdTrackingEnabled ?: false

        return AdvertisingIdInfo(id, limitAdTracking)
    }

    override fun getHuaweiAdvertisingIdInfo(callback: AirbridgeCallback<AdvertisingIdInfo>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getHuaweiAdvertisingIdInfo())
            callback.onComplete()
        }
    }

    override suspend fun getHuaweiInstallReferrerDetails(): ReferrerDetails? {
        // This follows the same null-or-copy rule as the other store referrer lookups.
        val referrer = installReferrerSource.huaweiReferrer()
            ?: return null

        return ReferrerDetails(
            referrer.referrer,
            referrer.installBeginTimestamp,
            referrer.referrerClickTimestamp
        )
    }

    override fun getHuaweiInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getHuaweiInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getOneStoreInstallReferrerDetails(): ReferrerDetails? {
        // This follows the same null-or-copy rule, reading the One Store referrer.
        val referrer = installReferrerSource.oneStoreReferrer()
            ?: return null

        return ReferrerDetails(
            referrer.referrer,
            referrer.installBeginTimestamp,
            referrer.referrerClickTimestamp
        )
    }

    override fun getOneStoreInstallReferrerDetails(callback: AirbridgeCallback<ReferrerDetails>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getOneStoreInstallReferrerDetails())
            callback.onComplete()
        }
    }

    override suspend fun getUUID(): String {
        // Unlike getAirbridgeGeneratedUUID, which reads a property, this suspends on the source's
        // uuid() call.
        return advertisingIdSource.uuid()
    }

    override fun getUUID(callback: AirbridgeCallback<String>) {
        GlobalScope.launch(Dispatchers.Main) {
            callback.onSuccess(getUUID())
            callback.onComplete()
        }
    }

    override fun removeDeviceAlias(alias: String) {
        // The alias name is forwarded to the manager unchanged.
        aliasManager.removeDeviceAlias(alias)
    }

    override fun setDeviceAlias(alias: String, value: String) {
        // The alias and its value both go to the manager exactly as given.
        aliasManager.setDeviceAlias(alias, value)
    }
}

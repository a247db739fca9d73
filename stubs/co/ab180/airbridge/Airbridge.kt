// Stand-in for the Airbridge SDK's entry point: wires the SDK's parts at init and logs each tracked event.
package co.ab180.airbridge

import android.app.Application
import android.content.Context
import android.util.Log
import co.ab180.airbridge.event.Event
import co.ab180.airbridge.event.StandardEventCategory
import co.ab180.airbridge.internal.AttributionSource
import co.ab180.airbridge.internal.Logger
import co.ab180.airbridge.internal.Reporter
import co.ab180.airbridge.internal.ReporterImpl
import co.ab180.airbridge.internal.Sender
import co.ab180.airbridge.internal.device.AdvertisingIdSource
import co.ab180.airbridge.internal.device.InstallReferrerSource
import co.ab180.airbridge.internal.user.alias.AliasManager
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Instead of uploading, each tracked event becomes one log line under the tag "Airbridge" holding
 * its category, value, attributes, the current user and the device aliases.
 */
object Airbridge {
    private const val TAG = "Airbridge"
    private const val PREFS = "airbridge"
    private const val ALIAS_PREFS = "airbridge_alias"

    private var reporter: Reporter? = null
    private var deviceInfo: AirbridgeDeviceInfo? = null
    private var aliases: AliasManager? = null
    private var user = AirbridgeUser()

    /**
     * May run again (every app start calls it): the previous reporter is detached and closed and
     * Koin is restarted with the new config, while the UUID and aliases stay in SharedPreferences.
     * The current user lives only in memory, so it starts empty as in a new process.
     */
    @JvmStatic
    fun init(app: Application, config: AirbridgeConfig) = synchronized(this) {
        reporter?.let {
            Logger.removeInterceptor(it.interceptor)
            it.close()
        }
        stopKoin()
        user = AirbridgeUser()
        val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val koin = startKoin {
            modules(module {
                single { config }
                single { Sender(get()) }
                single<Reporter> { ReporterImpl() }
                single { AliasManager(app.getSharedPreferences(ALIAS_PREFS, Context.MODE_PRIVATE)) }
            })
        }.koin
        val newReporter = koin.get<Reporter>()
        Logger.addInterceptor(newReporter.interceptor)
        reporter = newReporter
        val aliasManager = koin.get<AliasManager>()
        aliases = aliasManager
        // This device offers no advertising-id or referrer service to the stand-in, and no server
        // sends an attribution, so the sources start empty.
        deviceInfo = AirbridgeDeviceInfoImpl(
            AdvertisingIdSource(prefs),
            InstallReferrerSource(),
            AttributionSource(emptyMap()),
            aliasManager
        )
        if (config.appName.isBlank() || config.appToken.isBlank()) {
            Logger.e("init: app name or app token is empty")
        }
    }

    @JvmStatic
    fun getDeviceInfo(): AirbridgeDeviceInfo = synchronized(this) {
        deviceInfo ?: throw IllegalStateException("Airbridge.init has not run")
    }

    /** Works before init too; the user travels with every later event. */
    @JvmStatic
    fun getCurrentUser(): AirbridgeUser = synchronized(this) { user }

    /** Replaces the current user with an empty one, so later events carry no identity. */
    @JvmStatic
    fun expireUser() = synchronized(this) {
        user = AirbridgeUser()
    }

    @JvmStatic
    fun trackEvent(category: String) = trackEvent(Event(category))

    @JvmStatic
    fun trackEvent(category: StandardEventCategory) = trackEvent(Event(category))

    /** Drops the event, with a warning, before init and, with an error, when it has no category. */
    @JvmStatic
    fun trackEvent(event: Event) = synchronized(this) {
        val aliasManager = aliases
        if (aliasManager == null) {
            Logger.w("trackEvent before init: ${event.category} dropped")
            return@synchronized
        }
        if (event.category.isBlank()) {
            Logger.e("trackEvent: event without a category dropped")
            return@synchronized
        }
        Log.i(TAG, "event=${event.category} value=${event.value}"
                + " semanticAttributes=${event.semanticAttributes}"
                + " customAttributes=${event.customAttributes} user=$user"
                + " deviceAliases=${aliasManager.getDeviceAliases()}")
    }
}

// Stand-in for the Airbridge SDK's alias manager: keeps the device aliases in SharedPreferences.
package co.ab180.airbridge.internal.user.alias

import android.content.SharedPreferences

class AliasManager(private val prefs: SharedPreferences) {
    fun setDeviceAlias(alias: String, value: String) {
        prefs.edit().putString(alias, value).apply()
    }

    fun removeDeviceAlias(alias: String) {
        prefs.edit().remove(alias).apply()
    }

    fun clearDeviceAlias() {
        prefs.edit().clear().apply()
    }

    /** The aliases now kept; each tracked event carries them. */
    fun getDeviceAliases(): Map<String, String> = prefs.all.mapValues { it.value.toString() }
}

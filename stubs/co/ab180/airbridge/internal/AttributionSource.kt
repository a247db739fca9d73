// Stand-in for the Airbridge SDK's attribution source: holds the attribution result the server would send.
package co.ab180.airbridge.internal

class AttributionSource(private val result: Map<String, String>) {
    fun getAttributionResult(): Map<String, String> = HashMap(result)
}

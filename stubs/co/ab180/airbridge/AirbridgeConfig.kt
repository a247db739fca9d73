// Stand-in for the Airbridge SDK's AirbridgeConfig: the app's name and token plus the error-log switch.
package co.ab180.airbridge

class AirbridgeConfig private constructor(
    val appName: String,
    val appToken: String,
    private val errorLogCollectionEnabled: Boolean
) {
    fun isErrorLogCollectionEnabled(): Boolean = errorLogCollectionEnabled

    /** Error-log collection is on unless switched off. */
    class Builder(private val appName: String, private val appToken: String) {
        private var errorLogCollectionEnabled = true

        fun setErrorLogCollectionEnabled(enabled: Boolean): Builder = apply {
            errorLogCollectionEnabled = enabled
        }

        fun build(): AirbridgeConfig = AirbridgeConfig(appName, appToken, errorLogCollectionEnabled)
    }
}

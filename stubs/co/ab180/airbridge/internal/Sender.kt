// Stand-in for the Airbridge SDK's error-log uploader: keeps the records and, on flush, logs them instead of uploading.
package co.ab180.airbridge.internal

import android.util.Log
import co.ab180.airbridge.AirbridgeConfig

class Sender(private val config: AirbridgeConfig) {
    private val records = ArrayList<String>()

    fun send(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
        // Logcat's letters, indexed by priority: 6 (ERROR) gives 'E', 7 (ASSERT) gives 'A'.
        val level = "??VDIWEA".getOrElse(priority) { '?' }
        val record = "$level/$tag: $message" + (throwable?.let { " ($it)" } ?: "")
        synchronized(records) {
            records.add(record)
        }
    }

    /** Each record kept so far becomes one line under the tag "AirbridgeSender", then is dropped. */
    fun flush() {
        val batch = synchronized(records) {
            ArrayList(records).also { records.clear() }
        }
        for (record in batch) {
            Log.i(TAG, "upload for ${config.appName}: $record")
        }
    }

    companion object {
        const val TAG = "AirbridgeSender"
    }
}

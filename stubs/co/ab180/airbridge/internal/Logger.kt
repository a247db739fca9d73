// Stand-in for the Airbridge SDK's internal Logger: writes to logcat and hands each record to its interceptors.
package co.ab180.airbridge.internal

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

object Logger {
    const val TAG = "AirbridgeLogger"

    private val interceptors = CopyOnWriteArrayList<LogInterceptor>()

    /** Sees every record, with its android.util.Log priority. */
    abstract class LogInterceptor {
        abstract fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?)
    }

    @JvmStatic
    fun addInterceptor(interceptor: LogInterceptor) {
        interceptors.add(interceptor)
    }

    @JvmStatic
    fun removeInterceptor(interceptor: LogInterceptor) {
        interceptors.remove(interceptor)
    }

    @JvmStatic
    fun w(message: String) = log(Log.WARN, message)

    @JvmStatic
    fun e(message: String) = log(Log.ERROR, message)

    private fun log(priority: Int, message: String) {
        Log.println(priority, TAG, message)
        for (interceptor in interceptors) {
            interceptor.log(priority, TAG, message, null)
        }
    }
}

/*
 * Passes error-level log records to a Sender on a background runner, and lets callers ask the
 * Sender to flush. Closing the reporter makes later log calls drop their records and then closes
 * the runner.
 */
package co.ab180.airbridge.internal

import android.util.Log
import co.ab180.airbridge.AirbridgeConfig
import co.ab180.airbridge.internal.runner.Runner
import org.koin.java.KoinJavaComponent
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

internal class ReporterImpl : Reporter {
    private val config: AirbridgeConfig by KoinJavaComponent.inject(AirbridgeConfig::class.java)
    private val sender: Sender by KoinJavaComponent.inject(Sender::class.java)
    /**
     * Set only by close() and read on every log call; once true, records are dropped before any
     * work is queued.
     */
    private val closed = AtomicBoolean(false)
    private val runner = Runner("report-runner")

    // Forwards error-level logs to the sender while collection is enabled and the reporter is open
    override val interceptor: Logger.LogInterceptor = object : Logger.LogInterceptor() {
        override fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
            if (!config.isErrorLogCollectionEnabled()) {
                return
            }
            // Log.ERROR is 6, so WARN (5) returns here while ASSERT (7) still goes through.
            if (priority < Log.ERROR) {
                return
            }
            if (closed.get()) {
                return
            }

            runner.execute {
                sender.send(priority, tag, message, throwable)
            }
        }
    }

    override fun close() {
        closed.set(true)
        runner.close()
    }

    /**
     * Hands back the runner's Job so a caller can wait for the flush to finish.
     */
    override fun report(): Job {
        return runner.execute {
            sender.flush()
        }
    }
}

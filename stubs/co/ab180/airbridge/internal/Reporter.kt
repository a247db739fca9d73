// Stand-in for the Airbridge SDK's Reporter interface: the error reporter that ReporterImpl implements.
package co.ab180.airbridge.internal

import kotlinx.coroutines.Job

interface Reporter {
    /** Added to Logger so that the SDK's own records reach the reporter. */
    val interceptor: Logger.LogInterceptor

    fun close()

    /** Flushes what was sent so far; the Job ends when the flush is done. */
    fun report(): Job
}

// Stand-in for the Airbridge SDK's Runner: one named background thread that runs blocks in order.
package co.ab180.airbridge.internal.runner

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

class Runner(name: String) {
    private val executor = Executors.newSingleThreadExecutor { Thread(it, name).apply { isDaemon = true } }
    private val scope = CoroutineScope(SupervisorJob() + executor.asCoroutineDispatcher()
            + CoroutineExceptionHandler { _, e -> Log.w(name, "block failed", e) })

    /** After close the block never runs and the Job comes back already cancelled. */
    fun execute(block: () -> Unit): Job {
        if (!scope.isActive) {
            return Job().apply { cancel() }
        }
        return scope.launch { block() }
    }

    /** Cancels the blocks not yet run and ends the thread. */
    fun close() {
        scope.cancel()
        executor.shutdown()
    }
}

// Stand-in for the Airbridge SDK's AirbridgeCallback: receives one look-up result, then completion.
package co.ab180.airbridge

interface AirbridgeCallback<T> {
    /** The value is null when the look-up found nothing (e.g. no referrer from that store). */
    fun onSuccess(result: T?)

    fun onComplete()
}

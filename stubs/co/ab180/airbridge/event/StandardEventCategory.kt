// Stand-in for the Airbridge SDK's StandardEventCategory: the standard events this app tracks.
package co.ab180.airbridge.event

enum class StandardEventCategory {
    SIGN_UP,
    SIGN_IN,
    SIGN_OUT,
    ORDER_COMPLETED
}

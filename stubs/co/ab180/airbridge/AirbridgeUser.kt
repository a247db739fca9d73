// Stand-in for the Airbridge SDK's current-user record: the identity attached to tracked events.
package co.ab180.airbridge

/** Fields may be null: callers pass whatever the login reply held. */
data class AirbridgeUser(
    var id: String? = null,
    var email: String? = null,
    var phone: String? = null
)

// Stand-in for the Airbridge SDK's SemanticAttributes: the typed attributes of a standard event.
package co.ab180.airbridge.event.model

data class SemanticAttributes(
    var products: List<Product>? = null,
    var currency: String? = null,
    var inAppPurchased: Boolean? = null
)

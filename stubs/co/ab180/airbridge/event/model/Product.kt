// Stand-in for the Airbridge SDK's Product: one purchased item in an event's semantic attributes.
package co.ab180.airbridge.event.model

data class Product(
    var id: String? = null,
    var name: String? = null,
    var quantity: Int? = null,
    var currency: String? = null,
    var price: Number? = null,
    var position: Int? = null
)

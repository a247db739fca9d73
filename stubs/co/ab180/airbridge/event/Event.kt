// Stand-in for the Airbridge SDK's Event: a named or standard event with a value and attributes.
package co.ab180.airbridge.event

import co.ab180.airbridge.event.model.SemanticAttributes

class Event(val category: String) {
    constructor(category: StandardEventCategory) : this(category.name)

    var value: Number? = null
    var semanticAttributes: SemanticAttributes? = null
    var customAttributes: Map<String, Any?>? = null
}

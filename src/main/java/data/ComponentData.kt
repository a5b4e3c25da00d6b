package data

/** Data of a button component, sent to it as JSON; label is another name for its text. */
class ComponentData {
    var text: String? = null

    var label: String?
        get() = text
        set(value) {
            text = value
        }
}

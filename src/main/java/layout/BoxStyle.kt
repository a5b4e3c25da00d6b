/*
 * Holds mutable margin and border settings; every number starts at zero, color at null.
 */
package layout

open class BoxStyle(
    var marginTop: Float = .0f,
    var marginBottom: Float = .0f,
    var marginLeft: Float = .0f,
    var marginRight: Float = .0f,
    var borderColor:String? = null,
    var cornerRadius: Float? = .0f,
    var bordorWidth: Float? = .0f
)

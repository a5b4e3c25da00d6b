/*
 * Data holder for a button's icon, label, text colour and badge count.
 */
package app.button

data class ButtonModel(
    var iconImg: String? = "",
    var text: String? = "",
    var textColor: String? = "",
    var badgeCount: Int? = 0
)

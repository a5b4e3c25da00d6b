/*
 * Formats a price in hundredths: 1200 gives "12", 1250 gives "12.5".
 */
package app.common

object PriceFormatter {
    fun formatPrice(price: Int): String {
        return if (price % 100 == 0) {
            price.div(100).toString()
        } else {
            (1.0f * price / 100).toString()
        }
    }
}

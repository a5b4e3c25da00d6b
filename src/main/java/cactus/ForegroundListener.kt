/*
 * Declares a single callback that receives a Boolean foreground flag.
 */
package cactus

interface ForegroundListener {
    fun onForegroundChanged(foreground: Boolean)
}

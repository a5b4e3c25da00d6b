/*
 * Declares callbacks for an integer state change and for stopping.
 */
package cactus

interface StateListener {
    /**
     * 状态改变回调
     */
    fun onStateChanged(state: Int)

    fun onStop()
}

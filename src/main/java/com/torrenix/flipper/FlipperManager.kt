/*
 * Chooses one setup once, on first use: the real Flipper one for debug or beta builds and the
 * no-op one otherwise. Every later call returns that same instance.
 */
package com.torrenix.flipper

import com.torrenix.doctor.app.GlobalEnv

object FlipperManager {
    private val flipper = lazy {
        if (GlobalEnv.isDebug() || GlobalEnv.isBeta()) {
            FlipperImpl()
        } else {
            NoOpFlipperImpl()
        }
    }

    @JvmStatic
    fun getFlipper(): FlipperInitializer {
        return flipper.value
    }
}

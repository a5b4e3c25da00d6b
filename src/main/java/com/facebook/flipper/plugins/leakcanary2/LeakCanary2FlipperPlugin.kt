/*
 * Declares a Flipper plugin class whose companion exposes a static ID.
 */
package com.facebook.flipper.plugins.leakcanary2

import com.facebook.flipper.core.FlipperPlugin

class LeakCanary2FlipperPlugin : FlipperPlugin {
  companion object {
    @JvmStatic
    val ID = ""
  }
}

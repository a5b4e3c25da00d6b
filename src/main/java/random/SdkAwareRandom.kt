package random

import platform.RandomBase
import platformrandom.PlatformRandom
import kotlin.random.Random

/**
 * Uses the platform Random when the Android SDK level is unknown or at least 24.
 */
internal open class SdkAwareRandom : RandomBase() {
    private object SdkVersion {
        // Android SDK level read by reflection; null when it cannot be read or is not positive.
        @JvmField
        val sdkInt: Int? = try {
            // as? Int turns a non-Int value into null, and any throwable, such as the class
            // missing off Android, also gives null.
            Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
        } catch (throwable: Throwable) {
            null
        }?.takeIf { it > 0 }
    }

    private fun isSdkUnknownOrAtLeast(version: Int): Boolean {
        val sdkInt = SdkVersion.sdkInt
        return sdkInt == null || sdkInt >= version
    }

    override fun createRandom(): Random {
        // An unknown SDK counts as new enough, so only Android below 24 falls back to the base
        // random.
        return if (isSdkUnknownOrAtLeast(24)) PlatformRandom() else super.createRandom()
    }
}

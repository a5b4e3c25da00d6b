/*
 * Models package-private visibility for reflection descriptors, displayed as public with a package
 * marker and normalized to protected.
 */
package app.descriptors.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

internal object PackageVisibility : Visibility("package", false) {
    override val internalDisplayName: String
        get() = "public/*package*/"

    override fun normalize(): Visibility {
        return Visibilities.Protected
    }

    override fun compareTo(visibility: Visibility): Int? {
        return when {
            this === visibility -> 0
            // Ranks above private and below every other distinct visibility, internal included, so
            // the result is never null.
            Visibilities.isPrivate(visibility) -> 1
            else -> -1
        }
    }
}

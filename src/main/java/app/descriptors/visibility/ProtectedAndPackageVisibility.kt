/*
 * Models a visibility that is both protected and package-scoped, displayed and normalized as
 * protected.
 */
package app.descriptors.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object ProtectedAndPackageVisibility : Visibility("protected_and_package", true) {
    override fun normalize(): Visibility = Visibilities.Protected

    override fun compareTo(visibility: Visibility): Int? {
        if (this == visibility) return 0
        // Internal and this visibility cannot be ordered, so null is returned; otherwise this
        // ranks above private and below the rest.
        if (visibility === Visibilities.Internal) return null

        return if (Visibilities.isPrivate(visibility)) 1 else -1
    }

    override val internalDisplayName: String
        get() = "protected/*protected and package*/"
}

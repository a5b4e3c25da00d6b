/*
 * Models protected static visibility for reflection descriptors; it displays and normalizes as
 * protected and keeps the base comparison behaviour.
 */
package app.descriptors.visibility

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility

object ProtectedStaticVisibility : Visibility("protected_static", true) {
    override fun normalize(): Visibility = Visibilities.Protected

    override val internalDisplayName: String
        get() = "protected/*protected static*/"
}

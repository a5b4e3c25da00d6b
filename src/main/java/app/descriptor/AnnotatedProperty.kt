/*
 * Extends c_2 with a single boolean query, isFlagged, for implementers.
 */
package app.descriptor

import kotlin.reflect.jvm.internal.impl.descriptors.annotations.c_2

interface AnnotatedProperty : c_2 {
    fun isFlagged(): Boolean
}

/*
 * Holds a read-only list of t0_2 values as one object.
 */
package app.translate

import kotlin.reflect.jvm.internal.impl.types.t0_2

class TranslatorList(
        val translators: List<t0_2>
)

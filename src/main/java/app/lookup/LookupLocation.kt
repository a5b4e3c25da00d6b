package app.lookup

import kotlin.reflect.jvm.internal.impl.incremental.components.Position

/**
 * A location given by a file path and a position in that file.
 */
interface LookupLocation {
    val filePath: String

    /**
     * Position inside the file named by filePath.
     */
    val position: Position
}

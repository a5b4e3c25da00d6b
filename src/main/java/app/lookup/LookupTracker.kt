package app.lookup

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

/**
 * Receives lookups of a name in a scope at a [Position] of a file; [DoNothing] ignores them.
 */
interface LookupTracker {
    fun requiresPosition(): kotlin.Boolean

    /**
     * Records one lookup of name in the scope scopeFqName of kind scopeKind, at position in
     * filePath.
     */
    fun record(
        filePath: String,
        position: Position,
        scopeFqName: String,
        scopeKind: ScopeKind,
        name: String
    )

    /**
     * Discards every record call and never requires a position.
     */
    object DoNothing : LookupTracker {
        override fun requiresPosition(): Boolean = false
        override fun record(
            filePath: String,
            position: Position,
            scopeFqName: String,
            scopeKind: ScopeKind,
            name: String
        ) { }
    }
}

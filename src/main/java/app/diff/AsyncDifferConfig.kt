package app.diff

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Configuration holding the executors and the item callback used for diffing.
 *
 * @param T Type of items in the list.
 */
class AsyncDifferConfig<T> internal constructor(
    /**
     * Main thread executor, may be null.
     */
    @field:RestrictTo(RestrictTo.Scope.LIBRARY)
    val mainThreadExecutor: Executor?,
    /**
     * Background executor.
     *
     * By default, a fixed pool with 2 threads is used.
     */
    val backgroundThreadExecutor: Executor,
    /**
     * [DiffUtil.ItemCallback] for calculating the diff between two non-null items in the list.
     */
    val diffCallback: DiffUtil.ItemCallback<T>,
) {
    /**
     * Builder class for [AsyncDifferConfig].
     *
     * @param T Type of items in the list.
     */
    class Builder<T>(
        private val mDiffCallback: DiffUtil.ItemCallback<T>,
    ) {
        private var mainThreadExecutor: Executor?= null

        private var backgroundExecutor: Executor?= null

        /**
         * Every builder given no background executor shares one lazily created two-thread pool, so
         * building many configs never creates more than one default pool.
         */
        fun build(): AsyncDifferConfig<T> {
            if (backgroundExecutor == null) {
                // Checked again under the lock so that two concurrent builds cannot each create a
                // pool.
                synchronized(executorLock) {
                    if (defaultExecutor == null) {
                        defaultExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                backgroundExecutor = defaultExecutor
            }
            // backgroundExecutor is non-null here, either set before or given the shared default;
            // mainThreadExecutor is passed on as is and may be null.
            return AsyncDifferConfig(
                mainThreadExecutor,
                backgroundExecutor!!,
                mDiffCallback
            )
        }

        companion object {
            private var defaultExecutor: Executor? = null
            private val executorLock = Any()
        }
    }

}

package com.torrenix.employ.helper.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/** ViewModelStoreProducer que toma el ViewModelStore de la Activity del fragment. */
internal class ActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    /**
     * Uses the activity's store, so ViewModels outlive the fragment. requireActivity throws when
     * detached.
     */
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}

package com.torrenix.employ.helper.delegate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/** FactoryProducer que toma la factory por defecto de la Activity del fragment. */
internal class ActivityFactoryProducer(private val fragment: Fragment) :
        () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Must be called while attached, because requireActivity throws IllegalStateException
        // otherwise.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}

/*
 * Supplies view models to a ViewModelProvider. It passes its stored type into a ComplaintEditVM
 * and rejects any other requested class with a RuntimeException.
 */
package com.torrenix.doctor.module.prescription.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MyViewModelFactory(private val type: Int) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(ComplaintEditVM::class.java)) {
            ComplaintEditVM(type) as T
        } else {
            throw RuntimeException("unknown class :" + modelClass.name)
        }
    }
}

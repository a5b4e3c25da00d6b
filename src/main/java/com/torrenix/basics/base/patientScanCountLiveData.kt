/*
 * Each call returns a new, empty MutableLiveData holding an integer count.
 */
package com.torrenix.basics.base

import androidx.lifecycle.MutableLiveData

val patientScanCountLiveData: () -> MutableLiveData<Int> = {
    MutableLiveData()
}

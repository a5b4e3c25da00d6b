/*
 * Each call returns a new, empty MutableLiveData holding a patient list.
 */
package com.torrenix.basics.base

import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.roomDB.Patient

val searchedPatientsLiveData: () -> MutableLiveData<List<Patient>> = {
    MutableLiveData()
}

/*
 * Each call of this lambda builds a new, empty MutableLiveData of grouped patients.
 */
package com.torrenix.basics.base

import androidx.lifecycle.MutableLiveData
import com.torrenix.basics.roomDB.GroupWithPatient

val allGroupPatientLiveData: () -> MutableLiveData<MutableList<GroupWithPatient>> = {
    MutableLiveData()
}

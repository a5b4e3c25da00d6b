package com.torrenix.basics.base

import com.torrenix.doctor.app.BaseApp

/**
 * Each call builds a new PatientListViewModel; callers never share one instance.
 */
val patientListViewModelInstance: () -> PatientListViewModel = {
    PatientListViewModel(BaseApp.getContext())
}

fun PatientListViewModel.Companion.getPatientListViewModelInstance(): PatientListViewModel = this.patientListViewModelInstance

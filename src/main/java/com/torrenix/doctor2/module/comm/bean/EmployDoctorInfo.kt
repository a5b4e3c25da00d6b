/*
 * Holds a doctor's profile fields as nullable strings, each defaulting to an empty string so an
 * instance can be built with any subset of arguments or none.
 */
package com.torrenix.doctor2.module.comm.bean

data class EmployDoctorInfo(
  val awards: String? = "",
  val defProviderId: String? = "",
  val doctorId: String? = "",
  val headUrl: String? = "",
  val intro: String? = "",
  val jobDepartment: String? = "",
  val jobDepartmentId: String? = "",
  val jobHospital: String? = "",
  val jobHospitalId: String? = "",
  val jobHospitalLevel: String? = "",
  val jobTitle: String? = "",
  val labels: String? = "",
  val name: String? = "",
  val operateId: String? = "",
  val peoId: String? = "",
  val scientificPayoffs: String? = "",
  val sex: String? = "",
  val skills: String? = "",
  val socialOffice: String? = ""
)

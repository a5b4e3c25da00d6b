package com.torrenix.doctor.net.api.model

/**
 * Same reply shape as [ApiResponse].
 */
class ApiResponseNullSuccess<T> : ApiResponse<T>()

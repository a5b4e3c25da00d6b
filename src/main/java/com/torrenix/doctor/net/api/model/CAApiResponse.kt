package com.torrenix.doctor.net.api.model

/**
 * Same reply shape as [ApiResponse].
 */
class CAApiResponse<T> : ApiResponse<T>()

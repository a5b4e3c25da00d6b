package com.torrenix.doctor.net.api.model

/**
 * Same reply shape as [ApiResponse].
 */
class BaijiApiResponse<T> : ApiResponse<T>()

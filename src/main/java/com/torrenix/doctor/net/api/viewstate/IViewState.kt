package com.torrenix.doctor.net.api.viewstate

/**
 * 请求API状态传输
 */
interface IViewState

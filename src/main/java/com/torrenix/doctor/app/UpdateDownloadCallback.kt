/*
 * Open no-op implementation of the download callback, so subclasses override only the events they
 * need.
 */
package com.torrenix.doctor.app

import com.xuexiang.xupdate.proxy.IUpdateHttpService

import java.io.File

open class UpdateDownloadCallback : IUpdateHttpService.DownloadCallback {

    override fun onStart() {}

    override fun onProgress(progress: Float, total: Long) {}

    override fun onSuccess(file: File?) {}

    override fun onError(e: Throwable?) {}
}

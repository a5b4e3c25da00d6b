/*
 * A Glide target that passes a loaded bitmap to the step 3 player view as its preview image; load
 * failures and clears are ignored.
 */
package com.torrenix.baiji.createvideo

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View

import chuangyuan.ycj.videolibrary.widget.VideoPlayerView

import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

import com.torrenix.doctor.R

/**
 * The view passed in must be a VideoPlayerView or the cast throws, while the bitmap still goes to
 * the view found by id.
 */
class PreviewImageTarget(
  private val activity: CreateVideoActivity,
  view: View
) : CustomViewTarget<View, Bitmap>(view as VideoPlayerView) {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        activity.findViewById<VideoPlayerView>(R.id.videoViewStep3).setPreviewImage(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {}

    override fun onResourceCleared(placeholder: Drawable?) {}
}

/*
 * Connects a PermissionBottomDialog's views to its fields and its click handler: the constructor
 * looks up four views and two buttons inside the given root, and unbind undoes all of it. Both
 * buttons call the same onClick, so that method must tell them apart by view id. After unbind, the
 * dialog's view fields are null.
 */
package com.torrenix.employ.helper.delegate

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.UiThread
import com.torrenix.doctor.R
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils

// ButterKnife finds this binding by its class name at runtime.
class `CommunityWrokFragmentDelegate$PermissionBottomDialog_ViewBinding` : Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private var target: CommunityWrokFragmentDelegate.PermissionBottomDialog? = null

    /**
     * The button views are kept so that unbind can remove their listeners.
     */
    private var confirmView: View? = null
    private var cancelView: View? = null

    @UiThread
    constructor(target: CommunityWrokFragmentDelegate.PermissionBottomDialog, view: View) {
        this.target = target

        target.icon = Utils.findRequiredViewAsType(view, R.id.icon, "field 'icon'", ImageView::class.java)
        target.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView::class.java)
        // A view that is missing, or is of the wrong type, makes these lookups throw with the
        // quoted field name in the message.
        target.contentText = Utils.findRequiredViewAsType(view, com.torrenix.doctor.R.id.contentText, "field 'contentText'", TextView::class.java)
        target.permissionText = Utils.findRequiredViewAsType(view, com.torrenix.doctor.R.id.permissionText, "field 'permissionText'", TextView::class.java)

        confirmView = Utils.findRequiredView(view, R.id.tv_ok, "method 'onClick'")
        // DebouncingOnClickListener drops clicks that arrive right after one it has already
        // handled.
        confirmView?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }
        })

        cancelView = Utils.findRequiredView(view, R.id.tv_cancel, "method 'onClick'")
        cancelView?.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(v: View) {
                target.onClick(v)
            }

        })
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        target.icon = null
        target.title = null
        target.contentText = null
        target.permissionText = null

        confirmView?.setOnClickListener(null)
        confirmView = null

        cancelView?.setOnClickListener(null)
        cancelView = null
    }
}

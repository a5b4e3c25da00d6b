/*
 * Registers the "MyAdmissions" component type. It inflates the clinic layout through
 * BaseVHComponent and adds nothing beyond returning the constructor's context from getContext2.
 */
package com.torrenix.component.businessComponent

import android.content.Context
import android.view.ViewGroup
import com.torrenix.annotation.Component
import com.torrenix.component.base.BaseVHComponent
import com.torrenix.doctor.R
import layout.ComponentNode

@Component(type = "MyAdmissions")
class MyAdmissionsComponent(
    override val context: Context,
    componentInfo: ComponentNode,
    parentView: ViewGroup?
) : BaseVHComponent(
    context, R.layout.component_my_clinic_layout, componentInfo, parentView
) {


    override fun getContext2(): Context {
        return context
    }


}

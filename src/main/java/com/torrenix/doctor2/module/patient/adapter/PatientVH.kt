/*
 * Holds the views of one patient child row in an expandable list, found by ButterKnife from the
 * @BindView ids.
 */
package com.torrenix.doctor2.module.patient.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.torrenix.doctor.R
import pokercc.android.expandablerecyclerview.ExpandableAdapter

internal class PatientVH(view: View) : ExpandableAdapter.ViewHolder(view) {
    @BindView(R.id.tv_name)
    lateinit var tvName: TextView

    @BindView(R.id.tv_tag)
    lateinit var tvTag: TextView

    /**
     * The field named line is bound to the view id line1.
     */
    @BindView(R.id.line1)
    lateinit var line: View

    @BindView(R.id.cbCheckBtn)
    lateinit var cbCheckBtn: CheckBox

    @BindView(R.id.cbCover)
    lateinit var cbCover: View

    @BindView(R.id.iv_attention)
    lateinit var ivAttention: ImageView

    /**
     * Must run before any field is read, since each lateinit field throws until it is bound.
     */
    init {
        ButterKnife.bind(this, view)
    }
}

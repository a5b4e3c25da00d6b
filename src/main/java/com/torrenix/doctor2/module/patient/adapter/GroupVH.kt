/*
 * Holds the views of one group header row in an expandable patient list, found by ButterKnife from
 * the @BindView ids.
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

internal class GroupVH(view: View) : ExpandableAdapter.ViewHolder(view) {
    @BindView(R.id.tvGroupName)
    lateinit var tvGroupName: TextView

    @BindView(R.id.ivArrowRight)
    lateinit var ivArrowRight: ImageView

    @BindView(R.id.line)
    lateinit var line: View

    @BindView(R.id.line2)
    lateinit var line2: View

    @BindView(R.id.cbCheckBtn)
    lateinit var cbCheckBtn: CheckBox

    @BindView(R.id.cbCover)
    lateinit var cbCover: View

    /**
     * Binding must happen here, before any field is read, because each lateinit field throws until
     * ButterKnife sets it.
     */
    init {
        ButterKnife.bind(this, view)
    }
}

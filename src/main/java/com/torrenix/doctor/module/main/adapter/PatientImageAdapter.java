/*
 * Grid adapter for symptom pictures: each item is an image URL, and convert loads it with Glide
 * into the cell's ivCover view, centre-cropped so the picture fills the cell.
 */
package com.torrenix.doctor.module.main.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrenix.doctor.R;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/**
 * Grid of the patient's symptom pictures, one URL per cell.
 */
public class PatientImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PatientImageAdapter() {
        super(R.layout.item_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, String url) {
        ImageView image = helper.getView(R.id.ivCover);
        Glide.with(image.getContext()).load(url).centerCrop().into(image);
    }
}

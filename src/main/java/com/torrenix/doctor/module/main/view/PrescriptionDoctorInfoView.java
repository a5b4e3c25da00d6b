/*
 * Inflates a fixed layout holding two images and two text views into this frame and binds those
 * children to its fields. Each of the three constructors runs the superclass constructor and then
 * init, so the fields are bound whether the view is built in code or from a layout file. No method
 * of the view fills the images or texts itself.
 */
package com.torrenix.doctor.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrenix.doctor.R;

/*
* 处方中的医生/药师信息
* */
public class PrescriptionDoctorInfoView extends FrameLayout {
    @BindView(R.id.iv_doctor)
    ImageView ivDoctor;
    @BindView(R.id.iv_pharmacist)
    ImageView ivPharmacist;
    @BindView(R.id.tv_deploy)
    TextView tvDeploy;
    @BindView(R.id.tv_give_drug)
    TextView tvGiveDrug;



    public PrescriptionDoctorInfoView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        // Passing this as the parent attaches the inflated children directly to this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.view_prescription_doctor_info, this);
        // Binding must come after inflation, because the required children are looked up among
        // this view's descendants and a missing one makes ButterKnife throw.
        ButterKnife.bind(this);
    }

    public PrescriptionDoctorInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PrescriptionDoctorInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


}

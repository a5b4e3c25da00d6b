/*
 * Binds each audience entry to a list row. convert finds the name, hospital and department text
 * views and the round avatar in the row layout given to the constructor, then fills them from the
 * entry. It loads the head image through the shared image loader, with a default doctor drawable
 * as the fallback. Null or empty fields show as empty text.
 */
package io.agora.education.classroom.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrenix.basics.view.widget.CircleImageView;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import io.agora.education.service.bean.response.GetAudienceListBean;
import com.torrenix.doctor.R;

import java.util.List;

import app.imageloader.ImageLoaderHolder;

public class AudienceListAdapter extends BaseQuickAdapter<GetAudienceListBean.DataBean, BaseViewHolder> {

    public AudienceListAdapter(int layoutResId, @Nullable List<GetAudienceListBean.DataBean> data) {
        super(layoutResId, data);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null field returns "" and setText is
     * never handed null.
     */
    private String checkStringNull(String msg) {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    @Override
    protected void convert(BaseViewHolder helper, GetAudienceListBean.DataBean data) {
        // This id comes from io.dcloud.base.R while the others come from com.torrenix.doctor.R, so
        // the row layout must carry both.
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvHospital = helper.getView(com.torrenix.doctor.R.id.tv_hospital);
        TextView tvDepartment = helper.getView(com.torrenix.doctor.R.id.tv_department);
        CircleImageView ivHeader = helper.getView(com.torrenix.doctor.R.id.iv_header);

        tvName.setText(checkStringNull(data.getUserName()));

        // The default doctor drawable is passed with the address on every bind, including when the
        // address is empty.
        ImageLoaderHolder.getInstance().load(ivHeader, checkStringNull(data.getHeadImage()), com.torrenix.doctor.R.drawable.v2_ic_doctor_default);

        String department = checkStringNull(data.getDepartment());
        tvDepartment.setText(department);

        String hospital = checkStringNull(data.getHospital());
        tvHospital.setText(hospital);

    }


}

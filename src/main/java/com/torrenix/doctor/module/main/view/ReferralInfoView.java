/*
 * Shows a referred patient's details as key and value rows followed by a three-column grid of
 * uploaded images. setData rebuilds the detail rows by hand in a LinearLayout and loads the image
 * URLs into the grid adapter, with a count text above it. Tapping an image opens a full-screen
 * preview of all the images, starting at the one tapped and loading each with Glide.
 */
package com.torrenix.doctor.module.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.torrenix.doctor.R;
import com.torrenix.doctor.module.main.adapter.PatientImageAdapter;
import com.torrenix.doctor.module.main.bean.ReferralInfoBean;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.utils.CollectionUtils;
import com.wgw.photo.preview.PhotoPreview;

import java.util.ArrayList;
import java.util.List;

import com.wgw.photo.preview.interfaces.ImageLoader;

/*
* 转诊患者信息
* */

public class ReferralInfoView extends FrameLayout {


    @BindView(R.id.rv_images)
    RecyclerView rvImages;
    @BindView(R.id.ll_detail)
    LinearLayout llDetail;
    @BindView(R.id.tv_image_num)
    TextView tvImageNum;
    /**
     * Created once in init and refilled by each setData call.
     */
    private PatientImageAdapter patientImageAdapter;

    /**
     * Builds one detail row; isLast hides the divider so none is drawn below the final row.
     */
    private View createItemView(ReferralInfoBean.DtoListBean  bean, boolean isLast) {
        // Inflated without a parent so it stays unattached until setData adds it to llDetail.
        View view = View.inflate(getContext(), R.layout.item_referral_content, null);
        TextView tvTitle = view.findViewById(com.torrenix.doctor.R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        View line = view.findViewById(R.id.view_line);
        if (isLast) {
            line.setVisibility(GONE);
        } else {
            line.setVisibility(VISIBLE);
        }
        tvTitle.setText(bean.key);
        tvContent.setText(bean.value);
        return view;
    }

    public ReferralInfoView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_referral_info, this);
        ButterKnife.bind(this);
        // Three columns: 7 images fill two full rows and one image on a third.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        rvImages.setLayoutManager(layoutManager);
        patientImageAdapter = new PatientImageAdapter();
        rvImages.setAdapter(patientImageAdapter);
        patientImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast requires this view's context to be a FragmentActivity; any other
                // context throws ClassCastException.
                PhotoPreview.with((FragmentActivity) getContext())
                        .defaultShowPosition(position)
                        .sources(adapter.getData())
                        .imageLoader(new ImageLoader() {
                            @Override
                            public void onLoadImage(int index, @Nullable Object path, @NonNull ImageView imageView) {
                                // Each preview page loads its URL into the given ImageView with
                                // Glide.
                                Glide.with(imageView.getContext()).load(path).into(imageView);
                            }
                        })
                        .build()
                        .show();

            }
        });

    }

    public ReferralInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReferralInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(ReferralInfoBean bean) {
        // Old rows are always removed first; with 3 entries, rows 0 and 1
        // keep their divider and row 2 hides it.
        llDetail.removeAllViews();
        // A null or empty dtoList leaves llDetail empty after the removal above.
        if (!CollectionUtils.isEmpty(bean.dtoList)) {
            List<ReferralInfoBean.DtoListBean > datas = bean.dtoList;
            for (int i = 0; i < datas.size(); i++) {
                if (i == (datas.size() - 1)) {
                    llDetail.addView(createItemView(datas.get(i), true));
                } else {
                    llDetail.addView(createItemView(datas.get(i), false));
                }
            }

        }
        List<String> picUrlArr = bean.picUrlArr;
        if (!CollectionUtils.isEmpty(picUrlArr)) {

            // The count replaces the placeholder: with 4 URLs the text ends in (4张).
            tvImageNum.setText(String.format("已上传图片(%1$s张)", picUrlArr.size()));
            patientImageAdapter.setNewData(picUrlArr);
        } else {
            // With no images the text changes and the adapter is cleared of any images it was
            // given before.
            tvImageNum.setText("就诊凭证不在身边或遗失");
            patientImageAdapter.setNewData(new ArrayList<String>());
        }


    }
}

/*
 * Shows a full-screen dialog that loads a QR-code image from a URL with Glide and keeps a spinner
 * visible until the load succeeds or fails. It also offers back, share and mini-app buttons.
 * loadQrCode must be called after construction: it stores the URL and source, starts the load and
 * then shows the dialog. show and dismiss bracket a page-view timer in the analytics tracker, and
 * dismiss reports the stored source. Sharing asks for storage permissions first, then reuses the
 * stored URL and whatever drawable the image view holds.
 */
package com.torrenix.doctor2.module.work.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.torrenix.doctor.R;
import com.torrenix.doctor.app.UniSdkHelper;
import com.torrenix.doctor2.module.work.ui.view.ShareBottomDialog;
import com.torrenix.doctor2.permission.PermissionHelper;
import com.torrenix.library.views.kprogresshud.KProgressSpinView;
import com.torrenix.permission.PermissionCallback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.imageloader.RoundedCornerTransformation;

import analytics.AnalyticsTracker;

import app.common.ToastUtils;

public class DoctorQRCodeWidget extends Dialog {

    /**
     * Kept from the constructor; the share flow casts it to FragmentActivity, so the widget must
     * be built with an activity of that type.
     */
    protected Context context;

    /**
     * Set by loadQrCode and later handed to the share dialog; it stays null until the first load.
     */
    protected String imageUrl;

    @BindView(R.id.loadingView)
    protected KProgressSpinView loadingView;

    @BindView(R.id.img_qrcode)
    protected ImageView img_qrcode;

    public DoctorQRCodeWidget(@NonNull  Context context) {
        super(context, R.style.AppTheme_SwipeBack);
        // The layout must be set before ButterKnife.bind, because binding looks up the required
        // views in it and throws if one is missing.
        super.setContentView(R.layout.v2_module_doctor_qr_code);
        this.context = context;
        ButterKnife.bind(this);
    }

    /**
     * Analytics source label reported on dismiss; it is still null if dismiss runs before any
     * loadQrCode.
     */
    private String source;
    public void loadQrCode(String url,String source) {

        this.source = source;

        // Both listener callbacks turn the spinner off, so it clears whether the image loads or
        // fails.
        loadingView.setLoading(true,"正在加载，请稍候…");
        RequestListener requestListener = new RequestListener<Drawable>() {

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                loadingView.setLoading(false, "");

                // Returning false lets Glide go on and update the target itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                loadingView.setLoading(false, "");

                return false;
            }
        };

        RoundedCornerTransformation roundedCornerTransformation = new RoundedCornerTransformation(4){
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                int width = outWidth;
                // Keeps the source aspect ratio at the requested width before the parent transform
                // rounds the corners; e.g. outWidth 600 with a 400x800 bitmap gives height 600 *
                // (800 / 400) = 1200.
                int height = toTransform != null ? (int)((float)width * ((float)toTransform.getHeight() * 1.0f / (float)toTransform.getWidth())) : outHeight;
                return super.transform(pool, toTransform, width, height);
            }
        };

        imageUrl = url;
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH) // 设置渲染优先级
                .transform(roundedCornerTransformation);

        RequestBuilder builder = Glide.with(getContext())
                .load(imageUrl)
                .placeholder(R.drawable.img_doctor_card_default)
                .apply(options)
                .addListener(requestListener);

        // The placeholder shows until the request completes, and show runs right after, so the
        // dialog can appear before the image is ready.
        builder.into(img_qrcode);

        show();
    }

    @Override
    public void dismiss() {

        // Ends the timer started in show and attaches the page name and the source passed to
        // loadQrCode.
        AnalyticsTracker.getInstance().trackTimerEnd(getContext(),"addPatientPageView_HY_Doc",
                "page_name","添加患者",
                "source",source);

        super.dismiss();
    }

    @Override
    public void show() {
        AnalyticsTracker.getInstance().trackTimerStart(getContext(),"addPatientPageView_HY_Doc");
        super.show();
    }

    @OnClick({R.id.title_back,R.id.btn_save_image,R.id.btn_free_adapt})
    @SensorsDataInstrumented
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_save_image) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.INSTANCE.checkPermission(((FragmentActivity) context), 10004, new PermissionCallback() {
                @Override
                public void hasPermission(List<String> list, boolean takePhoto) {
                    // When the takePhoto flag is false, only a toast is added; the share still
                    // goes ahead.
                    if (!takePhoto) {
                        ToastUtils.showToast(context, "请允许权限以保证功能正常使用");
                    }
                    AnalyticsTracker.getInstance().track("app_shareClick_HY_Doc",
                            "page_name","我的名片");

                    ShareBottomDialog shareBottomDialog = new ShareBottomDialog(context);
                    // Uses the drawable present at click time, which can still be the placeholder
                    // if the load has not finished.
                    shareBottomDialog.showShare(imageUrl, img_qrcode.getDrawable());
                }

                @Override
                public void noPermission(List<String> list, boolean takePhoto) {
                    ToastUtils.showToast(getContext(), "请允许权限以保证功能正常使用");
                }
            }, permissions);
        } else if (id == R.id.title_back) {
            dismiss();
        } else if (id == R.id.btn_free_adapt) {

            UniSdkHelper.INSTANCE.openUniApp(getContext(),"/pages/vip/list");
        }
        // Runs after the branch, whichever button was clicked.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

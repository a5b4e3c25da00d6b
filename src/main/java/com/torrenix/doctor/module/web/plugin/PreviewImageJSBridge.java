/*
 * Opens a full-screen image previewer for a list of image sources sent by the web page. The JSON
 * payload becomes a PreviewImagesBean. Its list supplies the sources and its index picks the first
 * image shown. Glide loads each image into the previewer's view whenever the previewer asks for
 * one.
 */
package com.torrenix.doctor.module.web.plugin;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.module.web.bean.PreviewImagesBean;
import com.torrenix.library.utils.CollectionUtils;
import com.wgw.photo.preview.PhotoPreview;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.util.List;

import com.wgw.photo.preview.interfaces.ImageLoader;

import json.JsonUtils;

/**
 * 图片预览
 */
public class PreviewImageJSBridge extends ActivityJsHandler {

    public PreviewImageJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String data, CallBackFunction callBackFunction) {
        super.handlerResult(data, callBackFunction);
        if (isFinishing()) {
            return;
        }
        // An empty payload, a null bean or an empty image list each end the call without showing
        // anything.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        PreviewImagesBean bean = JsonUtils.fromJson(data, PreviewImagesBean.class);
        if (bean == null) {
            return;
        }
        List<String> previewImages = bean.previewImagesArray;
        if (!CollectionUtils.isEmpty(previewImages)) {
            // defaultShowPosition starts the previewer at the given index; for example, 2 opens on
            // the third source in the list.
            PhotoPreview.with(getCurrentActivity())
                    .defaultShowPosition(bean.previewImageSelectIndex)
                    .sources(previewImages)
                    .imageLoader(new ImageLoader() {
                        @Override
                        public void onLoadImage(int i, @Nullable Object o, @NonNull ImageView imageView) {
                            // Glide is bound to the image view's own context and loads whatever
                            // source object the previewer passes for position i.
                            Glide.with(imageView.getContext()).load(o).into(imageView);
                        }
                    })
                    .build()
                    .show();
        }
    }
}

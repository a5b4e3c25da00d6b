/*
 * Lets a web page pick images. handlerResult reads the allowed count from the call's JSON and
 * opens the picture selector with compression on. onActivityResult then turns the chosen images
 * into Base64 strings and sends them back as a JSON array through the stored callback.
 */
package com.torrenix.doctor.module.web.plugin;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.common.ImageBase64Encoder;
import imageloader.ImageLoaderEngine;
import json.JsonUtils;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;
import com.torrenix.doctor.R;
import com.google.gson.JsonElement;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import java.util.ArrayList;
import java.util.List;

public class GalleryWebBridgePlugin extends ActivityJsHandler {

    public GalleryWebBridgePlugin(@NonNull FragmentActivity activity, String H5Callback, WebViewBridgeClient webViewBridgeClient) {
        super(activity, H5Callback, webViewBridgeClient);

    }


    @Override
    public void handlerResult(String data, CallBackFunction handlerCallBack) {
        super.handlerResult(data, handlerCallBack);

        // The page must send an imageCount field; it becomes the selector's maximum number of
        // picks.
        int  imageCount = JsonUtils.parseJsonObject(data).get("imageCount").getAsInt();
        // 进入相册

        PictureSelector.create(getCurrentActivity())
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .imageEngine(ImageLoaderEngine.getInstance())
                .maxSelectNum(imageCount)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCompress(true)
                .cutOutQuality(50)
                .isPreviewImage(true)
                .isCamera(true)
                .forResult(188);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the selector's request code is handled; other results are passed to the base class
        // and ignored here.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (data == null) {
                return;
            }
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);


            // Images without a compressed path are skipped, so picking 3 images where one has no
            // compressed path returns an array of 2 strings.
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                if (TextUtils.isEmpty(selectList.get(i).getCompressPath())) {
                    continue;
                }
                strings.add(ImageBase64Encoder.encodeToBase64(selectList.get(i).getCompressPath()));
            }

            // Without a stored callback the encoded images are dropped and the page gets no reply.
            if (getCallBackFunction() != null) {
                JsonElement jsonElement = JsonUtils.toJsonArray(strings);
                getCallBackFunction().onCallBack(jsonElement.toString());
            }

        }

    }
}

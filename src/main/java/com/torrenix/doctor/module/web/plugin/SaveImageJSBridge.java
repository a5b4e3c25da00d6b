/*
 * Saves a base64 image sent by the web page into the gallery. Below Android Q, writing needs
 * WRITE_EXTERNAL_STORAGE. Without it, the handler either asks for the permission or opens the
 * app's settings page, and that call's image is not saved. From Q onward, or once the permission
 * is granted, GalleryImageSaver writes the image.
 */
package com.torrenix.doctor.module.web.plugin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.torrenix.basics.view.widget.jswebview.ActivityJsHandler;

import jsbridge.CallBackFunction;
import jsbridge.WebViewBridgeClient;

import app.common.GalleryImageSaver;

public class SaveImageJSBridge extends ActivityJsHandler {

    public SaveImageJSBridge(FragmentActivity currentActivity, String handlerName, WebViewBridgeClient webViewBridgeClient) {
        super(currentActivity, handlerName, webViewBridgeClient);
    }

    @Override
    public void handlerResult(String base64, CallBackFunction callBackFunction) {
        super.handlerResult(base64, callBackFunction);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When no rationale is due, the permission is requested directly; when one is due, the
            // user is sent to this app's details settings screen instead.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getCurrentActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 111 tags the permission prompt's result for whoever receives
                // onRequestPermissionsResult.
                int REQ_WRITE_EXTERNAL = 111;
                ActivityCompat.requestPermissions(getCurrentActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_WRITE_EXTERNAL);
            } else {
                Intent localIntent2 = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI points the details screen at this app.
                localIntent2.setData(Uri.fromParts("package", getCurrentActivity().getPackageName(), null));
                getCurrentActivity().startActivity(localIntent2);
            }
        } else {
            GalleryImageSaver.saveBase64ImageToGallery(getCurrentActivity(), base64);
        }
    }
}

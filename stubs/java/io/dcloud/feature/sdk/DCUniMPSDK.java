// Stand-in for the DCloud uni-mini-program SDK: releases a .wgt (zip) into files/apps/<appId>/www and reads its manifest; there is no uni-app runtime here, so an opened mini program renders nothing.
package io.dcloud.feature.sdk;

import android.content.Context;

import io.dcloud.feature.barcode2.BarcodeProxy;
import io.dcloud.feature.sdk.Interface.ICallBack;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;
import io.dcloud.feature.unimp.config.UniMPReleaseConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Keeps the init context, config and callbacks in one shared instance; initialize must come before
 * release, existence or version calls, since the run directory is built from the stored context.
 * Release deletes the app's existing directory, unpacks each archive entry while refusing any
 * whose canonical path leaves it, then reports code 1 with the path, or -1 with a message. Version
 * info reads manifest version name and integer code, giving null on any failure, and the open
 * handle only tracks a running flag.
 */
public class DCUniMPSDK {
    private static final DCUniMPSDK instance = new DCUniMPSDK();
    private Context context;
    private DCSDKInitConfig config;
    private IMenuButtonClickCallBack menuCallBack;
    private IOnUniMPEventCallBack eventCallBack;

    public static DCUniMPSDK getInstance() {
        return instance;
    }

    public boolean isInitialize() {
        return context != null;
    }

    public void initialize(Context ctx, DCSDKInitConfig initConfig) {
        context = ctx.getApplicationContext();
        config = initConfig;
        BarcodeProxy.context = context;
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) {
        menuCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        eventCallBack = callBack;
    }

    public void releaseWgtToRunPath(String appId, UniMPReleaseConfiguration release, ICallBack callBack) {
        File www = runDir(appId);
        try (ZipFile zip = new ZipFile(release.wgtPath)) {
            deleteTree(www);
            String root = www.getCanonicalPath() + File.separator;
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                File out = new File(www, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) throw new IOException("bad entry " + entry.getName());
                if (entry.isDirectory()) { out.mkdirs(); continue; }
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            callBack.onCallBack(-1, "release of " + release.wgtPath + " failed: " + e.getMessage());
            return;
        }
        callBack.onCallBack(1, www.getAbsolutePath());
    }

    public boolean isExistsApp(String appId) {
        return new File(runDir(appId), "manifest.json").isFile();
    }

    public JSONObject getAppVersionInfo(String appId) {
        try (Scanner s = new Scanner(new File(runDir(appId), "manifest.json"), StandardCharsets.UTF_8.name())) {
            JSONObject version = new JSONObject(s.useDelimiter("\\A").next()).getJSONObject("version");
            return new JSONObject().put("name", version.optString("name")).put("code", Integer.parseInt(version.getString("code").trim()));
        } catch (IOException | JSONException | RuntimeException e) {
            return null;
        }
    }

    public IUniMP openTorriLio(Context ctx, String appId, UniMPOpenConfiguration open) throws Exception {
        if (!isExistsApp(appId)) throw new Exception("uni-mini-program " + appId + " is not released");
        return new IUniMP() {
            private boolean running = true;

            @Override
            public boolean closeTorriLio() {
                boolean was = running;
                running = false;
                return was;
            }

            @Override
            public boolean sendTorriLioEvent(String event, Object data) {
                return false;
            }
        };
    }

    private File runDir(String appId) {
        return new File(context.getFilesDir(), "apps/" + appId + "/www");
    }

    private static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) deleteTree(c);
        f.delete();
    }
}

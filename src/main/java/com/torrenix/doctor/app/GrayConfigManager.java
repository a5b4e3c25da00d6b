/*
 * Decides whether the HttpLog tracking SDK should be turned on by fetching a menu list from the
 * API host and looking for a gray-release entry. checkGrayConfig returns early if tracking is
 * already enabled or a check is in flight. Otherwise it marks a check as running and issues a GET;
 * both callbacks clear that mark. On success, isHit parses the response, and a hit calls
 * BaseApp.enableHttpLogSdk. isHit relies on getStringField to read row fields and on containsValue
 * to test a comma-separated list.
 */
package com.torrenix.doctor.app;

import android.util.Log;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import http.HttpClient;
import app.tracking.TrackManager;

/**
 * 灰度配置管理器
 * 检查当前用户是否命中 HttpLog 灰度策略
 */
public class GrayConfigManager {

    private static final String TAG = "GrayConfigManager";
    /**
     * Read inside the synchronized checkGrayConfig but cleared by the HTTP callbacks without the
     * lock; volatile makes the cleared value visible to the next check.
     */
    private static volatile boolean checking = false;

    /**
     * 检查灰度配置，命中则启用 HttpLogSDK
     */
    public static synchronized void checkGrayConfig() {
        if (TrackManager.getInstance().isEnabled()) {
            Log.d(TAG, "httplogsdk already enabled, skip gray check");
            return;
        }
        if (checking) {
            Log.d(TAG, "gray check in progress, skip");
            return;
        }

        // Set before the request is sent, so a second call made while the response is pending
        // returns early.
        checking = true;

        String host = AppUrlProvider.getInstance().getApiHost();
        String url = host + "/nyuwa/api/user/mdd/382/t_center_menu/list"
                + "?menu_scope=medic&order=menu_index,asc&status=1";

        Log.d(TAG, "checking gray config: " + url);

        HttpClient.get(url)
                .execute(new GCallback<String>() {
                    @Override
                    public void onGSuccess(GResponse<String> response) {
                        checking = false;
                        // A null response is passed on as null data, which isHit treats as no hit.
                        String data = response != null ? response.data : null;

                        boolean hit = isHit(data);
                        Log.i(TAG, "gray check result: hit=" + hit);

                        if (hit) {
                            BaseApp.getInstance().enableHttpLogSdk();
                        }
                    }

                    @Override
                    protected void onGError(int code, String msg) {
                        checking = false;
                        Log.w(TAG, "gray check failed: code=" + code + ", msg=" + msg);
                    }
                });
    }

    /**
     * 判断是否命中灰度策略
     */
    private static boolean isHit(String data) {
        try {
            if (data == null || data.isEmpty()) return false;

            // The expected shape is {"data":{"rows":[...]}}; any other root, a missing data object
            // or non-array rows gives false, and malformed JSON is caught below.
            JsonElement rootElement = JsonParser.parseString(data);
            if (!rootElement.isJsonObject()) return false;

            JsonObject rootObj = rootElement.getAsJsonObject();

            // 解析 data.rows
            JsonElement dataElement = rootObj.get("data");
            if (dataElement == null || !dataElement.isJsonObject()) return false;

            JsonObject dataObj = dataElement.getAsJsonObject();
            JsonElement rowsElement = dataObj.get("rows");
            if (rowsElement == null || !rowsElement.isJsonArray()) return false;

            JsonArray rows = rowsElement.getAsJsonArray();

            // The first object row titled "httplog灰度" decides the result, because every path after
            // the title match returns; non-object rows and later rows with the same title are
            // never considered.
            for (JsonElement element : rows) {
                if (element == null || !element.isJsonObject()) continue;

                JsonObject row = element.getAsJsonObject();

                String menuTitle = getStringField(row, "menu_title");
                if (!"httplog灰度".equals(menuTitle)) continue;

                String menuStatus = getStringField(row, "menu_status");

                if ("open".equals(menuStatus)) {
                    return true;
                }

                // For example, menu_gray_values "doctoriOS, doctorAndroid" splits into two trimmed
                // parts, and the second part matches, giving true.
                if ("some".equals(menuStatus)) {
                    String menuGrayValues = getStringField(row, "menu_gray_values");
                    return containsValue(menuGrayValues, "doctorAndroid");
                }

                // none 或其他
                return false;
            }
        } catch (Exception e) {
            Log.w(TAG, "isHit parse error: " + e.getMessage());
        }
        return false;
    }

    private static String getStringField(JsonObject obj, String key) {
        if (obj == null || !obj.has(key)) return null;
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull()) return null;
        try {
            // Numbers and booleans come back as their text; a value that getAsString rejects, such
            // as an object, yields null.
            return element.getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean containsValue(String values, String value) {
        if (values == null || values.isEmpty()) return false;

        String[] parts = values.split(",");
        for (String part : parts) {
            if (value.equals(part.trim())) {
                return true;
            }
        }
        return false;
    }
}

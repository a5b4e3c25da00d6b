/*
 * Posts a batch of message strings as JSON, with a fixed appName of "-", to a host chosen by the
 * app's environment setting. The request runs through the shared HttpClient with a callback whose
 * success and error handlers both do nothing, and any exception while building it is swallowed, so
 * callers get no result.
 */
package app.tracking;

import com.torrenix.basics.http.callback.GCallback;
import com.torrenix.basics.http.model.GResponse;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.library.http.request.PostRequest;
import http.HttpClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * MessageUploader 类用于上传消息到服务器
 */
public class MessageUploader {

    // 获取基础 URL
    private static String getBaseUrl() {

        int env = GlobalEnv.getEnvModel();

        // 2 selects the stage host, 0 and 3 the test host, and any other value the default host.
        switch (env) {

            case 2:
                return "https://api-stage.tracking-host.example";

            case 0:
            case 3:
                return "https://api-test.tracking-host.example";

            default:
                return "https://api.tracking-host.example";
        }
    }

    // 获取消息上传 URL
    private static String getMessageUrl() {
        // HttpLogInterceptor skips this path, so the upload itself is not reported as a call.
        return getBaseUrl() + "/his-query/api/noauth/control/appMessageV2";
    }

    public static void uploadMessages(List<String> messages) {

        try {

            JSONObject json = new JSONObject();

            json.put("appName", "-");
            // Each list entry becomes one JSON string element.
            json.put("messages", new JSONArray(messages));

            ((PostRequest) HttpClient.post(getMessageUrl())
                    .upJson(json.toString()))
                    .execute(new GCallback<String>() {

                        @Override
                        public void onGSuccess(GResponse<String> response) {

                        }

                        @Override
                        protected void onGError(int code, String error) {

                        }
                    });

        } catch (Exception ignored) {

        }
    }
}

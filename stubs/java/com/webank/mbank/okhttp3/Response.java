// Stand-in for WeBank's okhttp3 copy: wraps an okhttp3 response.
package com.webank.mbank.okhttp3;

public class Response {
    private final okhttp3.Response response;

    Response(okhttp3.Response response) {
        this.response = response;
    }

    public boolean isSuccessful() {
        return response.isSuccessful();
    }

    public ResponseBody body() {
        return new ResponseBody(response.body());
    }
}

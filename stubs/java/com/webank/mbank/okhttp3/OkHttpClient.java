// Stand-in for WeBank's okhttp3 copy: hands on to the served okhttp3.
package com.webank.mbank.okhttp3;

public class OkHttpClient {
    private final okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();

    public Call newCall(Request request) {
        return new Call(client.newCall(request.request));
    }
}

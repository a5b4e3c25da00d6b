// Stand-in for WeBank's okhttp3 copy: wraps an okhttp3 body.
package com.webank.mbank.okhttp3;

import java.io.InputStream;

public class ResponseBody {
    private final okhttp3.ResponseBody body;

    ResponseBody(okhttp3.ResponseBody body) {
        this.body = body;
    }

    public InputStream byteStream() {
        return body.byteStream();
    }

    public long contentLength() {
        return body.contentLength();
    }
}

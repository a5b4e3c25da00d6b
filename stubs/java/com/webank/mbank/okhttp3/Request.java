// Stand-in for WeBank's okhttp3 copy: wraps an okhttp3 request.
package com.webank.mbank.okhttp3;

public class Request {
    final okhttp3.Request request;

    Request(okhttp3.Request request) {
        this.request = request;
    }

    /**
     * Only a URL can be set, so each request built here is a plain GET, unlike okhttp's builder,
     * which also sets the method, headers and body.
     */
    public static class Builder {
        private final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            builder.url(url);
            return this;
        }

        public Request build() {
            return new Request(builder.build());
        }
    }
}

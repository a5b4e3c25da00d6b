package app.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request to another host when it carries the header named by urlConfig's key, e.g.
 * "BaseUrlName: AiAdmin": the header is removed and the scheme, host and port are taken from the
 * base URL that urlConfig gives for that name. Requests without the header pass unchanged.
 */
public class UrlConfigInterceptor implements Interceptor {
    public BaseUrlProvider urlConfig;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String name = urlConfig == null ? null : request.header(urlConfig.getBaseUrlKey());
        if (name == null) {
            return chain.proceed(request);
        }
        Request.Builder builder = request.newBuilder().removeHeader(urlConfig.getBaseUrlKey());
        HttpUrl base = urlConfig.getBaseUrl(name);
        if (base != null) {
            builder.url(request.url().newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .build());
        }
        return chain.proceed(builder.build());
    }
}

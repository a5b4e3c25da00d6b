/*
 * Builds one OkHttp client and hands the same instance to the HttpClient singleton and to
 * GRetrofit, so both share its interceptors, timeouts and hostname check. initHttp first collects
 * common headers from the app context and GlobalEnv. It then adds interceptors in a fixed order,
 * builds the client, and sets HttpClient's base URL, cache mode and retry count.
 */
package app.net;

import android.app.Application;

import com.torrenix.basics.http.api.AddCookiesInterceptor;
import com.torrenix.basics.http.api.ReceivedCookiesInterceptor;
import com.torrenix.doctor.app.AppUrlProvider;
import com.torrenix.doctor.app.GlobalEnv;
import com.torrenix.doctor.net.api.GRetrofit;
import com.torrenix.doctor.net.api.baseurl.MainUrlConfig;
import com.torrenix.flipper.FlipperManager;
import com.torrenix.library.http.cache.CacheMode;
import com.torrenix.library.http.interceptor.HttpLoggingInterceptor;
import com.torrenix.library.http.model.HttpHeaders;
import com.torrenix.library.http.model.HttpParams;
import com.torrenix.library.utils.DeviceUtils;
import com.readystatesoftware.chuck.ChuckInterceptor;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

import app.http.DuplicateRequestInterceptor;
import app.http.UrlConfigInterceptor;
import http.HttpClient;
import app.tracking.HttpLogInterceptor;

/**
 * http配置类
 */
public class HttpConfig {
    /**
     * Defers each check to the platform default verifier of HttpsURLConnection, fetched at call
     * time.
     */
    private static class DefaultHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * 初始化全局的网络工具
     *
     * @param app
     */
    public static void initHttp(Application app) {
        //全局的请求头信息
        HttpHeaders headers = new HttpHeaders();
        //全局的请求参数
        HttpParams params = new HttpParams();
        //公共请求头
        headers.put("platform", "android");
        // Header values are computed once here; a later change to channel or version is not sent
        // until initHttp runs again.
        headers.put("siteId", "doctor");
        headers.put("version", DeviceUtils.getVersionName(app));
        headers.put("versionCode", "" + DeviceUtils.getVersionCode(app));
        headers.put("channel", GlobalEnv.getChannel());
        headers.put("channel", GlobalEnv.getChannel());
        headers.put("model", DeviceUtils.getModel());
        headers.put("manufacturer", DeviceUtils.getManufacturer());
        headers.put("osVersion", DeviceUtils.getOsVersion());
        if (GlobalEnv.isHuyiChannel()) {
            headers.put("from-channel", "huyi-doctor");
        }
        // 授权类型
        headers.put("grantType", "gj_app_auth");
        // One client id value is sent under three spellings: client-id, clientId and client_id.
        headers.put("client-id", "for-business-app");
        headers.put("clientId", "for-business-app");
        headers.put("client_id", "for-business-app");

        //OkHttp3
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("GHttp");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setLogLevel(Level.INFO);                                //log级别
        //cookies
        builder.addInterceptor(new AddCookiesInterceptor());
        builder.addInterceptor(new ReceivedCookiesInterceptor());
        // 网络请求inteceptor
        UrlConfigInterceptor inteceptor = new UrlConfigInterceptor();
        // urlConfig is assigned before the interceptor goes onto the builder.
        inteceptor.urlConfig = new MainUrlConfig();
        builder.addInterceptor(inteceptor);
        // http log
        builder.addInterceptor(new HttpLogInterceptor());
        // OkHttp runs interceptors in the order added, so the cookie and URL config interceptors
        // handle a request before both loggers see it.
        builder.addInterceptor(loggingInterceptor);

        // Flipper gets the builder after the loggers, so anything it adds runs after them.
        FlipperManager.getFlipper().configureClient(builder);

        if (!GlobalEnv.isRelease()) {
            builder.addInterceptor(new ChuckInterceptor(app));
        }

        // Added last here, so all interceptors above handle a request first.
        builder.addInterceptor(new DuplicateRequestInterceptor());

        // Each limit is 10000 ms, i.e. 10 seconds.
        builder.readTimeout(10000, TimeUnit.MILLISECONDS)        //读超时
                .writeTimeout(10000, TimeUnit.MILLISECONDS)    //写超时
                .connectTimeout(10000, TimeUnit.MILLISECONDS); //连接超时

        // https主机名校验
        builder.hostnameVerifier(new DefaultHostnameVerifier());
        OkHttpClient okHttpClient = builder.build();

        // Cache time is 24*60*60*1000 = 86,400,000 ms, one day; a retry count of 0 leaves failed
        // requests unretried.
        HttpClient.getInstance()
                .init(app)
                .setBaseUrl(AppUrlProvider.getInstance().getWsHost())
                .setOkHttpClient(okHttpClient)
                .setCacheMode(CacheMode.NO_CACHE)        //全局统一缓存模式
                .setCacheTime(24 * 60 * 60 * 1000)
                .setRetryCount(0)
                .addCommonHeaders(headers)                //全局公共头
                .addCommonParams(params);

        // retrofit
        GRetrofit.getInstance().init(okHttpClient);
    }
}

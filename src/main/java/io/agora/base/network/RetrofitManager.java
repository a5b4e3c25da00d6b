/*
 * Hands out Retrofit service proxies that share one OkHttpClient and parse JSON with Gson,
 * building one Retrofit per base url on first use. Callback then sorts each answer. A body whose
 * code matches the expected success code reaches onSuccess. Every other answer reaches onFailure
 * as a BusinessException, and transport errors pass through unchanged.
 */
package io.agora.base.network;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import io.agora.base.callback.ThrowableCallback;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base url (OkHttp + Gson). {@link Callback} hands on an answer whose
 * {@link ResponseBody#code} is the expected one and turns any other into a {@link BusinessException}.
 */
public class RetrofitManager {
    private static final RetrofitManager INSTANCE = new RetrofitManager();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Keyed by the exact base url string and guarded by the synchronized getService.
     */
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    public static RetrofitManager instance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads asking for a new base url at once store only one Retrofit
     * for it.
     */
    public synchronized <T> T getService(String baseUrl, Class<T> service) {
        Retrofit retrofit = retrofits.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();
            retrofits.put(baseUrl, retrofit);
        }
        return retrofit.create(service);
    }

    public static class Callback<T extends ResponseBody<?>> implements retrofit2.Callback<T> {
        private final int successCode;
        private final ThrowableCallback<T> callback;

        public Callback(int successCode, ThrowableCallback<T> callback) {
            this.successCode = successCode;
            this.callback = callback;
        }

        @Override
        public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
            ResponseBody<?> body = response.body();
            // An unsuccessful HTTP answer has no body, so the error body is parsed as the same
            // envelope to recover the server's code and msg. If it is not such JSON, the exception
            // is swallowed and body stays null.
            if (body == null && response.errorBody() != null) {
                try {
                    body = new Gson().fromJson(response.errorBody().string(), ResponseBody.class);
                } catch (Exception ignored) {
                }
            }
            if (body == null) {
                callback.onFailure(new BusinessException(response.code(), response.message()));
            } else if (!response.isSuccessful() || body.code != successCode) {
                // Prefers the server's code and falls back to the HTTP status. A 200 answer with
                // code 4001 against success code 2000 gives code 4001, while a 500 whose parsed
                // envelope has code 0 gives 500.
                callback.onFailure(new BusinessException(body.code != 0 ? body.code : response.code(), String.valueOf(body.msg)));
            } else {
                callback.onSuccess(response.body());
            }
        }

        @Override
        public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
            // Network and conversion errors reach the caller as the original Throwable, not
            // wrapped in a BusinessException.
            callback.onFailure(t);
        }
    }
}

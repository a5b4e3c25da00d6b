/*
 * A callback that keeps each converted response body as a String and parses it into T only when
 * delivering a success or cached result, wrapping it in a GResponse. A 400 response is delivered
 * through onGSuccess with its code and message taken from the error headers and no data. Parse
 * failures and other statuses go to onError, which forwards to the listener when one is present.
 */
package com.torrenix.basics.http.callback;

import android.text.TextUtils;

import com.torrenix.basics.http.model.GResponse;
import com.torrenix.basics.http.model.NetworkParam;
import com.torrenix.library.http.request.base.Request;
import com.torrenix.library.utils.log.Logger;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;

import callback.AbstractCallback;
import json.JsonUtils;
import okhttp3.Headers;
import okhttp3.Response;

/**
* 网络请求回调
*/
public abstract class GStringCallback<T> extends AbstractCallback<Object> {
    /**
     * 回调监听
     */
    private NetworkParam networkParam;
    private NetListener listener;

    public abstract void onGSuccess(GResponse<T> result);
    
    /**
     * A hook for cached results; it does nothing by default.
     */
    public void onCacheResult(GResponse<T> result) {

    };

    @Override
    public Object convertResponse(Response response) throws Throwable {
        // A converter with no target type is created per response; both delivery paths below cast
        // its body to String.
        ResponseConverter resolver = new ResponseConverter();
        return resolver.convertResponse(response);
    }

    @Override
    public void onCacheSuccess(com.torrenix.library.http.model.Response<Object> response) {
        super.onCacheSuccess(response);

        // A parse failure is logged, stored on the response and routed through onError instead of
        // onCacheResult.
        String result = (String) response.body();
        try {
            // T resolves only when the concrete class directly extends this type with a concrete
            // argument.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            GResponse<T> gResponse = new GResponse<T>();
            gResponse.code = response.code();
            // The message is fixed to the success text, whatever the server sent.
            gResponse.msg = "成功";
            gResponse.data = (T) JsonUtils.parseObject(result,type);
            onCacheResult(gResponse);
        } catch (Exception e) {
            Logger.forTag("http").error(e.getMessage());
        	
            response.setException(e);
            onError(response);
        }
    }
    
    @Override
    public void onError(com.torrenix.library.http.model.Response<Object> response) {
        super.onError(response);
        // The listener is notified only when the response carries an exception and a listener
        // exists; errorCode is the HTTP status.
        if(response!=null&&response.getException()!=null&&listener!=null){
            networkParam.errorCode = response.code();
        	networkParam.errorMsg = response.getException().getMessage();
        	listener.onNetError(networkParam);
        }
    }
    
    @Override
    public void onFinish() {
        super.onFinish();
        if(listener!=null){
        	listener.onNetEnd(networkParam);
        }
    }
    
    @Override
    public void onStart(Request<Object, ? extends Request> request) {
        super.onStart(request);
        if(listener!=null){
        	listener.onNetStart(networkParam);
        }
    }    
    
    @Override
    public void onSuccess( com.torrenix.library.http.model.Response<Object> response) {
        String result = (String) response.body();
        
        if (response.isSuccessful()) {
            int code = response.code();
            // This range is 200 through 300 inclusive.
            if ((code >= 200) && (code <= 300)) {
                GResponse<T> gResponse = new GResponse<T>();
                try {  
                	gResponse.code = response.code();
                    gResponse.msg = "成功";
                	Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                    gResponse.data = (T) JsonUtils.parseObject(result,type);
                } catch (Exception e) {
                	Logger.forTag("http").error(e.getMessage());
                	
                    response.setException(e);
                    onError(response);
                    // This return keeps onGSuccess from running after the error path.
                    return;
                }
                onGSuccess(gResponse);
            } else if (code == 400) {
                Headers headers = response.headers();
                String msg = "服务异常";
                // These defaults apply when the headers or the individual header values are
                // missing.
                String cod = "-1";
                if (headers != null) {
                    String codstr = headers.get("error-Code");
                    if (!TextUtils.isEmpty(codstr)) {
                        cod = codstr;
                    }

                    try {
                        String message = headers.get("error-Message");
                        if (!TextUtils.isEmpty(message)) {
                            message = URLDecoder.decode(message, "UTF-8");
                        }
                        if (!TextUtils.isEmpty(message)) {
                            msg = message;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reading or decoding fails, both the code and the message are
                        // replaced, with 1001 and the parse-error text.
                        cod = "1001";
                        msg = "数据解析异常";
                    }
                }
                // For example, error-Code "2003" with error-Message "a%20b" gives code 2003 and
                // msg "a b".
                int errorcode = Integer.parseInt(cod);
                GResponse<T> gResponse = new GResponse<T>();
                gResponse.code = errorcode;
                gResponse.msg = msg;
                // A 400 reaches onGSuccess with null data, so handlers must check the code.
                onGSuccess(gResponse);
            } else {
            	onError(response);
            }

        } else {
        	onError( response);
        }

    }
}

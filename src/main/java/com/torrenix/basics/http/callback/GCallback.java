/*
 * A callback that converts responses with jsonConvert. On success or a cache hit, it wraps the
 * converted body and the response headers in a GResponse and passes it to onGSuccess or
 * onGCacheSuccess; both paths stop early when the listener reports cancellation.
 */
package com.torrenix.basics.http.callback;

import com.torrenix.basics.http.model.GResponse;

import okhttp3.Response;

/**
* 网络请求回调
*/
public abstract class GCallback<T> extends GBaseCallback<T> {

    public GCallback() {
    	this(null);
    }
    
    public GCallback(NetListener listener) {
    	this(listener, false);
    }
    
    public GCallback( NetListener listener, boolean block) {
        this(listener, block, null);
    }

    public GCallback( NetListener listener, boolean block, String loadMsg) {
		super(listener, block, loadMsg);
	}

    @Override
    @Deprecated
    public void onCacheSuccess(com.torrenix.library.http.model.Response<Object> response) {
    	super.onCacheSuccess(response);
    	if(isCancel()){
    		return ;
    	}
    	Object jsonObject = response.body();
    	GResponse<T> gResponse = new GResponse<T>();
    	
    	// This range is 200 through 300 inclusive. Any other status, including a 400 that
    	// jsonConvert turned into an empty T, takes its code and message from the error headers.
    	if(response.code()>=200&&response.code()<=300){
    		gResponse.code = response.code();
        	gResponse.msg = response.message();
    	}else {
    		gResponse.code = parseHeaderCode(response.headers());
    		gResponse.msg = parseHeaderMsg(response.headers());
		}
    	
    	// The body is whatever convertResponse produced, so the unchecked cast relies on that
    	// conversion yielding T.
    	gResponse.data = (T)jsonObject;
    	gResponse.headers = response.headers();
    	onGCacheSuccess(gResponse);
    }
    
    
    
    @Override
    @Deprecated
    public void onSuccess(com.torrenix.library.http.model.Response<Object> response) {
    	// super.onSuccess in GBaseCallback does nothing, so all delivery happens below.
    	super.onSuccess(response);
    	
    	if(isCancel()){
    		return ;
    	}
    	
    	Object jsonObject = response.body();
    	GResponse<T> gResponse = new GResponse<T>();
    	if(response.code()>=200&&response.code()<=300){
    		gResponse.code = response.code();
        	gResponse.msg = response.message();
    	}else {
    		gResponse.code = parseHeaderCode(response.headers());
    		gResponse.msg = parseHeaderMsg(response.headers());
		}
    	
    	gResponse.data = (T)jsonObject;
    	gResponse.headers = response.headers();
        onGSuccess(gResponse);
    }
    
    @Override
    public T convertResponse(Response response) throws Throwable {
    	return jsonConvert(response);
    }
}

// Stand-in for WeBank's okhttp3 copy: wraps an okhttp3 call.
package com.webank.mbank.okhttp3;

import java.io.IOException;

/**
 * Only enqueue is offered here, while okhttp's Call also has execute and cancel.
 */
public class Call {
    private final okhttp3.Call call;

    Call(okhttp3.Call call) {
        this.call = call;
    }

    public void enqueue(Callback callback) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call c, okhttp3.Response response) throws IOException {
                callback.onResponse(Call.this, new Response(response));
            }
        });
    }
}

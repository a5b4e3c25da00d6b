// Stand-in for WeBank's okhttp3 copy: async call callbacks.
package com.webank.mbank.okhttp3;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}

// Stand-in for DCloud's zxing copy: g_2 is Result (h = putMetadata); wraps the served com.google.zxing.Result.
package com.dcloud.zxing2;

import com.google.zxing.Result;

public final class g_2 {
    public final Result result;

    public g_2(String text, byte[] rawBytes, h_2[] points, BarcodeFormat format) {
        result = new Result(text, rawBytes, points, format.zxing());
    }

    public void h(ResultMetadataType type, Object value) {
        result.putMetadata(type.zxing(), value);
    }
}

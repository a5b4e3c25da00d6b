// Stand-in for DCloud's zxing copy: h_2 is ResultPoint (c = getX, d = getY); the served com.google.zxing.ResultPoint.
package com.dcloud.zxing2;

import com.google.zxing.ResultPoint;

public class h_2 extends ResultPoint {
    public h_2(float x, float y) {
        super(x, y);
    }

    public final float c() {
        return getX();
    }

    public final float d() {
        return getY();
    }
}

// Stand-in for DCloud's zxing copy: b_2 is BinaryBitmap; wraps the served com.google.zxing.BinaryBitmap.
package com.dcloud.zxing2;

import com.google.zxing.BinaryBitmap;

public final class b_2 {
    public final BinaryBitmap bitmap;

    public b_2(BinaryBitmap bitmap) {
        this.bitmap = bitmap;
    }
}

// Stand-in for DCloud's zxing copy: barcode formats, mapped by name to the served com.google.zxing.BarcodeFormat.
package com.dcloud.zxing2;

public enum BarcodeFormat {
    PDF_417;

    com.google.zxing.BarcodeFormat zxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }
}

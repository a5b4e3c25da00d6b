// Stand-in for DCloud's zxing copy: result metadata keys, mapped by name to the served com.google.zxing.ResultMetadataType.
package com.dcloud.zxing2;

public enum ResultMetadataType {
    ERROR_CORRECTION_LEVEL, PDF417_EXTRA_METADATA;

    com.google.zxing.ResultMetadataType zxing() {
        return com.google.zxing.ResultMetadataType.valueOf(name());
    }
}

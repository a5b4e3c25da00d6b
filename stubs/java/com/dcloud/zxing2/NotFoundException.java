// Stand-in for DCloud's zxing copy: no barcode found.
package com.dcloud.zxing2;

public final class NotFoundException extends Exception {
    private static final NotFoundException INSTANCE = new NotFoundException();

    public static NotFoundException getNotFoundInstance() {
        return INSTANCE;
    }
}

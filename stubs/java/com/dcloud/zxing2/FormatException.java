// Stand-in for DCloud's zxing copy: a barcode that does not decode.
package com.dcloud.zxing2;

public final class FormatException extends Exception {
}

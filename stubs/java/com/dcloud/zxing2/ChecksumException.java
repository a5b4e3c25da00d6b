// Stand-in for DCloud's zxing copy: a barcode whose checksum fails.
package com.dcloud.zxing2;

public final class ChecksumException extends Exception {
}

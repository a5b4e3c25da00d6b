// Stand-in for DCloud's zxing copy: decode hint keys (the app passes the hint map through without reading it).
package com.dcloud.zxing2;

public enum DecodeHintType {
}

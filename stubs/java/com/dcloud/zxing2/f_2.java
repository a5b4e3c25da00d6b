// Stand-in for DCloud's zxing copy: f_2 is Reader (a = decode with hints).
package com.dcloud.zxing2;

import java.util.Map;

public interface f_2 {
    g_2 a(b_2 image, Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException, ChecksumException;

    void reset();
}

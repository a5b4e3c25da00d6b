// Stand-in for DCloud's zxing copy: i_2 is PDF417ScanningDecoder (i = decode); hands on to the served one.
package com.dcloud.zxing2.pdf417.decoder;

import com.dcloud.zxing2.ChecksumException;
import com.dcloud.zxing2.FormatException;
import com.dcloud.zxing2.NotFoundException;
import com.dcloud.zxing2.h_2;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;

public final class i_2 {
    public static DecoderResult i(BitMatrix image, h_2 topLeft, h_2 bottomLeft, h_2 topRight, h_2 bottomRight, int minCodewordWidth, int maxCodewordWidth)
            throws NotFoundException, FormatException, ChecksumException {
        try {
            return PDF417ScanningDecoder.decode(image, topLeft, bottomLeft, topRight, bottomRight, minCodewordWidth, maxCodewordWidth);
        } catch (com.google.zxing.NotFoundException e) {
            throw NotFoundException.getNotFoundInstance();
        } catch (com.google.zxing.FormatException e) {
            throw new FormatException();
        } catch (com.google.zxing.ChecksumException e) {
            throw new ChecksumException();
        }
    }
}

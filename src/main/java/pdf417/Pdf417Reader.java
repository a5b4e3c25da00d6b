/*
 * Finds PDF417 codes through Pdf417Detector and decodes each set of detected points with i_2.i.
 * Each decoded text and its raw bytes are wrapped in a g_2 tagged PDF_417, along with its
 * error-correction level and any Pdf417ResultMetadata. The interface method a runs non-pure
 * detection and returns only the first result. The codeword width bounds passed to the decoder
 * come from distances between paired points.
 */
package pdf417;

import com.dcloud.zxing2.BarcodeFormat;
import com.dcloud.zxing2.ChecksumException;
import com.dcloud.zxing2.DecodeHintType;
import com.dcloud.zxing2.FormatException;
import com.dcloud.zxing2.NotFoundException;
import com.dcloud.zxing2.ResultMetadataType;
import com.dcloud.zxing2.b_2;
import com.dcloud.zxing2.f_2;
import com.dcloud.zxing2.g_2;
import com.dcloud.zxing2.h_2;
import com.dcloud.zxing2.pdf417.decoder.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import decoder.DecoderResult;
import detector.DetectionResult;
import detector.Pdf417Detector;

/**
 * This implementation can detect and decode PDF417 codes in an image.
 */
public final class Pdf417Reader implements f_2 {

	/**
	 * Locates and decodes a PDF417 code in an image.
	 * 
	 * @return the first decoded result
	 * @throws NotFoundException
	 *             if a PDF417 code cannot be found
	 */
	@Override
	public g_2 a(b_2 image,
					  Map<DecodeHintType, ?> hints) throws NotFoundException, FormatException, ChecksumException {
		// isPure is false, the only value this class passes to decodeMultiple.
		g_2[] results = decodeMultiple(image, hints, false);
		if (results == null || results.length == 0 || results[0] == null) {
			throw NotFoundException.getNotFoundInstance();
		}
		return results[0];
	}
	
	/**
	 * Detects all PDF417 codes in the image and decodes each of them.
	 */
	private static g_2[] decodeMultiple(
			b_2 image,
			Map<DecodeHintType, ?> hints,
			boolean isPure) throws NotFoundException, FormatException, ChecksumException {
		List<g_2> results = new ArrayList<>();
		DetectionResult detectorResult =
				Pdf417Detector.detect(image, hints, isPure);

		// There is no catch in the loop, so a FormatException or ChecksumException from any one
		// code ends the call, and codes already decoded are not returned.
		for (h_2[] points : detectorResult.getPoints()) {
			DecoderResult decoderResult =
					i_2.i(
							detectorResult.getBits(),
							points[4],
							points[5],
							points[6],
							points[7],
							minCodewordWidth(points),
							maxCodewordWidth(points)
							);
			g_2 result = new g_2(decoderResult.getText(), decoderResult.getRawBytes(),
											points, BarcodeFormat.PDF_417);
			result.h(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getEcLevel());
			Pdf417ResultMetadata PDF417ResultMetadata = (Pdf417ResultMetadata) decoderResult.getOther();
			if (PDF417ResultMetadata != null) {
				result.h(ResultMetadataType.PDF417_EXTRA_METADATA, PDF417ResultMetadata);
			}
			results.add(result);
		}
		return results.toArray(new g_2[results.size()]);
	}

	/**
	 * Takes the largest of four c() differences between point pairs, two of them scaled by 17/18
	 * with integer division; a null point gives 0, which cannot raise the maximum. Example: 180,
	 * 180*17/18 = 170, 170 and 0 give 180.
	 */
	private static int maxCodewordWidth(h_2[] p2) {
		return Math.max(
				Math.max(pointDistance(p2[0], p2[4]), pointDistance(p2[6], p2[2]) * 17 / 18),
				Math.max(pointDistance(p2[1], p2[5]), pointDistance(p2[7], p2[3]) * 17 / 18));
	}

	private static int pointDistance(h_2 a, h_2 b) {
		return a == null || b == null ? 0 : (int) Math.abs(a.c() - b.c());
	}

	/**
	 * Uses the same pairs as maxCodewordWidth but takes the minimum. Example: with pair 0-4 null
	 * (Integer.MAX_VALUE), and 160, 162*17/18 = 153 and 150 for the others, the result is 150.
	 */
	private static int minCodewordWidth(h_2[] p2) {
		return Math.min(
				Math.min(minPointDistance(p2[0], p2[4]), minPointDistance(p2[6], p2[2]) * 17 / 18),
				Math.min(minPointDistance(p2[1], p2[5]), minPointDistance(p2[7], p2[3]) * 17 / 18));
	}

	/**
	 * 两点的水平距离；任一点缺失时返回 Integer.MAX_VALUE，使其不影响最小值
	 */
	private static int minPointDistance(h_2 a, h_2 b) {
		return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.c() - b.c());
	}

	@Override
	public void reset() {
		// nothing needs to be reset
	}
}

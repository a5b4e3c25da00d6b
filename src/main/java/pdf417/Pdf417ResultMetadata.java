/*
 * Mutable holder for a code's segment index, file id, optional data and last-segment flag;
 * Pdf417Reader attaches it to a result as PDF417_EXTRA_METADATA whenever the decoder returns one.
 */
package pdf417;

/**
 * Save some information about recognized code
 *
 */
public final class Pdf417ResultMetadata {
	
  private int segmentIndex;
  private String fileId;
  private int[] optionalData;
  private boolean lastSegment;

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public void setLastSegment(boolean lastSegment) {
    this.lastSegment = lastSegment;
  }

  public void setOptionalData(int[] optionalData) {
    this.optionalData = optionalData;
  }

  public void setSegmentIndex(int segmentIndex) {
    this.segmentIndex = segmentIndex;
  }
}

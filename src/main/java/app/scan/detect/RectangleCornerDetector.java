/*
 * Finds the four corners of a dark shape in a binary image. The constructor fixes a small starting
 * box, by default 10 pixels around the image centre. detect widens that box one side at a time
 * until each side rests on an all-white line just past black pixels. It then walks diagonals
 * inward from each box corner to the first black pixel, nudges those four hits by one pixel and
 * returns them. Any failure throws NotFoundException.
 */
package app.scan.detect;

import com.dcloud.zxing2.NotFoundException;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

/**
 * 检测图像中的矩形轮廓，找出四个角的坐标
 * <p>
 * Detects a rectangle's corners in an image.
 */
public final class RectangleCornerDetector {

  private final BitMatrix image;
  private final int height;
  private final int width;
  /**
   * These are the inclusive bounds of the starting box, set in the constructor and copied at the
   * start of each detect call.
   */
  private final int leftInit;
  private final int rightInit;
  private final int downInit;
  private final int upInit;

  /**
   * @param image 二进制位图,基于灰度图像计算
   * @throws NotFoundException 如果检测器分析完图像后没有找到任何合适的点，则抛出
   */
  public RectangleCornerDetector(BitMatrix image) throws NotFoundException {
    this(image, 10, image.getWidth()/2, image.getHeight()/2);
  }


  /**
   * @param image 二进制位图，基于灰度图像计算
   * @param initSize 初始搜索区域，延伸中心进行搜索
   * @param x x值
   * @param y y值
   * @throws NotFoundException 如果检测器分析完图像后没有找到任何合适的点，则抛出
   */
  public RectangleCornerDetector(BitMatrix image, int initSize, int x, int y) throws NotFoundException {
    this.image = image;
    height = image.getHeight();
    width = image.getWidth();
    // Example: a 640x480 image with initSize 10 gives halfsize 5 and a box from x 315 to 325 and y
    // 235 to 245. A box touching or crossing the image edge throws.
    int halfsize = initSize/2;
    leftInit = x - halfsize;
    rightInit = x + halfsize;
    upInit = y - halfsize;
    downInit = y + halfsize;
    if (upInit < 0 || leftInit < 0 || downInit >= height || rightInit >= width) {
      throw NotFoundException.getNotFoundInstance();
    }
  }

  /**
   * 检测图像中的矩形
   * <p>
   * Detects a candidate barcode-like rectangular region within an image. It starts around the center
   * of the image, increases the size of the candidate region until it finds a white rectangular region.
   *
   * @return {@link ResultPoint}[]，其中包含四个角[topLeft, bottomLeft, topRight, bottomRight]点
   * @throws NotFoundException 如果未找到任何点
   */
  public ResultPoint[] detect() throws NotFoundException {
    int left = leftInit;
    int right = rightInit;
    int up = upInit;
    int down = downInit;
    boolean sizeExceeded = false;
    boolean aBlackPointFoundOnBorder = true;
    boolean atLeastOneBlackPointFound = false;

    boolean atLeastOneBlackPointFoundOnRight = false;
    boolean atLeastOneBlackPointFoundOnBottom = false;
    boolean atLeastOneBlackPointFoundOnLeft = false;
    boolean atLeastOneBlackPointFoundOnTop = false;

    // Each round pushes the right, bottom, left and top sides outward in turn, and each side uses
    // the others' current positions. Rounds repeat while any side moved because of black.
    while (aBlackPointFoundOnBorder) {

      aBlackPointFoundOnBorder = false;

      //index：为右边界，从上边界到下边界
      boolean rightBorderNotWhite = true;
      // A side keeps moving while its line holds black, or while no black has yet been seen on
      // that side. It stops at the first all-white line after black, and that line then borders
      // the shape.
      while ((rightBorderNotWhite || !atLeastOneBlackPointFoundOnRight) && right < width) {
        rightBorderNotWhite = containsBlackInRange(up, down, right, false);
        if (rightBorderNotWhite) {
          right++;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnRight = true;
        } else if (!atLeastOneBlackPointFoundOnRight) {
          right++;
        }
      }
      // Reaching the image width means this side never came to rest on a white line, so detection
      // fails.
      if (right >= width) {
        sizeExceeded = true;
        break;
      }

      boolean bottomBorderNotWhite = true;
      //index：为下边界，从左边界到右边界
      while ((bottomBorderNotWhite || !atLeastOneBlackPointFoundOnBottom) && down < height) {
        bottomBorderNotWhite = containsBlackInRange(left, right, down, true);
        if (bottomBorderNotWhite) {
          down++;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnBottom = true;
        } else if (!atLeastOneBlackPointFoundOnBottom) {
          down++;
        }
      }
      if (down >= height) {
        sizeExceeded = true;
        break;
      }

      boolean leftBorderNotWhite = true;
      // index：为左边界，从上边界到下边界
      while ((leftBorderNotWhite || !atLeastOneBlackPointFoundOnLeft) && left >= 0) {
        leftBorderNotWhite = containsBlackInRange(up, down, left, false);
        if (leftBorderNotWhite) {
          left--;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnLeft = true;
        } else if (!atLeastOneBlackPointFoundOnLeft) {
          left--;
        }
      }
      if (left < 0) {
        sizeExceeded = true;
        break;
      }

      boolean topBorderNotWhite = true;
      //index：为上边界，从左边界到右边界
      while ((topBorderNotWhite || !atLeastOneBlackPointFoundOnTop) && up >= 0) {
        topBorderNotWhite = containsBlackInRange(left, right, up, true);
        if (topBorderNotWhite) {
          up--;
          aBlackPointFoundOnBorder = true;
          atLeastOneBlackPointFoundOnTop = true;
        } else if (!atLeastOneBlackPointFoundOnTop) {
          up--;
        }
      }
      if (up < 0) {
        sizeExceeded = true;
        break;
      }

      if (aBlackPointFoundOnBorder) {
        atLeastOneBlackPointFound = true;
      }

    }


    if (sizeExceeded || !atLeastOneBlackPointFound) {
      throw NotFoundException.getNotFoundInstance();
    }

    // The width of the box, used as the limit on how far inward the corner diagonals reach.
    int maxSize = right - left;

    //四个角，来自探索的初始点，首先向内移动
    ResultPoint bottomLeft = null;
    // Diagonal i runs from i pixels above the bottom-left corner on the left side to i pixels
    // right of that corner on the bottom side. The first black pixel on the shortest diagonal that
    // has one is taken. Example: i = 1 gives length 1, so only (left, down - 1) is tested.
    for (int i = 1; i < maxSize; i++) {
      //左下角
      bottomLeft = sampleBlackPointAlongLine(left, down-i, left+i, down);
      if (bottomLeft == null) {
        continue;
      }
      break;
    }
    if (bottomLeft == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    ResultPoint topLeft = null;
    for (int i = 1; i < maxSize; i++) {
      //左上角
      topLeft = sampleBlackPointAlongLine(left, up+i, left+i, up);
      if (topLeft == null) {
        continue;
      }
      break;
    }
    if (topLeft == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    ResultPoint topRight = null;
    for (int i = 1; i < maxSize; i++) {
      //右上角
      topRight = sampleBlackPointAlongLine(right, up+i, right-i, up);
      if (topRight == null) {
        continue;
      }
      break;
    }
    if (topRight == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    ResultPoint bottomRight = null;
    for (int i = 1; i < maxSize; i++) {
      //右下角
      bottomRight = sampleBlackPointAlongLine(right, down-i, right-i, down);
      if (bottomRight == null) {
        continue;
      }
      break;
    }
    if (bottomRight == null) {
      throw NotFoundException.getNotFoundInstance();
    }

    // The arguments are in a different order from the result, which is topLeft, bottomLeft,
    // topRight, bottomRight.
    return buildCornerPoints(bottomRight, bottomLeft, topRight, topLeft);
  }

  /**
   * 四个角的点，向内调整，防止过长
   * @param bottomRight br
   * @param bottomLeft bl
   * @param topRight tr
   * @param topLeft tl
   * @return corner points
   */
  private ResultPoint[] buildCornerPoints(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
    float brx = bottomRight.getX();
    float bry = bottomRight.getY();
    float blx = bottomLeft.getX();
    float bly = bottomLeft.getY();
    float trx = topRight.getX();
    float tryVal = topRight.getY();
    float tlx = topLeft.getX();
    float tly = topLeft.getY();

    //为了安全起见，进行调整
    if (brx < width / 2.0f) {
      return new ResultPoint[]{
        new ResultPoint(tlx-1, tly+1),
        new ResultPoint(blx+1, bly+1),
        new ResultPoint(trx-1, tryVal-1),
        new ResultPoint(brx+1, bry-1)
      };
    }else {
      return new ResultPoint[]{
        new ResultPoint(tlx+1, tly+1),
        new ResultPoint(blx+1, bly-1),
        new ResultPoint(trx-1, tryVal+1),
        new ResultPoint(brx-1, bry-1)
      };

    }
  }

  /**
   * Checks start..end inclusive. With xChange the line is the row y = fixed, otherwise the column
   * x = fixed. Returns true at the first point where image.get holds.
   */
  private boolean containsBlackInRange(int start, int end, int fixed, boolean xChange) {
    boolean containsBlack = false;
    // A set bit in the BitMatrix is black, so false means the whole inclusive line is white.
    if (xChange) {
      for (int x = start; x <= end; x++) {
        if (image.get(x, fixed)) {
          return true;
        }
      }
    }else {
      for (int y = start; y <= end; y++) {
        if (image.get(fixed, y)) {
          return true;
        }
      }
    }
    return containsBlack;
  }

  private ResultPoint sampleBlackPointAlongLine(float x1, float y1, float x2, float y2) {
    // Samples dist evenly spaced points starting at the first end and stopping one step short of
    // the second, and returns the first black one at rounded integer coordinates. Equal endpoints
    // give dist 0: the steps become non-finite floats, but the loop does not run, so null is
    // returned.
    int dist = MathUtils.round(MathUtils.distance(x1, y1, x2, y2));
    float xStep = (x2 - x1) / dist;
    float yStep = (y2 - y1) / dist;
    for (int i = 0; i < dist; i++) {
      int x = MathUtils.round(x1 + i * xStep);
      int y = MathUtils.round(y1 + i * yStep);
      if (image.get(x, y)) {
        return new ResultPoint(x, y);
      }
    }
    return null;
  }

}

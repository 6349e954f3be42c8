/*
 * Defines how a grid is sampled from an image, either through a PerspectiveTransform or from four
 * pairs of corner points. getInstance returns one shared sampler, a DefaultGridSampler created
 * when the class loads. Subclasses can call checkAndNudgePoints on sampled coordinates: it moves
 * points lying one pixel outside the image onto the edge and throws for points farther out.
 */
package unnamed;

/**
 * 从可能倾斜或扭曲的四边形区域中采样网格，得到规则的二值图像。
 */
public abstract class GridSampler {

  /**
   * Never reassigned in this class, so every caller of getInstance gets this same sampler.
   */
  private static GridSampler instance = new DefaultGridSampler();

  /**
  * @return GridSampler的当前实例
  */
  public static GridSampler getInstance() {
    return instance;
  }

  /**
  * 在image中按transform采样dimensionX x dimensionY的网格。
  *
  * @param image 要采样的图像
  * @param dimensionX 网格宽度
  * @param dimensionY 网格高度
  * @param transform 把网格中的点映射到图像上的变换
  * @return 采样得到的图像
  */
  public abstract BitMatrix sampleGridTransform(BitMatrix image, int dimensionX, int dimensionY,
                                                PerspectiveTransform transform) throws NotFoundException;

  /**
   * Four-point form: takes four "To" and four "From" coordinate pairs instead of a ready
   * transform.
   */
  public abstract BitMatrix sampleGridFloat(BitMatrix image,
                                                   int dimensionX,
                                                   int dimensionY,
                                                   float p1ToX, float p1ToY,
                                                   float p2ToX, float p2ToY,
                                                   float p3ToX, float p3ToY,
                                                   float p4ToX, float p4ToY,
                                                   float p1FromX, float p1FromY,
                                                   float p2FromX, float p2FromY,
                                                   float p3FromX, float p3FromY,
                                                   float p4FromX, float p4FromY)
      throws NotFoundException;

  /**
  * 检查并在必要时调整点，使其位于图像内。恰好在图像外一个像素的点
  * （坐标为-1或等于宽、高）被移到边缘，更远的点会抛出异常。
  *
  * @param image 要检查的图像
  * @param points 依次存放x、y坐标的点数组
  * @throws NotFoundException 如果有点离图像太远
  */
  protected static void checkAndNudgePoints(BitMatrix image, float[] points) throws NotFoundException {
    int width = image.getWidth();
    int height = image.getHeight();
    // 分别从数组两端向中间检查，遇到一个不需要调整的点就停止
    int j =0;
    // The backward scan starts at the last x,y pair; the array must hold whole pairs, because each
    // step reads index and index + 1.
    int k = points.length - 2;
    boolean flag = true;
    // The scan stops after the first pair that needed no change, and that pair is still
    // range-checked. With width 100, pairs (-1,5),(20,30),(500,0) become (0,5),(20,30), and the
    // third pair is left to the backward scan.
    for (; j < points.length && flag; j += 2) {
      // The cast truncates toward zero, so -0.5 becomes 0 and counts as inside, -1.5 becomes -1
      // and is nudged, and -2.0 is rejected.
      int x = (int) points[j];
      int y = (int) points[j + 1];
      // Anything more than one pixel out, such as x = width + 1, throws instead of being moved.
      if (x < -1 || x > width || y < -1 || y > height) {
        throw NotFoundException.getNotFoundInstance();
      }
      flag = false;
      if (x == -1) {
        points[j] = 0.0f;
        flag = true;
      } else if (x == width) {
        // x equal to width is one past the last column, so it moves to width - 1.
        points[j] = width - 1;
        flag = true;
      }
      if (y == -1) {
        points[j + 1] = 0.0f;
        flag = true;
      } else if (y == height) {
        points[j + 1] = height - 1;
        flag = true;
      }
    }
    // Reset so that the backward scan always handles at least its first pair.
    flag = true;
    for (; k >= 0 && flag; k -= 2) {
      int x = (int) points[k];
      int y = (int) points[k + 1];
      if (x < -1 || x > width || y < -1 || y > height) {
        throw NotFoundException.getNotFoundInstance();
      }
      flag = false;
      if (x == -1) {
        points[k] = 0.0f;
        flag = true;
      } else if (x == width) {
        points[k] = width - 1;
        flag = true;
      }
      if (y == -1) {
        points[k + 1] = 0.0f;
        flag = true;
      } else if (y == height) {
        points[k + 1] = height - 1;
        flag = true;
      }
    }
  }

}

package unnamed;

/**
 * Strategies for choosing how much an image is scaled down when it is decoded, and whether the
 * sample size favors memory or quality. Some strategies behave differently before KitKat.
 */
public abstract class DownsampleStrategy {

  /** Whether the sample size should favor memory use or image quality. */
  public enum DecodeMode {
    MEMORY,

    QUALITY
  }

  /**
   * Downsamples by a power of two so that the image is no larger than the requested size in
   * either dimension.
   */
  public static final DownsampleStrategy AT_MOST =
      new AtMostStrategy();

  /**
   * Scales the image to fit inside the requested size. Before KitKat, downsamples by a power of
   * two instead.
   */
  public static final DownsampleStrategy SDK_DEPENDENT =
      new SdkDependentStrategy();

  /** Like {@link #SDK_DEPENDENT}, but never scales the image up. */
  public static final DownsampleStrategy CENTER_INSIDE =
      new CenterInsideStrategy();

  /** Scales the image so that it covers the requested size in both dimensions. */
  public static final DownsampleStrategy CENTER_CROP =
      new CenterCropStrategy();

  /**
   * Downsamples by a power of two while keeping the image at least as large as the requested
   * size.
   */
  public static final DownsampleStrategy AT_LEAST =
      new AtLeastStrategy();

  /** Keeps the original size. */
  public static final DownsampleStrategy ORIGINAL_SIZE =
      new OriginalSizeStrategy();

  /** The default downsample strategy. */
  public static final DownsampleStrategy DEFAULT = CENTER_CROP;

  /** Whether the device runs KitKat or later. */
  static final boolean IS_KITKAT_OR_LATER =
      android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT;

  /**
   * Requests that set no strategy get DEFAULT, which is CENTER_CROP.
   */
  public static final com.bumptech.glide.load.Option<DownsampleStrategy> OPTION =
      com.bumptech.glide.load.Option.memory(
        "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy",
        DEFAULT);

  /**
   * Factor applied to both source dimensions: below 1 shrinks, above 1 enlarges, 1 keeps the size.
   */
  public abstract float getScaleFactor(
      int sourceWidth,
      int sourceHeight,
      int requestedWidth,
      int requestedHeight);

  /**
   * Tells the decoder whether the sample size should lean toward lower memory or better quality.
   */
  public abstract DecodeMode getSampleSizeType(
      int sourceWidth,
      int sourceHeight,
      int requestedWidth,
      int requestedHeight);

  private static class AtMostStrategy extends DownsampleStrategy {
    AtMostStrategy() {}

    @Override
    public float getScaleFactor(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      // Ceiling of the larger side ratio, so neither side ends above the request: 1000x500 into
      // 300x300 gives ceil(3.33) = 4.
      int maxIntegerFactor =
          (int)
              Math.ceil(
                  Math.max(sourceHeight / (float) requestedHeight, sourceWidth / (float) requestedWidth));
      // highestOneBit(0) is 0, so the floor of 1 keeps the shift below from producing a zero
      // divisor.
      int lesserOrEqualSampleSize = Math.max(1, Integer.highestOneBit(maxIntegerFactor));
      // Rounds up to a power of two: a factor of 3 gives 2, which is below 3, so it doubles to 4
      // and returns 0.25; a factor of 4 stays 4.
      return 1f / (lesserOrEqualSampleSize << (lesserOrEqualSampleSize < maxIntegerFactor ? 1 : 0));
    }

    @Override
    public DecodeMode getSampleSizeType(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      return DecodeMode.MEMORY;
    }
  }

  private static class SdkDependentStrategy extends DownsampleStrategy {
    SdkDependentStrategy() {}

    @Override
    public float getScaleFactor(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      if (IS_KITKAT_OR_LATER) {
        // Exact fit on the tighter side: 1000x500 into 300x300 gives min(0.3, 0.6) = 0.3.
        return Math.min(requestedWidth / (float) sourceWidth, requestedHeight / (float) sourceHeight);
      } else {
        // Integer division truncates and needs non-zero requested sizes: 1000x500 into 300x300
        // gives max(3, 1) = 3, then highestOneBit gives 2 and a scale of 0.5. A source smaller on
        // both sides gives 0 and a scale of 1.
        int maxIntegerFactor = Math.max(sourceHeight / requestedHeight, sourceWidth / requestedWidth);
        return maxIntegerFactor == 0 ? 1f : 1f / Integer.highestOneBit(maxIntegerFactor);
      }
    }

    @Override
    public DecodeMode getSampleSizeType(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      return IS_KITKAT_OR_LATER ? DecodeMode.QUALITY : DecodeMode.MEMORY;
    }
  }

  private static class CenterInsideStrategy extends DownsampleStrategy {
    CenterInsideStrategy() {}

    @Override
    public float getScaleFactor(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      // Capped at 1, so this strategy never enlarges.
      return Math.min(
          1f, SDK_DEPENDENT.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight));
    }

    @Override
    public DecodeMode getSampleSizeType(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {

      float scaleFactor =
          getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
      // A result of exactly 1 means no shrinking, so quality is chosen; otherwise SDK_DEPENDENT
      // decides.
      return scaleFactor == 1f
          ? DecodeMode.QUALITY
          : SDK_DEPENDENT.getSampleSizeType(sourceWidth, sourceHeight, requestedWidth, requestedHeight);
    }
  }

  /** Does not downsample the image. */
  private static class OriginalSizeStrategy extends DownsampleStrategy {
    OriginalSizeStrategy() {}

    @Override
    public float getScaleFactor(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      return 1f;
    }

    @Override
    public DecodeMode getSampleSizeType(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      return DecodeMode.QUALITY;
    }
  }

  private static class CenterCropStrategy extends DownsampleStrategy {
    CenterCropStrategy() {}

    @Override
    public float getScaleFactor(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      // The looser side fills the request: 1000x500 into 300x300 gives max(0.3, 0.6) = 0.6, i.e.
      // 600x300. Exceeds 1 for small sources.
      return Math.max( requestedWidth / (float) sourceWidth, requestedHeight / (float) sourceHeight);
    }

    @Override
    public DecodeMode getSampleSizeType(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      return DecodeMode.QUALITY;
    }
  }

  private static class AtLeastStrategy extends DownsampleStrategy {
    AtLeastStrategy() {}

    @Override
    public float getScaleFactor(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      // The smaller truncated ratio keeps both sides at or above the request: 1200x1000 into
      // 300x300 gives min(4, 3) = 3, highestOneBit 2, scale 0.5, i.e. 600x500.
      int minIntegerFactor = Math.min(sourceHeight / requestedHeight, sourceWidth / requestedWidth);
      return minIntegerFactor == 0 ? 1f : 1f / Integer.highestOneBit(minIntegerFactor);
    }

    @Override
    public DecodeMode getSampleSizeType(
        int sourceWidth,
        int sourceHeight,
        int requestedWidth,
        int requestedHeight) {
      return DecodeMode.QUALITY;
    }
  }
}

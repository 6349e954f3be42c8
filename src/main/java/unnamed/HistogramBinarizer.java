package unnamed;

/**
 * 该类使用直方图等值分析图像，选择阈
 * 函数，然后对每一个像素点阈值决定是否是黑色像素。
 */
public class HistogramBinarizer extends Binarizer {

    private static final byte[] emptyBytes = new byte[0];
    /**
     * 5 bits give 32 buckets. A pixel's bucket is its luminance >> 3, for example 200 goes to
     * bucket 25.
     */
    private static final int LUMINANCE_BITS = 5;
    private static final int LUMINANCE_SHIFT = 8 - LUMINANCE_BITS;
    private static final int LUMINANCE_BUCKETS = 1 << LUMINANCE_BITS;

    private byte[] buffer;
    private final int[] buckets;

    public HistogramBinarizer(LuminanceSource source) {
        super(source);
        buffer = emptyBytes;
        buckets = new int[LUMINANCE_BUCKETS];
    }

    @Override
    public BitStream getBlackRow(int y, BitStream row) throws NotFoundException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        // The given row is reused only if it is wide enough; it is cleared first because only
        // black bits are set below.
        if (row == null || row.getSize() < width) {
            row = new BitStream(width);
        } else {
            row.clear();
        }

        prepareBuffers(width);
        byte[] localLuminances = source.getRow(y, buffer);
        int[] localBuckets = buckets;
        // Histogram of the whole row, counted into buckets that prepareBuffers has just zeroed.
        for (int x = 0; x < width; x++) {
            int pixel = localLuminances[x] & 0xff;
            localBuckets[pixel >> LUMINANCE_SHIFT]++;
        }
        int blackPoint = estimateBlackPoint(localBuckets);

        int left = localLuminances[0] & 0xff;
        int center = localLuminances[1] & 0xff;
        for (int x = 1; x < width - 1; x++) {
            int right = localLuminances[x + 1] & 0xff;
            // Simple -1 4 -1 filter with a weight of 2
            int luminance = ((center << 2) - left - right) / 2;
            if (luminance < blackPoint) {
                row.set(x);
            }
            left = center;
            center = right;
        }
        return row;
    }

    @Override
    public BitMatrix getBlackMatrix() throws NotFoundException {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        BitMatrix matrix = new BitMatrix(width, height);

        prepareBuffers(width);
        int[] localBuckets = buckets;
        // The black point comes from rows at 1/5 to 4/5 of the height, for example rows 20, 40, 60
        // and 80 when the height is 100. Only the middle three fifths of each row are sampled.
        for (int y = 1; y < 5; y++) {
            int row = height * y / 5;
            byte[] localLuminances = source.getRow(row, buffer);
            int right = (width << 2) / 5;
            for (int x = width / 5; x < right; x++) {
                int pixel = localLuminances[x] & 0xff;
                localBuckets[pixel >> LUMINANCE_SHIFT]++;
            }
        }
        int blackPoint = estimateBlackPoint(localBuckets);

        // A single global threshold then applies to every pixel of the full matrix.
        byte[] localLuminances = source.getMatrix();
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                int pixel = localLuminances[offset + x] & 0xff;
                if (pixel < blackPoint) {
                    matrix.set(x, y);
                }
            }
        }

        return matrix;
    }

    /**
     * Grows the shared luminance buffer only when it is too small. It must reset the buckets,
     * since they are reused across calls.
     */
    private void prepareBuffers(int width) {
        if (buffer.length < width) {
            buffer = new byte[width];
        }

        int[] localBuckets = buckets;
        for (int x = 0; x < LUMINANCE_BUCKETS; x++) {
            localBuckets[x] = 0;
        }
    }

    /**
     * 一个图像可以有许多可选的阈值找到以下启发式方法的选择一个像样的选择：
     * 成隶公共像素值和峰最低处居住
     * 两个成簇的像素值可能是“前景”或“背景”，
     * 分别不区分两处峰之间的差异较大。
     */
    private static int estimateBlackPoint(int[] buckets) throws NotFoundException {
        // Find tallest peak in histogram
        int numBuckets = buckets.length;
        int maxBucketCount = 0;
        int firstPeak = 0;
        int firstPeakSize = 0;
        for (int x = 0; x < numBuckets; x++) {
            if (buckets[x] > firstPeakSize) {
                firstPeak = x;
                firstPeakSize = buckets[x];
            }
            if (buckets[x] > maxBucketCount) {
                maxBucketCount = buckets[x];
            }
        }

        // Find second-tallest peak which is somewhat far from firstPeak
        int secondPeak = 0;
        int secondPeakScore = 0;
        for (int x = 0; x < numBuckets; x++) {
            int distanceToBiggest = x - firstPeak;
            // Encourage more distant second peaks by multiplying by square of distance
            int score = buckets[x] * distanceToBiggest * distanceToBiggest;
            if (score > secondPeakScore) {
                secondPeak = x;
                secondPeakScore = score;
            }
        }

        // Put firstPeak first
        if (firstPeak > secondPeak) {
            int temp = firstPeak;
            firstPeak = secondPeak;
            secondPeak = temp;
        }

        // Kind of arbitrary; if the two peaks are very close, then we figure there is so little
        // dynamic range in the image, that discriminating black and white is too error-prone.
        // The two peaks must be more than 1/16 of the bucket count apart.
        if (secondPeak - firstPeak <= numBuckets >> 4) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Find a local minimum between peaks
        int bestValley = secondPeak - 1;
        int bestValleyScore = -1;
        for (int x = secondPeak - 1; x > firstPeak; x--) {
            int fromFirst = x - firstPeak;
            // Favor a "valley" that is not too close to either peak.
            // Large values imply greater contrast.
            int score = fromFirst * fromFirst * (secondPeak - x) * (maxBucketCount - buckets[x]);
            if (score > bestValleyScore) {
                bestValley = x;
                bestValleyScore = score;
            }
        }

        // The bucket is converted back to a luminance, for example valley 12 becomes 96.
        return bestValley << LUMINANCE_SHIFT;
    }

}

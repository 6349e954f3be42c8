/*
 * Holds per-instance scratch arrays for subclass row decoders, plus static helpers that match, sum
 * and adjust element-width counters. The getters return the arrays themselves, so each fill
 * overwrites the values from the previous decode step. counters has 8 slots, and the odd and even
 * counter arrays get half that length, 4 each.
 */
package unnamed;

public abstract class ScanHistogramBase extends RowPatternReader {

    private final int[] finderCounters = new int[4];
    private final int[] counters = new int[8];
    private final float[] valuesOdd = new float[4];
    private final float[] valuesEven = new float[4];
    private final int[] countersOdd;
    private final int[] countersEven;

    protected ScanHistogramBase() {
        countersOdd = new int[counters.length / 2];
        countersEven = new int[counters.length / 2];
    }

    protected final int[] getCounters() { return counters; }

    protected final int[] getFinderCounters() { return finderCounters; }

    protected final int[] getCountersEven() {
        return countersEven;
    }

    protected final float[] getValuesEven() { return valuesEven; }

    protected final int[] getCountersOdd() {
        return countersOdd;
    }

    protected final float[] getValuesOdd() { return valuesOdd; }

    /**
     * Returns the index of the first finder pattern whose variance against counters, computed by
     * patternMatchVariance with 0.45 as its third argument, is under 0.2. Throws
     * PatternNotFoundException when no pattern qualifies.
     */
    protected static int Cf_getNextSegmentLimit(int[] counters, int[][] finderPatterns) throws PatternNotFoundException {
        for (int finderIndex = 0; finderIndex < finderPatterns.length; finderIndex++) {
            int[] counterPattern = finderPatterns[finderIndex];
            float mad = RowPatternReader.patternMatchVariance(counters, counterPattern, 0.45f);
            if (mad < 0.2f) {
                return finderIndex;
            }
        }
        throw PatternNotFoundException.getInstance();
    }

    /**
     * Increments the counter at the index of the largest value, taking the first index on ties.
     * values must be at least as long as counters.
     */
    protected static void Cf_incrementBucket(int[] counters, float[] values) {
        int minBucketIndex = 0;
        float minBucketValue = values[0];
        for (int i = 1; i < counters.length; i++) {
            if (values[i] > minBucketValue) {
                minBucketValue = values[i];
                minBucketIndex = i;
            }
        }
        counters[minBucketIndex]++;
    }

    protected static int sum(int[] counters) {
        int sum = 0;
        for (int counter : counters) {
            sum += counter;
        }
        return sum;
    }


    /**
     * Decrements the counter at the index of the smallest value, taking the first index on ties.
     */
    protected static void Cf_decrementBucket(int[] counters, float[] values) {
        int maxBucketIndex = 0;
        float maxBucketValue = values[0];
        for (int i = 1; i < counters.length; i++) {
            if (values[i] < maxBucketValue) {
                maxBucketValue = values[i];
                maxBucketIndex = i;
            }
        }
        counters[maxBucketIndex]--;
    }

    protected static boolean Cf_isFinderPattern(int[] counters) {
        int firstTwoSum = counters[0] + counters[1];
        int sum = firstTwoSum + counters[2] + counters[3];
        float ratio = (float) firstTwoSum / (float) sum;
        // Example: counters 8, 3, 1, 1 give 11 / 13 ≈ 0.846, which is in range, and 8 < 10 * 1, so
        // the result is true. An all-zero total gives NaN, which fails both comparisons and
        // returns false.
        if (ratio >= 0.7916667f && ratio <= 0.89285713f) {
            int minCounter = Integer.MAX_VALUE;
            int maxCounter = Integer.MIN_VALUE;
            for (int counter : counters) {
                if (counter > maxCounter) {
                    maxCounter = counter;
                }
                if (counter < minCounter) {
                    minCounter = counter;
                }
            }
            return maxCounter < 10 * minCounter;
        }
        return false;
    }

}

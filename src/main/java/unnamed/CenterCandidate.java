/*
 * A candidate center point that merges repeated sightings. aboutEquals tests a new sighting, and
 * combineWith folds it in by returning a new instance with averaged values and an incremented
 * count.
 */
package unnamed;

public final class CenterCandidate extends ResultPointArray {//中心候选

    private final float estimatedModuleSize; 	//估计模块大小
    private final int count;//数量

    CenterCandidate(float x, float y, float estimatedModuleSize) {
        this(x, y, estimatedModuleSize, 1);
    }

    //构造方法
    private CenterCandidate(float x, float y, float estimatedModuleSize, int count) {
        super(x, y);
        this.estimatedModuleSize = estimatedModuleSize;
        this.count = count;
    }

    /**
     * 判断给定的模块大小和位置是否与此中心大致相等。
     */
    boolean aboutEquals(float moduleSize, float i, float j) {
        // i is compared with y and j with x, so i is the row and j the column. Both must lie
        // within one module size of this center.
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            // Sizes are accepted if they differ by at most 1 or by at most the stored estimate.
            // For example, an estimate of 4 accepts sizes 0 through 8.
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }

    /**
     * 结合这个地方另一个的估计
     */
    CenterCandidate combineWith(float i, float j, float newModuleSize) {
        int combinedCount = count + 1;
        // Each value is a running mean weighted by count. For example, count 2 at x=10 combined
        // with j=13 gives (20+13)/3 = 11.
        float combinedX = (count * getX() + j) / combinedCount;
        float combinedY = (count * getY() + i) / combinedCount;
        float combinedModuleSize = (count * estimatedModuleSize + newModuleSize) / combinedCount;
        return new CenterCandidate(combinedX, combinedY, combinedModuleSize, combinedCount);
    }

    //计数
    int getCount() {
        return count;
    }

    //返回估计模块大小
    public float getEstimatedModuleSize() {
        return estimatedModuleSize;
    }

}

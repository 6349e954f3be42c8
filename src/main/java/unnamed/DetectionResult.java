package unnamed;

import java.util.List;

/**
 * 扫描条码的目标实体
 */
public final class DetectionResult
{
    private final BitMatrix bits;
    private final List<ResultPointArray[]> points;

    /**
     * Both references are stored as given. Neither is copied, so later changes by the caller show
     * through.
     */
    public DetectionResult(BitMatrix bits, List<ResultPointArray[]> points)
    {
        this.bits = bits;
        this.points = points;
    }

    /**
     * @return 条码的黑白矩阵
     * @description 返回条码的黑白矩阵
     */
    public BitMatrix getBits()
    {
        return bits;
    }

    /**
     * @return 条码点坐标队列
     * @description 返回条码点坐标队列
     */
    public List<ResultPointArray[]> getPoints()
    {
        return points;
    }

}

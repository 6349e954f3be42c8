/*
 * Holds the outcome of one barcode decode: the decoded text, raw bytes, located points, format and
 * a millisecond timestamp. Text, bytes, format and timestamp are fixed at construction, while the
 * points and metadata can still be extended by later steps. Metadata starts as null and is created
 * the first time putMetadata runs, or taken over from the first map passed to addMetadata. The
 * getters return the stored array and map references as they are.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

import java.util.EnumMap;
import java.util.Map;

/**
 * 条码扫描结果
 */
public final class BarcodeResult {

    private final String text;   //文本
    private final byte[] rawBytes;  //原始字节
    private ResultPoint[] resultPoints;
    private final BarcodeFormat format;   //格式
    /**
     * 返回附加元数据。不一定，所有或
     * 当然，任何特定格式存在。如果存在的话
     * 永远不能假定特定的ResultMetadataType是否在场。
     */
    private Map<ResultMetadataType, Object> metadata;  //元数据

    private final long timestamp;

    public BarcodeResult(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        // This convenience constructor stamps the result with the current wall-clock time from
        // System.currentTimeMillis.
        this(text, rawBytes, resultPoints, format, System.currentTimeMillis());
    }

    /**
     * @return 格式
     */
    public BarcodeFormat getFormat() {
        return format;
    }

    /**
     * @return 原始字节
     */
    public byte[] getRawBytes() {
        return rawBytes;
    }

    /**
     * @return 其他map包含的元数据，无
     * 或空，如果没有元数据被发现
     */
    public Map<ResultMetadataType, Object> getMetadata() {
        return metadata;
    }

    /**
     * @return 图片中找到点，如果没有
     * 找到积分
     */
    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    /**
     * @return 原始二进制组成的文本表示
     */
    public String getText() {
        return text;
    }

    /**
     * @return 文本
     */
    @Override
    public String toString() {
        return text;
    }

    /**
     * 构造方法
     *
     * @param timestamp 毫秒时间戳
     */
    public BarcodeResult(String text,
                         byte[] rawBytes,
                         ResultPoint[] resultPoints,
                         BarcodeFormat format,
                         long timestamp) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
        // Because metadata starts as null, getMetadata returns null until putMetadata or
        // addMetadata stores an entry.
        this.metadata = null;
        this.timestamp = timestamp;
    }

    /**
     * 存储元数据信息
     *
     * @param type  元数据格式
     * @param value 元数据值
     */
    public void putMetadata(ResultMetadataType type, Object value) {
        if (metadata == null) {
            // An EnumMap keyed by ResultMetadataType is created on first use, so a result that
            // never receives metadata allocates no map.
            metadata = new EnumMap<>(ResultMetadataType.class);
        }
        metadata.put(type, value);
    }

    /**
     * 将旧的元数据与此合并。这种方法现在并不是
     * 检测重复键,但无论如何它变成更倾向于
     * 覆盖任何前一个键。
     *
     * @param otherMetadata 元数据信息
     */
    public void addMetadata(Map<ResultMetadataType, Object> otherMetadata) {
        if (otherMetadata != null) {
            if (metadata == null) {
                // The first non-null map is kept by reference rather than copied, so later
                // putMetadata calls write into the caller's map.
                metadata = otherMetadata;
            } else {
                // putAll replaces the value of any key that is already present with the incoming
                // value.
                metadata.putAll(otherMetadata);
            }
        }
    }

    /**
     * 添加一个resultPoints
     *
     * @param newPoints 结果点
     */
    public void addResultPoints(ResultPoint[] newPoints) {
        ResultPoint[] oldPoints = resultPoints;
        if (oldPoints == null) {
            // When no points exist yet, newPoints is adopted as given, even if it is null or
            // empty.
            resultPoints = newPoints;
        } else if (newPoints != null && newPoints.length > 0) {
            // Old points come first and new points are appended after them. For example, 3 old and
            // 2 new points give an array of 5, with the old points at 0..2 and the new ones at
            // 3..4. A null or empty newPoints leaves the points unchanged.
            ResultPoint[] allPoints = new ResultPoint[oldPoints.length + newPoints.length];
            System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.length);
            System.arraycopy(newPoints, 0, allPoints, oldPoints.length, newPoints.length);
            resultPoints = allPoints;
        }
    }

}

/*
 * Reads a QR code from a BinaryBitmap. With the PURE_BARCODE hint, extractPureBits samples the
 * module grid straight from the black matrix; otherwise a Detector locates the code and supplies
 * the sampled bits and the locating points. Both paths feed the one GenericDecoder. The decoded
 * text, raw bytes and points then become a BarcodeResult, with metadata added where the decoder
 * produced it.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public class QrCodeReader implements Reader
{

    /**
     * Shared empty array used as the points of a pure read, which has no locating points.
     */
    private static final ResultPoint NO_POINTS[] = new ResultPoint[0];
    private final GenericDecoder decoder;

    public QrCodeReader()
    {
        decoder = new GenericDecoder();
    }

    @Override
    public final BarcodeResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, SingletonProvider, FormatException
    {
        ResultPoint points[];
        DecoderResult decoderResult;
        // Only the presence of the key matters; its value is never read.
        if(hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE))
        {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits, hints);
            points = NO_POINTS;
        } else
        {
            DetectorResult detectorResult = (new Detector(image.getBlackMatrix())).detect(hints);
            decoderResult = decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        }
        // Hands the points to the decoder's extra object when that object is a ResultPointSetter.
        if(decoderResult.getOther() instanceof ResultPointSetter)
        {
            ResultPointSetter customPointSetter = (ResultPointSetter)decoderResult.getOther();
            customPointSetter.setPoints(points);
        }
        BarcodeResult result = new BarcodeResult(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        // Each metadata entry is added only when the decoder produced a value for it.
        List byteSegments = decoderResult.getByteSegments();
        if(byteSegments != null)
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        String ecLevel = decoderResult.getECLevel();
        if(ecLevel != null)
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        if(decoderResult.hasStructuredAppend())
        {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, Integer.valueOf(decoderResult.getStructuredAppendSequenceNumber()));
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, Integer.valueOf(decoderResult.getStructuredAppendParity()));
        }
        return result;
    }

    @Override
    public void reset()
    {
    }

    /**
     * Treats the image as holding only the code, bounded by the first and last set bits. For
     * example, with module size 4 and bounds 10..93 on both axes, 84 / 4 gives 21 modules. A nudge
     * of 2 moves sampling to 12, and the last sample lands at 12 + 20*4 = 92, inside 93. Pixel (12
     * + 4x, 12 + 4y) then sets bit (x, y).
     */
    private static BitMatrix extractPureBits(BitMatrix image)
            throws NotFoundException
    {
        int dimension;
        int leftTopBlack[] = image.getTopLeftOnBit();
        int rightBottomBlack[] = image.getBottomRightOnBit();
        if(leftTopBlack == null || rightBottomBlack == null)
            throw NotFoundException.getInstance();
        float moduleSize = moduleSize(leftTopBlack, image);
        int top = leftTopBlack[1];
        int bottom = rightBottomBlack[1];
        int left = leftTopBlack[0];
        int right = rightBottomBlack[0];
        if(left >= right || top >= bottom)
            throw NotFoundException.getInstance();
        // force a square region
        if(bottom - top != right - left)
        {
            // The width is taken from the height, and a square that runs past the right side
            // fails.
            right = left + (bottom - top);
            if(right >= image.getWidth())
                throw NotFoundException.getInstance();
        }
        int matrixWidth = Math.round((float)(right - left + 1) / moduleSize);
        int matrixHeight = Math.round((float)(bottom - top + 1) / moduleSize);
        if(matrixWidth <= 0 || matrixHeight <= 0)
            throw NotFoundException.getInstance();
        // Rounding must give the same module count along both axes.
        if(matrixHeight != matrixWidth)
            throw NotFoundException.getInstance();
        dimension = matrixWidth;
        // sample from the middle of each module
        int nudge = (int)(moduleSize / 2.0F);
        top += nudge;
        left += nudge;
        // This is how far the last sample column lies past right; an overshoot of up to nudge is
        // pulled back, and anything larger fails.
        int nudgedTooFarRight = (left + (int)((float)(dimension - 1) * moduleSize)) - right;
        if(nudgedTooFarRight > 0)
        {
            if(nudgedTooFarRight > nudge)
                throw NotFoundException.getInstance();
            left -= nudgedTooFarRight;
        }
        int nudgedTooFarDown = (top + (int)((float)(dimension - 1) * moduleSize)) - bottom;
        if(nudgedTooFarDown > 0)
        {
            if(nudgedTooFarDown > nudge)
                throw NotFoundException.getInstance();
            top -= nudgedTooFarDown;
        }
        BitMatrix bits = new BitMatrix(dimension, dimension);
        for(int y = 0; y < dimension; y++)
        {
            int iOffset = top + (int)((float)y * moduleSize);
            for(int x = 0; x < dimension; x++)
                if(image.get(left + (int)((float)x * moduleSize), iOffset))
                    bits.set(x, y);

        }

        return bits;
    }

    /**
     * For example, with modules 3 pixels wide starting black, colors change at offsets 3, 6, 15,
     * 18 and 21. The walk stops at 21, and 21 / 7 gives 3.
     */
    private static float moduleSize(int leftTopBlack[], BitMatrix image)
            throws NotFoundException
    {
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopBlack[0];
        int y = leftTopBlack[1];
        boolean inBlack = true;
        int transitions = 0;
        // walk the diagonal until five color changes, i.e. across the 7-module finder pattern
        for(; x < width && y < height; x++)
        {
            if(inBlack != image.get(x, y))
            {
                if(++transitions == 5)
                    break;
                inBlack = !inBlack;
            }
            // y advances with x, so the walk follows a 45-degree diagonal.
            y++;
        }

        // Reaching an edge before the fifth change means no complete finder pattern was crossed,
        // so the read fails.
        if(x == width || y == height)
            throw NotFoundException.getInstance();
        else
            return (float)(x - leftTopBlack[0]) / 7F;
    }
}

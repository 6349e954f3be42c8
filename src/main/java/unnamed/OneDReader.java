/*
 * Decodes one-dimensional barcodes by sampling single rows of a binarized image and passing each
 * row to the subclass's decodeRow. doDecode scans rows outward from the middle and tries each row
 * forward, then reversed; a reversed hit is mapped back to forward coordinates and given
 * orientation 180. decode adds a second full pass over the image rotated counter-clockwise, but
 * only when the TRY_HARDER hint is present and the image supports rotation. The static helpers
 * measure run lengths of alternating pixel colours and score them against an expected module
 * pattern, for subclasses to use inside decodeRow.
 */
package unnamed;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.Map;

public abstract class OneDReader implements BarcodeReader {

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * Returns the first hit from the unrotated image. Only a NotFoundException triggers the
     * rotated retry, and if that retry also finds nothing, its own NotFoundException propagates
     * instead of the first one.
     */
    @Override
    public BarcodeResult decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
        throws NotFoundException, FormatException {
        try {
            return doDecode(image, hints);
        } catch (NotFoundException nfe) {
            boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
            if (tryHarder && image.isRotateSupported()) {
                BinaryBitmap rotatedImage = image.rotateCounterClockwise();
                BarcodeResult result = doDecode(rotatedImage, hints);
                // Found rotated 90 degrees counter-clockwise; a reversed row adds its 180.
                Map<ResultMetadataType,?> metadata = result.getMetadata();
                // The rotated pass adds 270 degrees to any orientation the row decoder reported,
                // so a reversed-row hit of 180 becomes (270 + 180) % 360 = 90.
                int orientation = 270;
                if (metadata != null && metadata.containsKey(ResultMetadataType.ORIENTATION)) {
                    orientation = (orientation + (Integer) metadata.get(ResultMetadataType.ORIENTATION)) % 360;
                }
                result.putMetadata(ResultMetadataType.ORIENTATION, orientation);
                // Maps the points back from the rotated image into the original one.
                ResultPointArray[] points = result.getResultPoints();
                if (points != null) {
                    int height = rotatedImage.getHeight();
                    for (int i = 0; i < points.length; i++) {
                        // With a rotated image 480 rows high, a point at (x = 10, y = 100) becomes
                        // (480 - 100 - 1, 10) = (379, 10).
                        points[i] = new ResultPointArray(height - points[i].getY() - 1, points[i].getX());
                    }
                }
                return result;
            } else {
                throw nfe;
            }
        }
    }

    /**
     * Samples at most maxLines rows and returns the first successful decodeRow result. It throws
     * NotFoundException once the rows run out or the next row falls outside the image.
     */
    private BarcodeResult doDecode(BinaryBitmap image, Map<DecodeHintType,?> hints)
        throws NotFoundException {

        int width = image.getWidth();
        int height = image.getHeight();
        BitStream row = new BitStream(width);

        int middle = height >> 1;
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        // TRY_HARDER shrinks the row spacing: for a 480-row image it is 480 >> 8 = 1 row instead
        // of 480 >> 5 = 15, and it is never below 1.
        int rowStep = Math.max(1, height >> (tryHarder ? 8 : 5));
        int maxLines;
        if (tryHarder) {
            maxLines = height; 
        } else {
            maxLines = 15; 
        }

        for (int x = 0; x < maxLines; x++) {

            // Rows alternate around the middle: with height 480 and step 15 the order is 240, 225,
            // 255, 210, 270 and so on. The first out-of-range row ends the whole scan rather than
            // skipping to the other side.
            int rowStepsAboveOrBelow = (x + 1) / 2;
            boolean isAbove = (x & 0x01) == 0; 
            int rowNumber = middle + rowStepsAboveOrBelow * (isAbove ? rowStep : -rowStep);
            if (rowNumber < 0 || rowNumber >= height) {
                break;
            }

            try {
                // A row that cannot be binarized is skipped, and the previous buffer is passed
                // along for the next call.
                row = image.getBlackRow(rowNumber, row);
            } catch (NotFoundException ignored) {
                continue;
            }

            for (int attempt = 0; attempt < 2; attempt++) {
                if (attempt == 1) { 
                    // The second attempt reads the same row right to left, so a barcode lying
                    // upside down in the row can still match.
                    row.reverse();
                    if (hints != null && hints.containsKey(DecodeHintType.NEED_RESULT_POINT_CALLBACK)) {
                        // Copying the map leaves the caller's map untouched. Because hints is
                        // reassigned, every later row, forward or reversed, also runs without the
                        // callback hint.
                        Map<DecodeHintType,Object> newHints = new EnumMap<>(DecodeHintType.class);
                        newHints.putAll(hints);
                        newHints.remove(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                        hints = newHints;
                    }
                }
                // Any ReaderException from decodeRow just moves on to the reversed attempt or to
                // the next row.
                try {
                    BarcodeResult result = decodeRow(rowNumber, row, hints);
                    if (attempt == 1) { 
                        // Points from a reversed row are mirrored back: with width 640, x = 100
                        // becomes 640 - 100 - 1 = 539. Only points 0 and 1 are changed.
                        result.putMetadata(ResultMetadataType.ORIENTATION, 180);
                        ResultPointArray[] points = result.getResultPoints();
                        if (points != null) {
                            points[0] = new ResultPointArray(width - points[0].getX() - 1, points[0].getY());
                            points[1] = new ResultPointArray(width - points[1].getX() - 1, points[1].getY());
                        }
                    }
                    return result;
                } catch (ReaderException ignored) {
                    
                }
            }
        }

        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Subclass hook that decodes one binarized row. rowNumber is the image row it came from. The
     * row may be reversed, in which case doDecode mirrors the returned points.
     */
    public abstract BarcodeResult decodeRow(int rowNumber,
                                                BitStream row,
                                                Map<DecodeHintType,?> hints)
        throws NotFoundException, SingletonProvider, FormatException;

    /**
     * Fills counters with the lengths of consecutive alternating-colour runs; the first run takes
     * the colour of the pixel at start. For example, set, set, clear, clear, clear, set, clear
     * with three counters gives {2, 3, 1}. The last run may be cut short by the row end. A start
     * at or past the end, or fewer runs than counters, throws NotFoundException.
     */
    protected static void recordPattern(BitStream row, int start, int[] counters) throws NotFoundException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0, numCounters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw NotFoundException.getNotFoundInstance();
        }
        boolean isWhite = !row.get(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            // The XOR is true while the pixel still has the current run's colour.
            if (row.get(i) ^ isWhite) { 
                counters[counterPosition]++;
            } else {
                counterPosition++;
                if (counterPosition == numCounters) {
                    break;
                } else {
                    counters[counterPosition] = 1;
                    isWhite = !isWhite; 
                }
            }
            i++;
        }

        
        // Accepts either a full set of runs closed by a colour change, or a set whose last run
        // runs into the row end.
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    /**
     * Walks left until counters.length + 1 colour changes are seen, which leaves start on the last
     * pixel of the run beyond them. Recording forward from start + 1 then measures the
     * counters.length runs just left of the run containing start. Reaching column 0 first throws
     * NotFoundException, so one more run must lie before the pattern.
     */
    protected static void recordPatternInReverse(BitStream row, int start, int[] counters) throws NotFoundException {

        int numTransitionsLeftToFind = counters.length;
        boolean last = row.get(start);

        while (start > 0 && numTransitionsLeftToFind >= 0) {
            if (row.get(--start) != last) {
                numTransitionsLeftToFind--;
                last = !last; 
            }
        }

        if (numTransitionsLeftToFind >= 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        recordPattern(row, start + 1, counters);
    }

    /**
     * Scores how well run lengths fit a pattern of module widths, as the mean absolute deviation
     * per pixel; lower is better. For counters {4, 2, 5} and pattern {2, 1, 2}, the unit is 11 / 5
     * = 2.2 and the deviations are 0.4, 0.2 and 0.6, giving 1.2 / 11 ≈ 0.11. It returns
     * POSITIVE_INFINITY for fewer pixels than modules or for any single deviation above the limit.
     */
    protected static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        int numCounters = counters.length;
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < numCounters; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }

        float unitBarWidth = (float) total / patternLength;
        // The per-element limit is given in modules and converted to pixels here.
        maxIndividualVariance *= unitBarWidth;

        float totalVariance = 0.0f;
        for (int x = 0; x < numCounters; x++) {
            int counter = counters[x];
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }

        return totalVariance / total;
    }

}

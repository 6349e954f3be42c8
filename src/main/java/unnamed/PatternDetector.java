/*
 * Locates pairs of vertical guard patterns in a binarized matrix and reports their corners as
 * points. Each candidate comes from scanning rows for runs matching centerGuardRatios and
 * following them down to their bottom. A second scan starts at that pattern's top-right end and
 * looks for runs matching fullGuardRatios. findPatternRows repeats this to collect one candidate,
 * or several when multiple is set, and detect retries on a 180-degree rotation when the upright
 * matrix gives none. The points are in the coordinates of whichever matrix the DetectionResult
 * carries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternDetector {

    /**
     * Slot map for the first scan: its top-left, top-right, bottom-left and bottom-right corners
     * go to result slots 0, 4, 1 and 5.
     */
    private static final int[] leftCenterOrder = new int[]{0, 4, 1, 5};

    /**
     * Slot map for the second scan: its four corners go to slots 6, 2, 7 and 3.
     */
    private static final int[] rightCenterOrder = new int[]{6, 2, 7, 3};

    /**
     * Eight runs, starting with a set-pixel run, totalling 17 modules.
     */
    private static final int[] centerGuardRatios = new int[]{8, 1, 1, 1, 1, 1, 1, 3};

    /**
     * Nine runs, starting with a set-pixel run, totalling 18 modules.
     */
    private static final int[] fullGuardRatios = new int[]{7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Retries on a rotated clone only when the upright pass finds no candidate. The returned
     * matrix is the one the points were found in, rotated or not.
     */
    public static DetectionResult detect(BinaryBitmap image,
                                             Map<DecodeHintType, ?> hints,
                                             boolean multiple) throws NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPointArray[]> rawResult = findPatternRows(multiple, matrix);
        if (rawResult.isEmpty()) {
            matrix = matrix.clone();
            matrix.rotate180();
            rawResult = findPatternRows(multiple, matrix);
        }
        return new DetectionResult(matrix, rawResult);
    }

    /**
     * Keeps candidates whose slot 0 or slot 3 is set. Without multiple, it stops after the first
     * hit or the first miss. With multiple, each hit restarts the search at its slot 2 point, or
     * slot 4 if that is empty. The next miss restarts at column 0, five rows below the lowest
     * bottom of all candidates so far. A second miss in a row ends the loop.
     */
    private static List<ResultPointArray[]> findPatternRows(boolean multiple,
                                                                BitMatrix matrix) {
        List<ResultPointArray[]> result = new ArrayList<>(); 

        int startRow = 0;
        int startCol = 0;
        boolean foundAny = false;
        while (startRow < matrix.getHeight()) {
            ResultPointArray[] rowResult = findPatternCandidate(matrix, startRow, startCol);
            if (rowResult[0] != null || rowResult[3] != null) {
                result.add(rowResult);
                if (multiple) {
                    if (rowResult[2] != null) {
                        startRow = (int) rowResult[2].getY();
                        startCol = (int) rowResult[2].getX();
                    } else {
                        startRow = (int) rowResult[4].getY();
                        startCol = (int) rowResult[4].getX();
                    }
                    foundAny = true;
                    continue;
                }
                break;
            } else if (foundAny) { 
                for (ResultPointArray[] x : result) {
                    if (x[1] != null) {
                        startRow = (int) Math.max(startRow, x[1].getY());
                    }
                    if (x[3] != null) {
                        startRow = Math.max(startRow, (int) x[3].getY());
                    }
                }
                startRow += 5;
                startCol = 0;
                foundAny = false;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * Returns eight slots, where each scan either fills all four of its slots or leaves them null.
     * When the first scan fails, the second starts from the caller's start row and column instead.
     */
    private static ResultPointArray[] findPatternCandidate(BitMatrix image, int startRow, int startCol) {
        int pEnd = image.getHeight();
        int qEnd = image.getWidth();

        ResultPointArray[] result1 = new ResultPointArray[8];
        int[] resultRatio;
        resultRatio = centerGuardRatios;
        ResultPointArray[] col1 = scanPatternSide(image, pEnd, qEnd, startRow, startCol, resultRatio);

        copyPatternPoints(result1, col1, leftCenterOrder);
        if (result1[4] != null) {
            startCol = (int) result1[4].getX();
            startRow = (int) result1[4].getY();
        }

        resultRatio = fullGuardRatios;
        col1 = scanPatternSide(image, pEnd, qEnd, startRow, startCol, resultRatio);

        copyPatternPoints(result1, col1, rightCenterOrder);

        return result1;
    }

    private static void copyPatternPoints(ResultPointArray[] result1,
                                            ResultPointArray[] col1,
                                            int[] ratio) {
        for (int index = 0; index < ratio.length; index++) {
            result1[ratio[index]] = col1[index];
        }
    }

    /**
     * Finds the top and bottom of a band of rows that each contain the ratio sequence. It returns
     * the top-left, top-right, bottom-left and bottom-right points, or four nulls when nothing is
     * found or the band spans fewer than 10 rows.
     */
    private static ResultPointArray[] scanPatternSide(BitMatrix image,
                                                        int pEnd,
                                                        int qEnd,
                                                        int startRow,
                                                        int startCol,
                                                        int[] resultRatio) {
        ResultPointArray[] rowResult = new ResultPointArray[4];
        boolean foundAny = false;

        // step down five rows at a time; once the pattern is hit, walk back up to its first row
        while (startRow < pEnd) {
            int[] correctMinLen = findRatioSequence(image, startCol, startRow,
                qEnd, false, resultRatio, new int[resultRatio.length]);
            if (correctMinLen != null) {
                // Each row above that still matches replaces the range, so the top points use the
                // topmost matching row's columns. startRow++ undoes the step onto the first row
                // that fails.
                while (startRow > 0) {
                    int[] p1c = findRatioSequence(image, startCol, --startRow, qEnd, false,
                        resultRatio, new int[resultRatio.length]);
                    if (p1c != null) {
                        correctMinLen = p1c;
                    } else {
                        startRow++;
                        break;
                    }
                }
                rowResult[0] = new ResultPointArray(correctMinLen[0], startRow);
                rowResult[1] = new ResultPointArray(correctMinLen[1], startRow);
                foundAny = true;
                break;
            }
            startRow += 5;
        }

        // One row below the top. If nothing was found, startRow is already at or past the bottom,
        // so the height check below clears the result.
        int padding = startRow + 1;

        if (foundAny) {
            int[] lastRange = new int[] {(int)rowResult[0].getX(), (int)rowResult[1].getX()};
            int nextRow = padding;
            int tryTime = 0;
            while (nextRow < pEnd) {
                // Each later row is scanned from the last accepted left edge. A row counts only if
                // both ends moved by less than 5 pixels; a rejected row leaves the last range in
                // place.
                int[] range = findRatioSequence(image, lastRange[0], nextRow, qEnd, false,
                    resultRatio, new int[resultRatio.length]);
                if (range == null || Math.abs(lastRange[0] - range[0]) >= 5 ||
                    Math.abs(lastRange[1] - range[1]) >= 5) {
                    // Up to 26 consecutive rejected rows are tolerated, and the 27th ends the
                    // walk.
                    if (tryTime > 25) {
                        break;
                    }
                    tryTime++;
                } else {
                    lastRange = range;
                    tryTime = 0;
                }
                nextRow++;
            }

            // Backs up over the trailing rejected rows to the last accepted one: stopping at row
            // 130 after 26 misses gives 130 - 27 = 103.
            padding = nextRow - (tryTime + 1);
            rowResult[2] = new ResultPointArray(lastRange[0], padding);
            rowResult[3] = new ResultPointArray(lastRange[1], padding);
        }

        // A band from row 100 to row 108, only 8 rows apart, is discarded.
        if (padding - startRow < 10) {
            for (int i = 0; i < rowResult.length; i++) {
                rowResult[i] = null;
            }
        }

        return rowResult;
    }

    /**
     * Scans one row from startCol up to bound for consecutive runs matching ratio. It returns the
     * start column and the column just past the last run, or bound - 1 when the last run reaches
     * bound, and null if no window fits. whiteFirst picks the first run's colour, and counters is
     * scratch space of ratio length.
     */
    private static int[] findRatioSequence(BitMatrix image,
                                               int startCol,
                                               int startRow,
                                               int bound,
                                               boolean whiteFirst,
                                               int[] ratio,
                                               int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int ratiosLength = ratio.length;
        boolean isWhite = whiteFirst;

        // step left over at most three set pixels so the scan starts at the pattern edge
        int trailingWhiteCount = 0;
        while (image.get(startCol, startRow) && startCol > 0) {
            if (trailingWhiteCount++ >= 3) {
                break;
            }
            startCol--;
        }
        int patternStart = startCol;
        int counterPosition = 0;
        for (int x = startCol; x < bound; x++) {
            // The XOR is true while the pixel keeps the current run's colour.
            if (image.get(x, startRow) ^ isWhite) { 
                counters[counterPosition]++;
            } else {
                if (counterPosition == ratiosLength - 1) {
                    // A full window of runs is accepted when its mean deviation is under 0.42 and
                    // no run is off by more than 0.8 modules.
                    if (patternVariance(counters, ratio, 0.8f) < 0.42f) { 
                        return new int[]{patternStart, x};
                    }
                    // Otherwise the window slides by two runs, a pair that keeps the first run's
                    // colour unchanged. patternStart skips both runs, the rest shift left, and the
                    // new run begins in the freed slot.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }

        // A window whose last run reaches the scan bound gets one final test.
        if (counterPosition == ratiosLength - 1 && patternVariance(counters, ratio, 0.8f) < 0.42f) {
            return new int[]{patternStart, bound - 1};
        }

        return null;
    }

    /**
     * Same scoring as in the one-dimensional reader: mean absolute deviation per pixel, or
     * POSITIVE_INFINITY for fewer pixels than modules or for any run off by more than
     * maxIndividualVariance modules. Exact runs {16, 2, 2, 2, 2, 2, 2, 6} against
     * centerGuardRatios give a unit of 34 / 17 = 2 and a score of 0.
     */
    private static float patternVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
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

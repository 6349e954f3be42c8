/*
 * Decodes a two-digit UPC/EAN supplement that follows a start guard. decodeMiddle reads the two
 * digits and checks their L/G pattern against the value mod 4. decode wraps the digits in a
 * BarcodeResult with end points and ISSUE_NUMBER metadata. counters and resultBuffer are reused on
 * every call, so calls on one instance must not overlap.
 */
package unnamed;

import java.util.EnumMap;
import java.util.Map;

public final class UpcExtension2Decoder
{

    private final int[] counters;
    private final StringBuilder resultBuffer;

    UpcExtension2Decoder()
    {
        counters = new int[4];
        resultBuffer = new StringBuilder();
    }

    BarcodeResult decode(int rowNumber, BitRow rowImage, int rowOffsets[])
            throws NotFoundException {
        StringBuilder result = resultBuffer;
        result.setLength(0);
        int end = decodeMiddle(rowImage, rowOffsets, result);
        String resultString = result.toString();
        Map extensionData = parseExtensionResult(resultString);
        // The first point is the middle of the start guard range; the second is the offset where
        // the digits ended.
        ResultPoint resultPoints[] = (new ResultPoint[] {
                new ResultPoint((float)(rowOffsets[0] + rowOffsets[1]) / 2.0F, rowNumber), new ResultPoint(end, rowNumber)
        });
        BarcodeResult extensionResult = new BarcodeResult(resultString, null, resultPoints, BarcodeFormat.UPC_EAN_EXTENSION);
        if(extensionData != null)
            extensionResult.addMetadata(extensionData);
        return extensionResult;
    }

    int decodeMiddle(BitRow row, int startGuardRange[], StringBuilder resultString)
            throws NotFoundException {
        int counters[] = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.getSize();
        // Reading starts at the guard's end offset.
        int rowOffset = startGuardRange[1];
        int checkParity = 0;
        for(int x = 0; x < 2 && rowOffset < end; x++)
        {
            int bestMatch = UpcEanReader.decodeDigit(row, counters, rowOffset, UpcEanReader.L_AND_G_PATTERNS);
            // bestMatch % 10 is the digit and adding 48 gives its ASCII character; values of 10
            // and up come from G patterns.
            resultString.append((char)((bestMatch % 10) + 48));
            int countersLength = counters.length;
            for(int index = 0; index < countersLength; index++)
            {
                int counter = counters[index];
                // Moves past the four bar and space widths just measured.
                rowOffset += counter;
            }

            // a G-pattern digit sets the parity bit for its position
            if(bestMatch >= 10)
                checkParity |= 1 << 1 - x;
            if(x != 1)
                rowOffset = row.getNextUnset(row.getNextSet(rowOffset));
        }

        // Fewer than two digits means the row ran out.
        if(resultString.length() != 2)
            throw NotFoundException.getInstance();
        if(Integer.parseInt(resultString.toString()) % 4 != checkParity)
        {
            throw NotFoundException.getInstance();
        } else
        {
            return rowOffset;
        }
    }

    private static Map<ResultMetadataType, Object> parseExtensionResult(String raw)
    {
        if(raw.length() != 2)
            return null;
        Map result = new EnumMap(ResultMetadataType.class);
        // Integer.valueOf drops a leading zero, so "05" is stored as 5.
        result.put(ResultMetadataType.ISSUE_NUMBER, Integer.valueOf(raw));
        return result;
    }
}

/*
 * Decodes UPC-A by running an EAN-13 reader and keeping only results whose text starts with 0.
 * That leading digit is dropped and the result is relabeled UPC_A. Each decode entry point, and
 * decodeMiddle too, forwards to the same Ean13Reader instance.
 */
package unnamed;

import java.util.Map;

/**
 * <p>Implements decoding of the UPC-A format.</p>
 * <p>
 * Delegates most of the work to an {@link Ean13Reader}.</p>
 *
 */
public final class UpcAReader extends UpcEanReader
{

    /**
     * A single EAN-13 reader, reused for every call on this instance.
     */
    private final UpcEanReader ean13Reader = new Ean13Reader();

    @Override
    public BarcodeResult decodeRow(int rowNumber,
                                   BitStream row,
                                   int[] startGuardRange,
                                   Map<DecodeHintType, ?> hints)
    throws NotFoundException, InvalidFormatException, RowDecodeException
    {
        return maybeReturnResult(ean13Reader.decodeRow(rowNumber, row, startGuardRange, hints));
    }

    @Override
    public BarcodeResult decode(int rowNumber, BitStream row, Map<DecodeHintType, ?> hints)
    throws NotFoundException, InvalidFormatException, RowDecodeException
    {
        return maybeReturnResult(ean13Reader.decode(rowNumber, row, hints));
    }

    @Override
    public BarcodeResult decodeBitmap(BinaryBitmap image, Map<DecodeHintType, ?> hints)
    throws NotFoundException, InvalidFormatException
    {
        return maybeReturnResult(ean13Reader.decodeBitmap(image, hints));
    }

    @Override
    BarcodeFormat getBarcodeFormat()
    {
        return BarcodeFormat.UPC_A;
    }

    @Override
    protected int decodeMiddle(BitStream row,
                               int[] startRange,
                               StringBuilder resultString)
    throws NotFoundException
    {
        // The inner reader appends the middle digits to resultString and returns its own end
        // offset.
        return ean13Reader.decodeMiddle(row, startRange, resultString);
    }

    /**
     * For example, EAN text 0123456789012 becomes 123456789012, while 5012345678900 is rejected
     * with InvalidFormatException. Results from the inner reader are never returned unchanged.
     */
    private static BarcodeResult maybeReturnResult(BarcodeResult result) throws InvalidFormatException
    {
        String text = result.getText();
        if (text.charAt(0) == '0')
        {
            // The raw bytes are set to null, and the result points are reused from the EAN-13
            // result.
            return new BarcodeResult(
                    text.substring(1),
                    null,
                    result.getResultPoints(),
                    BarcodeFormat.UPC_A);
        }
        else
        {
            throw InvalidFormatException.getInstance();
        }
    }

}

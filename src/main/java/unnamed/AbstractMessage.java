/*
 * Base for messages that write themselves to byte arrays through CodedOutput and merge themselves
 * from byte arrays through CodedInput. Subclasses supply the sizing, the writing and the
 * field-by-field reading. toByteArray and mergeFrom(byte[]) cover a whole array, and the *Bytes
 * methods cover a slice of one.
 */
package unnamed;

import java.io.IOException;

public abstract class AbstractMessage {

    public abstract int getCachedSize();

    public abstract void writeTo(CodedOutput output) throws IOException;

    public abstract int getSerializedSize();

    public abstract AbstractMessage mergeFrom(CodedInput input);

    protected boolean skipField(CodedInput input, int tag) {
        return input.skipField(tag);
    }

    public byte[] toByteArray() {
        // The array length comes from getSerializedSize, so writeTo has to emit that same number
        // of bytes.
        byte[] byteArray = new byte[getSerializedSize()];
        writeToBytes(byteArray, 0, byteArray.length);
        return byteArray;
    }

    public void writeToBytes(byte[] byteArray, int offset, int length) {
        try {
            CodedOutput output = CodedOutput.newInstance(byteArray, offset, length);
            writeTo(output);
            // Runs after writeTo, so it checks the position where the whole write ended.
            output.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).");
        }
    }

    public AbstractMessage mergeFrom(byte[] byteArray) {
        mergeFromBytes(byteArray, 0, byteArray.length);
        return this;
    }

    public AbstractMessage mergeFromBytes(byte[] byteArray, int offset, int length) {
        try {
            CodedInput input = CodedInput.newInstance(byteArray, offset, length);
            mergeFrom(input);
            // Checked only after mergeFrom has consumed the input, against tag 0.
            input.checkLastTagWas(0);
            return this;
        } catch (InvalidProtocolBufferException e) {
            // passed on unchanged although the signature declares no checked exceptions
            throw sneakyThrow(e);
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).");
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

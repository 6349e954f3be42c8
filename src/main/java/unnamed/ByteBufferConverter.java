/*
 * Turns byte arrays into ByteBuffer values for ByteBufferLoader by wrapping them, so each buffer
 * shares its array instead of copying it.
 */
package unnamed;

import java.nio.ByteBuffer;

public class ByteBufferConverter implements ByteBufferLoader.ByteConverter<ByteBuffer> {
  final ByteBufferLoader.Decoder source;

  ByteBufferConverter(ByteBufferLoader.Decoder source) {
    this.source = source;
  }

  @Override
  public ByteBuffer toByteBuffer(byte[] data) {
    return ByteBuffer.wrap(data);
  }

  @Override
  public Class<ByteBuffer> getDataClass() {
    return ByteBuffer.class;
  }
}

package unnamed;

/**
 * <p>
 * Encapsulates a block of data within a symbol. Symbols may split their data into
 * multiple blocks, each of which is a unit of data and error-correction codewords. Each
 * is represented by an instance of this class.
 * </p>
 */
public final class DataBlock {

  private final int numDataCodewords;
  private final byte[] codewords;

  private DataBlock(int numDataCodewords, byte[] codewords) {
    this.numDataCodewords = numDataCodewords;
    this.codewords = codewords;
  }

  /**
   * <p>
   * When symbols use multiple data blocks, they actually interleave the bytes of each of them.
   * That is, the first byte of data block 1 to n is written, then the second bytes, and so on.
   * This method will separate the data into original blocks.
   * </p>
   *
   * @param rawCodewords bytes as read directly from the symbol
   * @param layout The symbol layout
   * @return DataBlocks containing original bytes, "de-interleaved" from representation in the symbol
   */
  static DataBlock[] getDataBlocks(byte[] rawCodewords,
                           SymbolLayout layout) {

    // Figure out the number and size of data blocks used by this version
    SymbolLayout.EcBlocks ecBlocks = layout.getEcBlocks();

    // First count the total number of data blocks
    int totalBlocks = 0;
    // The total block count is the sum of every group's count.
    SymbolLayout.EcBlock[] ecBlockArray = ecBlocks.getBlocks();
    for (SymbolLayout.EcBlock ecBlock : ecBlockArray) {
      totalBlocks += ecBlock.getCount();
    }

    // Now establish DataBlocks of the appropriate size and number of data codewords
    DataBlock[] result = new DataBlock[totalBlocks];
    int numResultBlocks = 0;
    for (SymbolLayout.EcBlock ecBlock : ecBlockArray) {
      for (int i = 0; i < ecBlock.getCount(); i++) {
        int numDataCodewords = ecBlock.getDataCodewords();
        int numBlockCodewords = ecBlocks.getEcCodewordsPerBlock() + numDataCodewords;
        // Each block's array holds its data codewords followed by its error-correction codewords.
        result[numResultBlocks++] = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
      }
    }

    // All blocks have the same amount of data, except that the last n
    // (where n may be 0) have 1 less byte. Figure out where these start.
    int longerBlocksTotalCodewords = result[0].codewords.length;
    int longerBlocksNumDataCodewords = longerBlocksTotalCodewords - ecBlocks.getEcCodewordsPerBlock();
    int shorterBlocksNumDataCodewords = longerBlocksNumDataCodewords - 1;
    // The last elements of result may be 1 element shorter
    // first fill out as many elements as all of them have
    int rawCodewordsOffset = 0;
    // Raw bytes are interleaved: byte i of every block in turn. With two blocks of 3 data and 2 EC
    // codewords the raw order is d0 d0 d1 d1 d2 d2 e0 e0 e1 e1.
    for (int i = 0; i < shorterBlocksNumDataCodewords; i++) {
      for (int j = 0; j < numResultBlocks; j++) {
        result[j].codewords[i] = rawCodewords[rawCodewordsOffset++];
      }
    }
    // Now add the last element to the non-shorter blocks, if they have one
    boolean specialVersion = layout.getSize() == 24;
    // At size 24 only the first 8 blocks take this extra data codeword. Otherwise every block
    // takes it, so all blocks must then have equal length.
    int numLongerBlocks = specialVersion ? 8 : numResultBlocks;
    for (int j = 0; j < numLongerBlocks; j++) {
        result[j].codewords[longerBlocksNumDataCodewords - 1] = rawCodewords[rawCodewordsOffset++];
    }

    // Now add the error correction codewords to the respective blocks
    int max = result[0].codewords.length;
    for (int i = longerBlocksNumDataCodewords; i < max; i++) {
      for (int j = 0; j < numResultBlocks; j++) {
        // At size 24, error-correction bytes start at block 8 and wrap around; blocks past 7 store
        // them one index earlier because they have one fewer data codeword.
        int jOffset = specialVersion ? (j + 8) % numResultBlocks : j;
        int iOffset = specialVersion && jOffset > 7 ? i - 1 : i;
        result[jOffset].codewords[iOffset] = rawCodewords[rawCodewordsOffset++];
      }
    }

    // Every raw byte must be consumed; leftover input is rejected.
    if (rawCodewordsOffset != rawCodewords.length) {
      throw new IllegalArgumentException();
    }

    return result;
  }

  int getNumDataCodewords() {
    return numDataCodewords;
  }

  byte[] getCodewords() {
    return codewords;
  }
}

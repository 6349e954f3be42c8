/*
 * Formats the weight for AI01Decoder: weights under 10000 get prefix "(3202)" and stay as they
 * are, while larger ones get "(3203)" and lose 10000, so 12345 becomes 2345.
 */
package unnamed;

public final class AI013103Decoder extends AI01Decoder {

  AI013103Decoder(BitStream information) {
    super(information);
  }

  @Override
  protected void appendWeightPrefix(StringBuilder buf, int weight) {
    if (weight < 10000) {
      buf.append("(3202)");
    } else {
      buf.append("(3203)");
    }
  }

  @Override
  protected int getRemainingWeight(int weight) {
    if (weight < 10000) {
      return weight;
    } else {
      return weight - 10000;
    }
  }
}

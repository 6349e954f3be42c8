/*
 * AI01Decoder variant that always appends "(3103)" as the weight code and uses the current
 * position as the weight.
 */
package unnamed;

public final class WeightSuffixDecoder extends AI01Decoder {

    WeightSuffixDecoder(BitStream information) {
        super(information);
    }

    @Override
    protected void appendWeightCode(StringBuilder buf, int weight) {
        buf.append("(3103)");
    }

    @Override
    protected int getWeight(int currentPos) {
        return currentPos;
    }

}

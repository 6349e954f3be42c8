/*
 * Decodes an 84-bit field into text: a code, a value, then an optional date tagged with the label,
 * failing with sl.c() for any other length.
 */
package unnamed;

public final class LabeledFieldFormatter extends BaseFieldFormatter {

    private final String label;
    private final String prefix;

    LabeledFieldFormatter(BitStream information, String prefix, String label) {
        super(information);
        this.label = label;
        this.prefix = prefix;
    }

    @Override
    protected int wrapIndex(int arrayIndex) {
        // Keeps the low five decimal digits of the index.
        return arrayIndex % 100000;
    }

    @Override
    protected void appendSegment(StringBuilder sb, int segmentIndex) {
        // The part above those five digits, so 312345 writes (prefix3).
        int zeroFill = segmentIndex / 100000;
        sb.append('(');
        sb.append(this.prefix);
        sb.append(zeroFill);
        sb.append(')');
    }

    @Override
    public String decodeFields() throws sl {
        if (getInformation().getSize() != 84) {
            throw sl.c();
        }
        StringBuilder buf = new StringBuilder();
        appendCode(buf, 8);
        appendValue(buf, 48, 20);
        appendDate(buf, 68);
        return buf.toString();
    }

    private void appendDate(StringBuilder buf, int initPos) {
        int dayTemp = getGeneralDecoder().extractNumericValue(initPos, 16);
        // 38400 marks an absent date
        if (dayTemp == 38400) {
            return;
        }
        buf.append('(');
        buf.append(this.label);
        buf.append(')');
        // The value packs (year*12 + month-1)*32 + day; for example 3300 gives day 4, month 8 and
        // year 8, written as 080804.
        int day = dayTemp % 32;
        dayTemp /= 32;
        int moth = dayTemp % 12 + 1;
        int year = dayTemp / 12;
        // Each part is zero-padded to two digits.
        if (year / 10 == 0) {
            buf.append('0');
        }
        buf.append(year);
        if (moth / 10 == 0) {
            buf.append('0');
        }
        buf.append(moth);
        if (day / 10 == 0) {
            buf.append('0');
        }
        buf.append(day);
    }
}

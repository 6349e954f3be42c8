/*
 * Turns a barcode result whose text starts with "BIZCARD:" into a ParsedCard, and returns null for
 * any other text. Each field is pulled out by its prefix with the inherited matchValue and
 * matchValues helpers. The first and last names are joined, and up to three phone fields are
 * collected in order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Parses strings that start with "BIZCARD:". */
public final class BizCardParser extends CardParser {

    @Override
    public ParsedCard parse(BarcodeResult result) {
        String rawText = TextExtractor.getText(result);
        if (!rawText.startsWith("BIZCARD:")) {
            return null;
        }
        String firstName = matchValue("N:", rawText, true);
        String lastName = matchValue("X:", rawText, true);
        // Example: "N:Ann" and "X:Lee" give "Ann Lee". If only one part is present it is used
        // alone, and if neither is, the name is null.
        String name = joinWithSpace(firstName, lastName);
        String title = matchValue("T:", rawText, true);
        String company = matchValue("C:", rawText, true);
        String[] addresses = matchValues("A:", rawText, true);
        String phone1 = matchValue("B:", rawText, true);
        String phone2 = matchValue("M:", rawText, true);
        String phone3 = matchValue("F:", rawText, true);
        String email = matchValue("E:", rawText, true);
        // Only name and email go through unescape. Title, company and addresses are passed as
        // matched.
        return new ParsedCard(
                TextExtractor.unescape(name),
                null,
                null,
                /*numbers =*/ nonNullValues(phone1, phone2, phone3),
                null,
                TextExtractor.unescape(email),
                null,
                null,
                null,
                addresses,
                null,
                company,
                null,
                title,
                null,
                null);
    }

    /**
     * Keeps the argument order and drops nulls: (null, "555", "777") gives ["555", "777"]. Three
     * nulls give null, not an empty array.
     */
    private static String[] nonNullValues(String value1, String value2, String value3) {
        List<String> phoneNumberList = new ArrayList<>(3);
        if (value1 != null) {
            phoneNumberList.add(value1);
        }
        if (value2 != null) {
            phoneNumberList.add(value2);
        }
        if (value3 != null) {
            phoneNumberList.add(value3);
        }
        int size = phoneNumberList.size();
        if (size == 0) {
            return null;
        } else {
            return phoneNumberList.toArray(new String[size]);
        }
    }

    private static String joinWithSpace(String first, String second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return first + ' ' + second;
    }

}

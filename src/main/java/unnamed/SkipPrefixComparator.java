/*
 * Characters are compared by UTF-16 value, and null input throws NullPointerException. When either
 * string has four or fewer characters, only the lengths decide; e.g. "abcd" sorts before "wxyzq".
 * Equal-length strings that differ only in their first four characters compare as 0.
 */
package unnamed;

import java.util.Comparator;

/**
 * Compares strings character by character from index 4 on, then by length.
 */
public final class SkipPrefixComparator implements Comparator<String> {

	SkipPrefixComparator() {
	}

	@Override
	public int compare(String o1, String o2) {

		final int commonLength = Math.min(o1.length(), o2.length());
		int i = 4;

		char c1, c2;
		while (i < commonLength) {
			c1 = o1.charAt(i);
			c2 = o2.charAt(i);
			if (c1 != c2) {
				return c1 >= c2 ? 1 : -1;
			}
			++i;
		}

		final int length1 = o1.length();
		final int length2 = o2.length();
		if (length1 != length2) {
			return length1 >= length2 ? 1 : -1;
		}

		return 0;
	}
}

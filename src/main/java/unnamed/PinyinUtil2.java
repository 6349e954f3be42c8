package unnamed;

import android.icu.text.Transliterator;

import java.util.Locale;

/**
 * Pinyin of a name, for sorting contacts and groups and for the A-Z side bar: each Chinese
 * character becomes its syllable in lower-case ASCII letters ("张三" gives "zhangsan"), other
 * characters are kept, lower-cased ("Bob" gives "bob"). The abbreviation, the first letter of
 * each syllable or word ("zs", "b"), is appended to the given builder.
 */
public class PinyinUtil2 {

    private static Transliterator hanToLatin;

    private PinyinUtil2() {
    }

    public static String toPinyin(String name, StringBuilder abbreviation) {
        if (name == null) {
            return "";
        }
        StringBuilder pinyin = new StringBuilder();
        boolean wordStart = true;
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            i += Character.charCount(codePoint);
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                String syllable = syllableOf(new String(Character.toChars(codePoint)));
                pinyin.append(syllable);
                if (abbreviation != null && syllable.length() > 0) {
                    abbreviation.append(syllable.charAt(0));
                }
                wordStart = true;
            } else if (Character.isWhitespace(codePoint)) {
                wordStart = true;
            } else {
                String text = new String(Character.toChars(codePoint)).toLowerCase(Locale.ROOT);
                pinyin.append(text);
                if (abbreviation != null && wordStart) {
                    abbreviation.append(text);
                }
                wordStart = false;
            }
        }
        return pinyin.toString();
    }

    private static synchronized String syllableOf(String han) {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        StringBuilder letters = new StringBuilder();
        String latin = hanToLatin.transliterate(han);
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (c >= 'a' && c <= 'z') {
                letters.append(c);
            }
        }
        return letters.toString();
    }
}

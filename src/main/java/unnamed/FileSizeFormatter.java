package unnamed;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text helpers of the lists and inputs: file sizes, plain text of mail bodies, lengths that count
 * a Chinese character as two.
 */
public class FileSizeFormatter {

    /** "512B", "1.5K", "2.3M", "1.1G". */
    public static String format(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(java.util.Locale.CHINA, "%.1fK", size / 1024.0);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(java.util.Locale.CHINA, "%.1fM", size / (1024.0 * 1024));
        }
        return String.format(java.util.Locale.CHINA, "%.1fG", size / (1024.0 * 1024 * 1024));
    }

    public static String format(Long size) {
        return format(size == null ? 0L : size.longValue());
    }

    /** The number in text, or 0 when text is no number. */
    public static int toInt(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FA5;
    }

    /** The length of text with each Chinese character counted as two. */
    public static int getCharLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += isChinese(text.charAt(i)) ? 2 : 1;
        }
        return length;
    }

    /** The count of Latin letters in text. */
    public static int getSize(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                count++;
            }
        }
        return count;
    }

    /** text with only letters, digits and Chinese characters kept. */
    public static String filterInvalidChars(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || isChinese(c)) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /** The text of an HTML body, without tags. */
    public static String getPlainText(String html) {
        if (TextUtils.isEmpty(html)) {
            return "";
        }
        return Html.fromHtml(html).toString().trim();
    }

    /** A body text for a list row: runs of white space become one space. */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }
}

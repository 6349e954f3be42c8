package unnamed;

/**
 * Pinyin of a file or folder name, used as its sort key (see {@link PinyinUtil2}).
 */
public class PinyinUtil {

    private PinyinUtil() {
    }

    public static String toPinyin(String text) {
        return PinyinUtil2.toPinyin(text, null);
    }
}

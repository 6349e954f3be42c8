package unnamed;

import java.util.regex.Pattern;

/**
 * 带标签的URL
 */
public final class UrlKey extends BaseKey
{
    /**
     * Matches a host part that carries user info, such as ":user@host".
     */
    private final static Pattern userInfoPattern = Pattern.compile(":/*([^/@]+)@[^/]+");

    private final String url;
    private final String label;

    public UrlKey(String url, String label)
    {
        super(KeyType.URI);
        // Normalization happens once, here, so buildKey always sees the prefixed form. A null url
        // throws at trim().
        this.url = normalizeUrl(url);
        this.label = label;
    }

    @Override
    public String buildKey()
    {
        StringBuilder keyBuilder = new StringBuilder(30);
        // The label goes before the url, so keys with the same url but different labels differ.
        BaseKey.appendPart(this.label, keyBuilder);
        BaseKey.appendPart(this.url, keyBuilder);

        return keyBuilder.toString();
    }

    /**
     * @param urlStr 待规范的URL
     * @return 添加http前缀
     * @description 统一网址格式
     */
    private static String normalizeUrl(String urlStr)
    {
        // Trimming first keeps leading spaces from shifting the colon search.
        String result = urlStr.trim();
        int colonIx = result.indexOf(':');
        if (colonIx < 0)
        {
            // no scheme provided
            result = "http://" + result;
        }
        else if (hasHostAt(result, colonIx))
        {
            // the text after the colon passes the check,
            // assume that colon is no URI scheme delimiter
            result = "http://" + result;
        }

        return result;
    }

    private static boolean hasHostAt(String urlStr, int pos)
    {
        // The host candidate runs from just after the colon to the next '/', or to the end of the
        // string.
        int hostPos = pos + 1;
        int end = urlStr.indexOf('/', hostPos);
        if (end < 0)
        {
            end = urlStr.length();
        }
        int hostLen = end - hostPos;
        return HostValidator.isValidHost(urlStr, hostPos, hostLen);
    }
}

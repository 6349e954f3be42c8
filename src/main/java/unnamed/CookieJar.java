package unnamed;

import java.util.List;

public interface CookieJar
{

    /**
     * Shared default jar that keeps no cookies.
     */
    public static final CookieJar NO_COOKIES = new NoCookieJar();

    /**
     * Saves {@code cookies} from an HTTP response for {@code url}.
     */
    void saveFromResponse(HttpUrl url, List<Cookie> cookies);

    /**
     * @return the cookies to use for a request to {@code url}.
     */
    List<Cookie> loadForRequest(HttpUrl url);
}

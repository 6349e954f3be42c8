package unnamed;

/**
 * 大图的缓存地址。大图按屏幕宽高加载，缓存地址在原地址后带上宽高，
 * 列表里的缩略图用同一个地址从缓存里取。
 */
public class ImageUrlUtils {

    /**
     * @param sized  true 时地址带上宽高，false 时就是原地址
     * @param width  屏幕宽
     * @param height 屏幕高
     */
    public static String getCacheUrl(String url, boolean sized, int width, int height) {
        if (url == null || !sized) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }
}

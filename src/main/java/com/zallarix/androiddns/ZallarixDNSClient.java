package com.zallarix.androiddns;

import android.content.Context;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Every push URL (register, groups, MQTT broker) passes through resolveURLString before use. The
 * HTTP-DNS service that would map host names is not part of this project, so a host is kept as
 * the URL names it; a URL without a scheme and host cannot be resolved and is refused.
 */
public class ZallarixDNSClient {

    private final ZallarixDNSOptions options;
    private final Context context;

    public ZallarixDNSClient(ZallarixDNSOptions options, Context context) {
        this.options = options;
        this.context = context;
    }

    public String resolveURLString(String url) throws IOException {
        if (url == null) {
            throw new MalformedURLException("null url");
        }
        try {
            URI uri = new URI(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                throw new MalformedURLException("no host in url: " + url);
            }
        } catch (URISyntaxException e) {
            throw new MalformedURLException(e.getMessage());
        }
        return url;
    }
}

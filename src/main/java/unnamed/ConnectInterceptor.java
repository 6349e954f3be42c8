/*
 * Connection step of an interceptor chain. It asks the request's StreamAllocation for a new
 * HttpStream on this client, then passes the request, the allocation, the stream and the
 * allocation's connection on to proceed.
 */
package unnamed;

import java.io.IOException;

/**
 * Opens a stream for the request and proceeds with the chain.
 */
public final class ConnectInterceptor implements Interceptor {
    public final HttpClient client;

    public ConnectInterceptor(HttpClient client) {
        this.client = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Throws ClassCastException for any Chain that is not an InterceptorChain.
        InterceptorChain realChain = (InterceptorChain) chain;
        Request request = realChain.request();
        StreamAllocation streamAllocation = realChain.streamAllocation();

        // The comparison is exact, so only the method string "GET" skips the extensive checks;
        // e.g. POST or HEAD turn them on.
        boolean doExtensiveHealthChecks = !request.method().equals("GET");
        HttpStream httpStream = streamAllocation.newStream(client, chain, doExtensiveHealthChecks);
        RealConnection connection = streamAllocation.connection();
        return realChain.proceed(request, streamAllocation, httpStream, connection);
    }
}

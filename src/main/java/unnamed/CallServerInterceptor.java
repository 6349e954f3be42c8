package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * This is the last interceptor in the chain. It makes a network call to the server.
 */
public final class CallServerInterceptor
    implements Interceptor
{

    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket)
    {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Interceptor.Chain chain)
        throws IOException
    {
        InterceptorChain realChain = (InterceptorChain) chain;
        ExchangeCodec httpCodec = realChain.httpCodec();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        HttpConnection connection = (HttpConnection) realChain.connection();
        Request request = realChain.request();

        // Taken before the headers are written, so the recorded send time includes header writing.
        long sentRequestMillis = System.currentTimeMillis();

        realChain.eventListener().requestHeadersStart(realChain.call());
        httpCodec.writeRequestHeaders(request);
        realChain.eventListener().requestHeadersEnd(realChain.call(), request);

        Response.ResponseBuilder responseBuilder = null;
        if ((HttpMethod.permitsRequestBody(request.method())) && request.body() != null)
        {
            // If there's a "Expect: 100-continue" header on the request, wait for a "HTTP/1.1 100
            // Continue" response before transmitting the request body. If we don't get that, return
            // what we did get (such as a 4xx response) without ever transmitting the request body.
            if ("100-continue".equalsIgnoreCase(request.header("Expect")))
            {
                // Headers must reach the server before waiting for its interim reply, otherwise
                // both sides wait.
                httpCodec.flushRequest();
                realChain.eventListener().responseHeadersStart(realChain.call());
                // Passing true lets the codec return null on a 100 Continue, which leads into
                // writing the body. Any other reply skips the body.
                responseBuilder = httpCodec.readResponseHeaders(true);
            }

            if (responseBuilder == null)
            {
                // Write the request body if the "Expect: 100-continue" expectation was met.
                realChain.eventListener().requestBodyStart(realChain.call());
                // The length goes to the codec, which uses it to frame the body.
                long contentLength = request.body().contentLength();

                ByteCountingSink requestBodyOut =
                    new ByteCountingSink(httpCodec.createRequestBody(request, contentLength));
                BufferedSink sink = Okio.buffer(requestBodyOut);
                request.body().writeTo(sink);
                // Closing the buffered sink flushes it into the codec's body stream.
                sink.close();
                realChain.eventListener().requestBodyEnd(realChain.call(), requestBodyOut.bytesWritten);
            } else if (!connection.isMultiplexed())
            {
                // Expectation not met: allow no further streams on a non-multiplexed connection.
                streamAllocation.noNewStreams();
            }
        }

        httpCodec.finishRequest();

        if (responseBuilder == null)
        {
            realChain.eventListener().responseHeadersStart(realChain.call());
            // false means an interim 100 Continue reply is not handed back here.
            responseBuilder = httpCodec.readResponseHeaders(false);
        }

        Response response = responseBuilder
            .request(request)
            .handshake(streamAllocation.connection().handshake())
            .sentRequestAtMillis(sentRequestMillis)
            .receivedResponseAtMillis(System.currentTimeMillis())
            .build();

        realChain.eventListener().responseHeadersEnd(realChain.call(), response);

        int code = response.code();

        // On a 101 upgrade the body stays empty, so the stream remains free for web socket frames.
        if (forWebSocket && code == 101)
        {
            // Connection is upgrading, but we need to ensure interceptors see a non-null response body.
            responseBuilder = response.newBuilder()
                .body(HttpUtils.EMPTY_RESPONSE);
            response = responseBuilder.build();
        } else
        {
            responseBuilder = response.newBuilder()
                .body(httpCodec.openResponseBody(response));
            response = responseBuilder.build();
        }

        // A close from either side stops new exchanges on this connection after this response.
        if ("close".equalsIgnoreCase(response.request().header("Connection"))
            || "close".equalsIgnoreCase(response.header("Connection")))
        {
            streamAllocation.noNewStreams();
        }

        // 204 and 205 must carry no body. A length of -1 (unknown) passes this check; only a
        // positive one throws.
        if ((code == 204 || code == 205) && response.body().contentLength() > 0)
        {
            throw new ProtocolException(
                "HTTP " + code + " had non-zero Content-Length: " + response.body().contentLength());
        }

        return response;
    }

    static final class ByteCountingSink
        extends ForwardingSink
    {
        long bytesWritten;

        ByteCountingSink(Sink delegate)
        {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount)
            throws IOException
        {
            super.write(source, byteCount);
            // Counted after the delegate write returns, so a failed write is not added.
            bytesWritten += byteCount;
        }
    }
}

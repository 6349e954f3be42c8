// Stand-in for the app's own backend (the HTTP API of api/IRequest and PublicAPi, and the push
// SDK's register, dns and group endpoints), which is not part of this project. It runs on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port, keeps everything in memory
// (StandInState) and computes each answer from the requests it got. One handler class per area
// (PushArea, AccountArea, MailArea, ContactArea, PublicArea); a new area adds its paths in
// register() and is listed in install().
package com.draderix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One endpoint: the request's fields in, the reply out. */
    public interface Endpoint {
        Reply handle(Call call) throws Exception;
    }

    /** An area of the API puts its endpoints under their paths (no leading '/'). */
    public interface Area {
        void register(Map<String, Endpoint> endpoints);
    }

    /** What an endpoint sees of a request: method, path, and the query and form fields merged. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> fields;

        Call(String method, String path, Map<String, String> fields) {
            this.method = method;
            this.path = path;
            this.fields = fields;
        }

        public String get(String name) {
            return fields.get(name);
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(fields.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    /** An HTTP status, a content type and a body. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json);
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text);
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text);
        }
    }

    private volatile StandInState state;
    private volatile Map<String, Endpoint> endpoints;
    private volatile PushArea push;
    private HttpServer server;

    public StandInServer() {
        this(new StandInState());
    }

    public StandInServer(StandInState state) {
        install(state);
    }

    private void install(StandInState state) {
        Map<String, Endpoint> map = new HashMap<String, Endpoint>();
        PushArea pushArea = new PushArea(state);
        pushArea.register(map);
        new AccountArea(state).register(map);
        new MailArea(state).register(map);
        new PublicArea(state).register(map);
        new ContactArea(state).register(map);
        this.state = state;
        this.push = pushArea;
        this.endpoints = map;
    }

    /** Forgets everything but the broker URL, for the next test on the same port. */
    public synchronized StandInState reset() {
        StandInState fresh = new StandInState();
        fresh.setBrokerUrl(state.brokerUrl());
        install(fresh);
        return fresh;
    }

    public StandInState state() {
        return state;
    }

    /** Writes the messages the broker carries to a device (see PushArea). */
    public PushArea push() {
        return push;
    }

    public synchronized StandInServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API base URL, as Constant.HOST takes it (with the trailing '/'). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The same server without the trailing '/', as PushConfig and Constant.PUBLIC_SERVICE take it. */
    public String hostUrl() {
        return "http://127.0.0.1:" + port();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> fields = new LinkedHashMap<String, String>();
            parseFields(exchange.getRequestURI().getRawQuery(), fields);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, StandardCharsets.UTF_8), fields);
            }
            StandInState state = this.state;
            Endpoint endpoint = endpoints.get(path);
            Call call = new Call(exchange.getRequestMethod(), path, fields);
            state.log(call.method + " " + path + " " + fields);
            reply = endpoint == null ? Reply.status(404, "no such endpoint: " + path) : endpoint.handle(call);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply.body);
        out.close();
    }

    private static void parseFields(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    /**
     * Runs the stand-in until the process ends, printing its base URL. Arguments: an MQTT URL
     * (tcp://...) for GET /dns, and account:password pairs to seed accounts.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer().start();
        for (String arg : args) {
            if (arg.startsWith("tcp://")) {
                server.state().setBrokerUrl(arg);
            } else if (arg.indexOf(':') > 0) {
                server.state().addUser(arg.substring(0, arg.indexOf(':')), arg.substring(arg.indexOf(':') + 1));
            }
        }
        System.out.println("stand-in backend at " + server.baseUrl());
    }
}

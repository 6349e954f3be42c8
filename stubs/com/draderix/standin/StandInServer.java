// Stand-in for the app's own backend (the HTTP API of api/IRequest and PublicAPi, and the push
// SDK's register, dns and group endpoints), which is not part of this project. It runs on the
// JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port, keeps everything in memory
// (StandInState) and computes each answer from the requests it got. One handler class per area
// (PushArea, AccountArea, MailArea, ContactArea, PublicArea, NoteArea, SignArea, GameArea,
// IdentifyArea, SettingArea, UserArea, MailMoreArea, GmailArea); a new area adds its paths in
// register() and is listed in install(). Form, multipart and JSON object bodies become fields.
package com.draderix.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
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

    /** A file part of a multipart body. */
    public static class Upload {
        public final String name;
        public final String fileName;
        public final byte[] bytes;

        Upload(String name, String fileName, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    /**
     * What an endpoint sees of a request: method, path, the query, form, multipart and JSON fields
     * merged, the files of a multipart body and the request headers (names in lower case).
     */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final List<Upload> files;
        public final Map<String, String> headers;

        Call(String method, String path, Map<String, String> fields) {
            this(method, path, fields, new ArrayList<Upload>(), new HashMap<String, String>());
        }

        Call(String method, String path, Map<String, String> fields, List<Upload> files, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.files = files;
            this.headers = headers;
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
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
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
        new NoteArea(state).register(map);
        new SignArea(state).register(map);
        new GameArea(state).register(map);
        new IdentifyArea(state).register(map);
        new SettingArea(state).register(map);
        new UserArea(state).register(map);
        new MailMoreArea(state).register(map);
        new GmailArea(state).register(map);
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
            List<Upload> files = new ArrayList<Upload>();
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(body, StandardCharsets.UTF_8), fields);
            } else if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(contentType, body, fields, files);
            } else if (contentType != null && contentType.startsWith("application/json")) {
                parseJson(new String(body, StandardCharsets.UTF_8), fields);
            }
            Map<String, String> headers = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
            }
            StandInState state = this.state;
            Endpoint endpoint = endpoints.get(path);
            Call call = new Call(exchange.getRequestMethod(), path, fields, files, headers);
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

    /** The text parts become fields, the parts with a filename files. */
    private static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, List<Upload> files) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null && fileName != null) {
                files.add(new Upload(name, fileName, content));
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A JSON object body: its top-level members become fields (non-strings as their JSON text). */
    private static void parseJson(String text, Map<String, String> fields) {
        try {
            JsonElement root = JsonParser.parseString(text);
            if (!root.isJsonObject()) {
                return;
            }
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                fields.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (RuntimeException e) {
            // not JSON: no fields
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

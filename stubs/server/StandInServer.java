package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the product's servers, which are not here: the app's API, the face-sign SDK's API,
 * file and image storage, the captcha images and an OSS-style object store. A small JDK HttpServer on
 * 127.0.0.1 with in-memory state ({@link State}). App calls answer HTTP 200 with
 * {"error":int,"data":...}; each area registers its routes in its own *Api class.
 *
 * Run: java -cp ... server.StandInServer [port]   (port 0 or none: a free port)
 */
public class StandInServer {

    /** A route's answer: the envelope's data, or a {@link Raw} body sent as it is. */
    public interface Route {
        Object handle(Call call) throws IOException;
    }

    /** A logical error: the envelope carries this code (HTTP stays 200). */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code) {
            super("error " + code);
            this.code = code;
        }
    }

    /** A response body sent without the envelope. */
    public static class Raw {
        final String contentType;
        final byte[] body;
        final int status;

        public Raw(String contentType, byte[] body) {
            this(200, contentType, body);
        }

        public Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Raw json(Object o) {
            return new Raw("application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final State state = new State();
    /** Requests being answered now: a caller that drives the app waits for this to reach 0. */
    public final AtomicInteger inFlight = new AtomicInteger();
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new LinkedHashMap<>();

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        AccountApi.install(this);
        HomeApi.install(this);
        ContractApi.install(this);
        SignApi.install(this);
        StampContactApi.install(this);
        PayApi.install(this);
        CertSdkApi.install(this);
        RealNameApi.install(this);
        EidApi.install(this);
        FilesApi.install(this);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        log("stand-in server listening on " + s.address());
        return s;
    }

    /** The address the app's one server setting ("qbb.server") takes: http://127.0.0.1:port/ */
    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a route; path without the leading '/', ending in '*' for a prefix. */
    public void route(String method, String path, Route r) {
        if (path.endsWith("*")) {
            prefixRoutes.put(method + " " + path.substring(0, path.length() - 1), r);
        } else {
            routes.put(method + " " + path, r);
        }
    }

    /** Everything the server tells a user out of band (SMS codes, pushes) goes to its log. */
    public static void log(String line) {
        System.out.println("[stand-in] " + line);
        System.out.flush();
    }

    private void serve(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        Call call = new Call(ex, this);
        Route r = routes.get(call.method + " " + call.path);
        if (r == null) {
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                String key = call.method + " " + call.path;
                if (key.startsWith(e.getKey())) {
                    call.rest = key.substring(e.getKey().length());
                    r = e.getValue();
                    break;
                }
            }
        }
        Object out;
        try {
            if (r == null) {
                out = new Raw(404, "text/plain", ("no route " + call.method + " /" + call.path).getBytes(StandardCharsets.UTF_8));
            } else {
                Object data;
                synchronized (state) {
                    data = r.handle(call);
                }
                out = data instanceof Raw ? data : envelope(0, data);
            }
        } catch (ApiError e) {
            out = envelope(e.code, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(555, null);
        }
        Raw raw = (Raw) out;
        log(call.method + " /" + call.path + " -> " + (raw.contentType.startsWith("application/json")
                ? new String(raw.body, StandardCharsets.UTF_8) : raw.body.length + " bytes"));
        ex.getResponseHeaders().set("Content-Type", raw.contentType);
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(raw.body);
        }
    }

    private static Raw envelope(int error, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", error);
        m.put("data", data);
        return Raw.json(m);
    }

    /** One request: method, path, form/query fields, multipart parts, headers and the caller. */
    public static class Call {
        public final String method;
        public final String path;
        /** What a prefix route matched after its prefix. */
        public String rest = "";
        public final byte[] body;
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, Part> parts = new LinkedHashMap<>();
        private final HttpExchange ex;
        private final StandInServer server;

        Call(HttpExchange ex, StandInServer server) throws IOException {
            this.ex = ex;
            this.server = server;
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            body = readAll(ex.getRequestBody());
            parseForm(ex.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A field the caller must send: 30006 when it is missing. */
        public String need(String name) {
            String v = fields.get(name);
            if (v == null) {
                throw new ApiError(30006);
            }
            return v;
        }

        public String opt(String name, String def) {
            String v = fields.get(name);
            return v == null ? def : v;
        }

        public int needInt(String name) {
            try {
                return Integer.parseInt(need(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(30006);
            }
        }

        /** The logged-in user, from the auth-token header; 30008 (login expired) when there is none. */
        public State.User user() {
            String token = header("auth-token");
            State.User u = token == null ? null : server.state.usersByToken.get(token);
            if (u == null) {
                throw new ApiError(30008);
            }
            return u;
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    fields.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (IOException e) {
                    throw new ApiError(30006);
                }
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int headStart = pos + delim.length + 2;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = indexOf(body, delim, headStart);
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                byte[] content = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attr(head, "name");
                Part p = new Part(attr(head, "filename"), content);
                parts.put(name, p);
                if (p.filename == null) {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(key + "=\"");
            if (i < 0) {
                return null;
            }
            int s = i + key.length() + 2;
            return head.substring(s, head.indexOf('"', s));
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** One multipart part: its file name (null for a plain field) and bytes. */
    public static class Part {
        public final String filename;
        public final byte[] content;

        Part(String filename, byte[] content) {
            this.filename = filename;
            this.content = content;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Set the app's server setting to: -Dqbb.server=" + s.address());
    }
}

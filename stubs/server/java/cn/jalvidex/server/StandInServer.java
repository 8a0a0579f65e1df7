/*
 * Stand-in for the app's HTTP server, for runs and tests only. It is NOT the real service: a small
 * in-memory replacement that answers the endpoints the app calls from stubs/server/seed.json,
 * and serves stubs/server/files under /cch/. It binds 127.0.0.1 only.
 */
package cn.jalvidex.server;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    static final String JSON_TYPE = "application/json;charset=UTF-8";

    private final Api api;
    private final File filesDir;
    private final Http http;
    private volatile String downPath;

    /** Loads stubs/server/seed.json and serves stubs/server/files (paths relative to the working directory). */
    public StandInServer(int port) {
        try {
            api = new Api(new File("stubs/server/seed.json"));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot load stubs/server/seed.json", e);
        }
        filesDir = new File("stubs/server/files").getAbsoluteFile();
        http = new Http(port);
    }

    /** Binds 127.0.0.1 (daemon threads). */
    public void start() throws IOException {
        http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void stop() {
        http.stop();
    }

    /** The real port, after start. */
    public int getPort() {
        return http.getListeningPort();
    }

    /** Reloads the seed; clears sessions, SMS codes, post tokens and all changes made by requests. */
    public synchronized void reset() {
        try {
            api.reset();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last code sent to this mobile by validateCode (stands for reading the SMS), or null. */
    public String smsCode(String mobile) {
        return api.smsCode(mobile);
    }

    /** While down, every endpoint answers HTTP 503, so the app's requests fail as on a lost connection. */
    public void setDown(boolean down) {
        setDown(down ? "/" : null);
    }

    /** Only the paths that start with this one answer HTTP 503; null: none. */
    public void setDown(String path) {
        downPath = path;
    }

    /** Changes the published app version returned by app/checkVersion. */
    public void publishAppVersion(int version, int updateType) {
        api.publishAppVersion(version, updateType);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9080;
        StandInServer server = new StandInServer(port);
        server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
        System.out.println("Stand-in server (not the real service) listening on http://127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private final class Http extends NanoHTTPD {

        Http(int port) {
            super("127.0.0.1", port);
        }

        /** Never gzip: every reply keeps a plain body and a Content-Length. */
        @Override
        protected boolean useGzipWhenAccepted(Response r) {
            return false;
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            if (uri.startsWith("/cch/")) {
                return file(uri.substring(5));
            }
            Map<String, String> params = new HashMap<>();
            try {
                if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                    session.parseBody(new HashMap<>());
                }
                for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
                    if (!e.getValue().isEmpty()) {
                        params.put(e.getKey(), e.getValue().get(0));
                    }
                }
            } catch (IOException | ResponseException e) {
                params.clear();
            }
            // Only once the body is read: left unread, it would start the next request on this connection.
            if (downPath != null && uri.startsWith(downPath)) {
                return newFixedLengthResponse(Response.Status.SERVICE_UNAVAILABLE, "text/plain;charset=UTF-8", "down");
            }
            Map<String, String> headers = session.getHeaders();
            String host = headers.get("host");
            if (host == null || host.isEmpty()) {
                host = "127.0.0.1:" + getListeningPort();
            }
            Api.Req req = new Api.Req(uri, params, headers.get("cookie"), host);
            byte[] body = api.handle(req).getBytes(StandardCharsets.UTF_8);
            Response r = newFixedLengthResponse(Response.Status.OK, JSON_TYPE, new ByteArrayInputStream(body), body.length);
            r.addHeader("Cache-Control", "no-cache");
            if (req.newCookie != null) {
                r.addHeader("Set-Cookie", "JSESSIONID=" + req.newCookie + "; Path=/");
            }
            return r;
        }

        private Response file(String relative) {
            try {
                File f = new File(filesDir, relative).getCanonicalFile();
                if (f.toPath().startsWith(filesDir.getCanonicalFile().toPath()) && f.isFile()) {
                    String name = f.getName().toLowerCase();
                    String type = name.endsWith(".png") ? "image/png"
                            : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                    return newFixedLengthResponse(Response.Status.OK, type, new FileInputStream(f), f.length());
                }
            } catch (IOException e) {
                // falls through to 404
            }
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain;charset=UTF-8", "not found");
        }
    }
}

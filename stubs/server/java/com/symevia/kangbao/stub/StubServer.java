/*
 * Stand-in for the app's PhalApi server (http://HOST/kangbaoapi/Public/myapp/?service=Module.action), which can't be had.
 * It runs in-process on the JDK's com.sun.net.httpserver, keeps its state in memory (see Services) and is seeded from
 * stubs/server/data.json. The app reaches it through the JVM proxy settings that start() sets, with no URL changed:
 * http.proxyHost/Port for http:// (the request line carries the absolute URI) and https.proxyHost/Port for https://
 * (CONNECT is answered by a small front socket that pipes the tunnel to an HttpsServer whose certificate is made at
 * start with the JDK's keytool, for every host name the app names; javax.net.ssl.trustStore points at it).
 */
package com.symevia.kangbao.stub;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {

    /** Every host name the app's URLs use (http and https); the certificate names them all. */
    static final String[] HOSTS = {
            "api.app-backend.example", "api.app.example", "api.enroll-service.example", "api.example-host.example",
            "api.health-service.example", "api.mall.example", "api.mall-backend.example", "api.orders-service.example",
            "api.payments.example", "api.sample-shop.example", "api.school-home.example", "api.schoolapp.example",
            "api.server.example", "api.service.example", "api.shop.example", "api.shop-backend.example",
            "api.shop-demo.example", "api.shop-service.example", "api.shopserver.example"};

    /** A 64x64 PNG of one solid colour (teal, unlike the app's placeholders): every picture the app loads that was not uploaded. */
    static final byte[] PICTURE_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3PQQkAAAgEsItuOH+WMoJvYbACS02/FgEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQGBywKB+PHh5FYoSwAAAABJRU5ErkJggg==");

    static final String STORE_PASS = "kangbao";

    private static HttpServer http;
    private static HttpsServer https;
    private static ServerSocket front;
    private static ExecutorService pool;
    private static int port;
    private static Services services;

    /** Starts the stand-in (once; later calls return the same port) and points the JVM's proxy and trust settings at it. */
    public static synchronized int start() {
        if (front != null) {
            return port;
        }
        try {
            services = new Services(loadSeed());
            InetAddress lo = InetAddress.getLoopbackAddress();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            HttpHandler handler = StubServer::handle;
            http = HttpServer.create(new InetSocketAddress(lo, 0), 50);
            http.createContext("/", handler);
            http.setExecutor(pool);
            http.start();

            File ks = makeKeystore();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                keyStore.load(in, STORE_PASS.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, STORE_PASS.toCharArray());
            SSLContext serverCtx = SSLContext.getInstance("TLS");
            serverCtx.init(kmf.getKeyManagers(), null, null);
            // make the engine's classes now: SunJSSE's can't be made once Robolectric has put Conscrypt first
            serverCtx.createSSLEngine();
            https = HttpsServer.create(new InetSocketAddress(lo, 0), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(serverCtx));
            https.createContext("/", handler);
            https.setExecutor(pool);
            https.start();

            front = new ServerSocket(0, 50, lo);
            port = front.getLocalPort();
            Thread accept = new Thread(StubServer::acceptLoop, "stub-server-front");
            accept.setDaemon(true);
            accept.start();

            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(port));
            System.setProperty("javax.net.ssl.trustStore", ks.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // the default SSLContext may already have been made before these properties were set: trust the stand-in
            // through the default socket factory as well
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext clientCtx = SSLContext.getInstance("TLS");
            clientCtx.init(null, tmf.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(clientCtx.getSocketFactory());
            return port;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        front = null;
        pool = null;
        port = 0;
    }

    public static int port() {
        return port;
    }

    /** Puts the state back to the seed (users, carts, orders, codes…); the server keeps running. */
    public static void reset() {
        services.reset(loadSeed());
    }

    /** The verification code last sent to this phone (Mine.identify or Mine.pdidentify), or null. */
    public static String code(String phone) {
        return services.code(phone);
    }

    /** Registers a user as User.register does (password in clear text; stored as its MD5). Returns the new user id. */
    public static String register(String phone, String password, String nickName) {
        return services.register(phone, Services.md5(password), nickName);
    }

    /**
     * The payment provider's notice that an order was paid (what Alipay's / WeChat's server would send after the
     * pay screen): out_trade_no is the order_code (mall, class, training, insurance) or order_no (dealer) that
     * Pay.Index was asked for. Returns false if there is no such unpaid order.
     */
    public static boolean paid(String outTradeNo) {
        return services.paid(outTradeNo);
    }

    /** The whole state (collections as in data.json: users, addresses, carts, orders, enrolls, …), to inspect in tests. */
    public static JsonObject db() {
        return services.db;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stand-in server on 127.0.0.1:" + start());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- plumbing

    private static JsonObject loadSeed() {
        try (InputStream in = openSeed()) {
            return com.google.gson.JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/data.json");
        return in != null ? in : new FileInputStream("stubs/server/data.json");
    }

    private static File makeKeystore() throws Exception {
        File dir = Files.createTempDirectory("kangbao-stub").toFile();
        File ks = new File(dir, "stub.p12");
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : HOSTS) {
            san.append(",dns:").append(h);
        }
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=kangbao stand-in", "-ext", san.toString(),
                "-keystore", ks.getAbsolutePath(), "-storetype", "PKCS12",
                "-storepass", STORE_PASS, "-keypass", STORE_PASS)
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0 || !ks.exists()) {
            throw new IOException("keytool failed: " + out);
        }
        dir.deleteOnExit();                                       // deleted in reverse order: the file, then its folder
        ks.deleteOnExit();
        return ks;
    }

    /** The proxy port: CONNECT opens a tunnel to the HttpsServer, anything else is piped to the HttpServer. */
    private static void acceptLoop() {
        ServerSocket ss = front;
        while (!ss.isClosed()) {
            try {
                Socket s = ss.accept();
                Thread t = new Thread(() -> serveProxy(s), "stub-server-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serveProxy(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b, n = 0;
            while ((b = in.read()) != -1) {                  // the request line and headers
                head.write(b);
                n = (b == '\r' || b == '\n') ? n + 1 : 0;
                if (n == 4) break;
            }
            if (head.size() == 0) return;
            boolean connect = head.toString(StandardCharsets.ISO_8859_1).startsWith("CONNECT ");
            HttpServer target = connect ? https : http;
            if (target == null) return;
            try (Socket t = new Socket(InetAddress.getLoopbackAddress(), target.getAddress().getPort())) {
                if (connect) {
                    c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    c.getOutputStream().flush();
                } else {
                    t.getOutputStream().write(head.toByteArray());
                }
                Thread up = new Thread(() -> pipe(c, t), "stub-server-pipe");
                up.setDaemon(true);
                up.start();
                pipe(t, c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            parseQuery(uri.getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && type != null) {
                if (type.startsWith("multipart/")) {
                    parseMultipart(body, type, params, files);
                } else if (type.contains("json")) {
                    com.google.gson.JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> params.put(e.getKey(),
                                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
                } else {
                    parseQuery(new String(body, StandardCharsets.UTF_8), params);
                }
            }
            String service = params.get("service");
            if (service == null) {
                byte[] image = services.upload(uri.getPath());
                reply(ex, image != null ? image : PICTURE_PNG, "image/png");
                return;
            }
            reply(ex, services.call(service, params, files).getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, ("{\"ret\":500,\"data\":{\"code\":0,\"msg\":\"服务器错误\"},\"msg\":\"" + e + "\"}")
                    .getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        }
    }

    private static void reply(HttpExchange ex, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, file parts (with a filename) become files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        int semi = boundary.indexOf(';');
        if (semi >= 0) boundary = boundary.substring(0, semi);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                           // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2;                               // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    files.put(name, data);
                    params.put(name, filename);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}

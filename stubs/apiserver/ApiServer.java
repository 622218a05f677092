package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's own HTTP API server (BuildConfig.BASE_URL_MOODA), which cannot be had.
 * Plain JDK code, listening on the loopback address. Serves the three paths the app calls:
 * GET /api/settings/get_settings answers {"code":200,"data":...} with the settings file's JSON,
 * read again on every request; POST /api/mhzz_zfb/PayApi issues a new order string for the form's
 * subject and total_amount; GET /api/pay/get_ordercode answers 404, because this server takes no
 * payment and so no user ever has a paid order.
 * It also stands in for WeChat's sign-in service (BASE_URL_LOGIN), which is not rebuilt:
 * GET /sns/oauth2/access_token exchanges the query's code for an access token and an open id, both
 * derived from the code (the same code, the same open id); without a code it answers HTTP 400 with
 * an errcode. Signing in makes nobody VIP.
 * Start: java -cp target/classes apiserver.ApiServer PORT SETTINGS_FILE (see README).
 */
public class ApiServer {

    private final HttpServer server;
    private final Path settingsFile;
    private final AtomicLong orderCount = new AtomicLong();

    public ApiServer(int port, Path settingsFile) throws IOException {
        this.settingsFile = settingsFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/settings/get_settings", this::getSettings);
        server.createContext("/api/mhzz_zfb/PayApi", this::payOrder);
        server.createContext("/api/pay/get_ordercode", this::orderCode);
        server.createContext("/sns/oauth2/access_token", this::accessToken);
    }

    /** Starts serving and returns the port (the one chosen by the system when 0 was asked). */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: ApiServer PORT SETTINGS_FILE");
            System.exit(2);
        }
        int port = new ApiServer(Integer.parseInt(args[0]), Paths.get(args[1])).start();
        System.out.println("API server on http://127.0.0.1:" + port);
    }

    private void getSettings(HttpExchange exchange) throws IOException {
        if (!"GET".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"code\":405}");
            return;
        }
        String settings = new String(Files.readAllBytes(settingsFile), StandardCharsets.UTF_8).trim();
        reply(exchange, 200, "{\"code\":200,\"data\":" + settings + "}");
    }

    private void payOrder(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "{\"code\":405}");
            return;
        }
        Map<String, String> form = parseForm(readBody(exchange));
        String subject = form.get("subject");
        String amount = form.get("total_amount");
        if (subject == null || subject.isEmpty() || amount == null || amount.isEmpty()) {
            reply(exchange, 400, "{\"code\":400}");
            return;
        }
        // A new trade number per order; the order is never paid, since nothing here takes payment.
        String tradeNo = System.currentTimeMillis() + "" + orderCount.incrementAndGet();
        String orderStr = "out_trade_no=" + tradeNo
                + "&subject=" + URLEncoder.encode(subject, "UTF-8")
                + "&total_amount=" + URLEncoder.encode(amount, "UTF-8");
        reply(exchange, 200, "{\"code\":200,\"orderStr\":\"" + orderStr + "\"}");
    }

    private void orderCode(HttpExchange exchange) throws IOException {
        // No order is ever paid here, so every user gets "no paid order".
        reply(exchange, 404, "{\"code\":404,\"info\":null}");
    }

    private void accessToken(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String code = parseForm(query == null ? "" : query).get("code");
        if (code == null || code.isEmpty()) {
            reply(exchange, 400, "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
            return;
        }
        reply(exchange, 200, "{\"access_token\":\"" + digest("token:" + code) + "\",\"expires_in\":7200,"
                + "\"openid\":\"" + digest("openid:" + code) + "\"}");
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

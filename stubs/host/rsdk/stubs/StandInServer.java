/*
 * Stand-in server for the servers the app talks to, which cannot be had here. HTTP on 127.0.0.1:18080:
 * /login (the login check), /order (order ids), /balance (the Tencent balance), /notify (the payment
 * notice), /statistics (the statistics server), /push/register, /push/alias, /push/tags (the push
 * server). WebSocket on 127.0.0.1:18081: the game's socket server, which echoes each message on its
 * channel. It keeps what it receives; balances start at 0 and only a test's own call sets one.
 */
package rsdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
    public static final int HTTP_PORT = 18080;
    public static final int WEBSOCKET_PORT = 18081;

    private static final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private static final Map<String, String> pids = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, Integer> balances = new HashMap<>();
    private static int counter;
    private static HttpServer http;
    private static WebSocketServer socket;

    private StandInServer() {
    }

    /** Starts both servers, each once: a later call starts only one that is not running. */
    public static synchronized void start() throws Exception {
        if (http == null) {
            startHttp();
        }
        if (socket == null) {
            startWebSocket();
        }
    }

    /** Stops the WebSocket server, so that nothing listens on its port until start() runs again. */
    public static synchronized void stopWebSocket() throws InterruptedException {
        socket.stop();
        socket = null;
    }

    private static void startHttp() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String answer;
                try {
                    answer = answer(exchange.getRequestURI().getPath(), form(exchange.getRequestBody()));
                } catch (JSONException e) {
                    answer = null;
                }
                byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        http.start();
    }

    private static void startWebSocket() throws InterruptedException {
        final CountDownLatch started = new CountDownLatch(1);
        socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", WEBSOCKET_PORT)) {
            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send(message);
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
            }

            @Override
            public void onStart() {
                started.countDown();
            }
        };
        socket.setReuseAddr(true);
        socket.start();
        started.await();
    }

    /** The forms received at path, oldest first. */
    public static synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> forms = received.get(path);
        return forms == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(forms);
    }

    public static synchronized void setBalance(String openId, int balance) {
        balances.put(openId, balance);
    }

    public static synchronized int balance(String openId) {
        Integer balance = balances.get(openId);
        return balance == null ? 0 : balance;
    }

    private static synchronized String answer(String path, Map<String, String> form) throws JSONException {
        if (!received.containsKey(path)) {
            received.put(path, new ArrayList<Map<String, String>>());
        }
        received.get(path).add(form);
        System.out.println("[server] " + path + " " + form);
        JSONObject data = new JSONObject();
        switch (path) {
            case "/login": {
                JSONObject request = new JSONObject(form.get("rsdk_param"));
                String openId = request.optString("pid");
                if (request.optString("token").isEmpty()) {
                    return fail("no token");
                }
                if (!pids.containsKey(openId)) {
                    pids.put(openId, String.valueOf(100000 + ++counter));
                }
                tokens.put(openId, request.optString("token"));
                String pid = pids.get(openId);
                String token = UUID.randomUUID().toString();
                String time = String.valueOf(System.currentTimeMillis() / 1000);
                data.put("pid", pid);
                data.put("pid_prefix", request.optString("sdkserver_name") + "_");
                data.put("user_type", request.optString("user_type"));
                data.put("custom_data", request.optString("custom_data"));
                data.put("token", token);
                data.put("rsdk_login_time", time);
                data.put("rsdk_sign", sha1(pid + token + time));
                return ok(data);
            }
            case "/order":
                data.put("order_id", "RAY" + System.currentTimeMillis() + "-" + ++counter);
                return ok(data);
            case "/balance":
                if (!form.get("openkey").equals(tokens.get(form.get("openid")))) {
                    return new JSONObject().put("status", "fail")
                            .put("msg", new JSONObject().put("ret", 1018).put("err_code", "openkey invalid")).toString();
                }
                data.put("balance", balance(form.get("openid")));
                return ok(data);
            case "/notify": {
                int left = balance(form.get("openid")) - Integer.parseInt(form.get("gamecoin_num"));
                balances.put(form.get("openid"), Math.max(left, 0));
                data.put("order_id", form.get("rayorderid"));
                return ok(data);
            }
            case "/push/register":
                data.put("registration_id", "REG" + ++counter);
                return ok(data);
            case "/statistics":
            case "/push/alias":
            case "/push/tags":
                return ok(data);
            default:
                return null;
        }
    }

    private static String ok(JSONObject data) throws JSONException {
        return new JSONObject().put("status", "ok").put("data", data).toString();
    }

    private static String fail(String msg) throws JSONException {
        return new JSONObject().put("status", "fail").put("msg", msg).toString();
    }

    private static String sha1(String text) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}

package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's account and content server, which can't be reached here. A small HTTP
 * server on 127.0.0.1 that does the real work on its own data: users are kept in memory, passwords
 * and Facebook ids are checked, a second sign-up of an e-mail is refused with error "-3", upgrade
 * dates are stored. The affirmation library (affirmations.json), the sound-bite catalogue
 * (audio.json, whose "${base}" becomes this server's address) and the files under content/ are
 * served from the folder beside this file.
 * Start: {@code new AppServer(port, dataDir)}, or its main with the port (and folder) as arguments.
 */
public class AppServer {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> usersByEmail = new LinkedHashMap<>();
    private final File dataDir;
    private final HttpServer server;
    private int nextId = 1;

    public AppServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server");
        new AppServer(port, dir);
        System.out.println("AppServer on http://127.0.0.1:" + port + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            switch (path) {
                case "/web-service/signup":
                    json(exchange, signup(body(exchange)));
                    break;
                case "/web-service/login":
                    json(exchange, login(body(exchange)));
                    break;
                case "/web-service/forgot-password":
                    json(exchange, forgotPassword(body(exchange)));
                    break;
                case "/web-service/upgrade":
                    json(exchange, upgrade(body(exchange)));
                    break;
                case "/web-service/get-upgrade":
                    json(exchange, getUpgrade(query(exchange)));
                    break;
                case "/janesmith/web-service/get-affirmation":
                    file(exchange, new File(dataDir, "affirmations.json"), "application/json");
                    break;
                case "/content/ws/audio.php":
                    // The catalogue names its files under "${base}", this server's own address.
                    String catalogue = new String(Files.readAllBytes(new File(dataDir, "audio.json").toPath()), StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json", catalogue.replace("${base}", "http://127.0.0.1:" + getPort() + "/")
                            .getBytes(StandardCharsets.UTF_8));
                    break;
                default:
                    if (path.startsWith("/content/") && !path.contains("..")) {
                        file(exchange, new File(dataDir, path.substring(1)), "application/octet-stream");
                    } else {
                        send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> signup(Map<String, String> request) {
        String email = value(request, "email");
        if (email.isEmpty()) {
            return refusal("Email is required", "-1");
        }
        if (usersByEmail.containsKey(email)) {
            return refusal("This email is already registered", "-3");
        }
        boolean byEmail = !"facebook".equals(value(request, "registeredMode"));
        if (byEmail && value(request, "password").isEmpty()) {
            return refusal("Password is required", "-1");
        }
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", nextId++);
        user.put("firstName", value(request, "firstName"));
        user.put("lastName", value(request, "lastName"));
        user.put("email", email);
        user.put("providerId", value(request, "providerId"));
        user.put("registeredMode", byEmail ? "email" : "facebook");
        user.put("upgradeDate", value(request, "upgradeDate"));
        user.put("password", value(request, "password"));
        usersByEmail.put(email, user);
        Map<String, Object> response = success("Registration successful");
        response.put("user_data", publicUser(user));
        return response;
    }

    private Map<String, Object> login(Map<String, String> request) {
        Map<String, Object> user = usersByEmail.get(value(request, "userName"));
        if (user == null) {
            return refusal("No account found for this email", "-1");
        }
        if ("facebook".equals(value(request, "login_mode"))) {
            if (value(request, "providerId").isEmpty() || !value(request, "providerId").equals(user.get("providerId"))) {
                return refusal("This Facebook account is not linked", "-2");
            }
        } else if (!value(request, "password").equals(user.get("password"))) {
            return refusal("Incorrect password", "-2");
        }
        Map<String, Object> response = success("Login successful");
        response.put("user_data", publicUser(user));
        return response;
    }

    private Map<String, Object> forgotPassword(Map<String, String> request) {
        String email = value(request, "email");
        if (!usersByEmail.containsKey(email)) {
            return refusal("No account found for this email", "-1");
        }
        return success("Password reset instructions have been sent to " + email);
    }

    private Map<String, Object> upgrade(Map<String, String> request) {
        Map<String, Object> user = userById(value(request, "id"));
        if (user == null) {
            return refusal("No such user", "-1");
        }
        String date = value(request, "upgradeDate");
        user.put("upgradeDate", date.isEmpty() ? new SimpleDateFormat(DATE_FORMAT).format(new Date()) : date);
        Map<String, Object> response = success("Upgrade saved");
        response.put("user_data", publicUser(user));
        return response;
    }

    private Map<String, Object> getUpgrade(Map<String, String> request) {
        Map<String, Object> user = userById(value(request, "id"));
        if (user == null || String.valueOf(user.get("upgradeDate")).isEmpty()) {
            return refusal("No upgrade found", "-1");
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("upgradeDate", user.get("upgradeDate"));
        Map<String, Object> response = success("Upgrade found");
        response.put("upgradeDetails", details);
        return response;
    }

    private Map<String, Object> userById(String id) {
        for (Map<String, Object> user : usersByEmail.values()) {
            if (String.valueOf(user.get("id")).equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    private static Map<String, Object> success(String msg) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", true);
        response.put("msg", msg);
        return response;
    }

    private static Map<String, Object> refusal(String msg, String error) {
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("result", false);
        response.put("msg", msg);
        response.put("error", error);
        return response;
    }

    private static String value(Map<String, String> request, String key) {
        String value = request.get(key);
        return value == null ? "" : value.trim();
    }

    private Map<String, String> body(HttpExchange exchange) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            Map<String, String> map = gson.fromJson(reader, new TypeToken<HashMap<String, String>>() {}.getType());
            return map == null ? new HashMap<>() : map;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private void json(HttpExchange exchange, Map<String, Object> response) throws IOException {
        send(exchange, 200, "application/json", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
    }

    private static void file(HttpExchange exchange, File file, String type) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

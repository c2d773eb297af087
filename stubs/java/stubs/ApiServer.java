package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's API server, which can't be had here: a small working replacement that
 * keeps its state in memory, starts from stubs/seed.json (pictures from stubs/uploads/) and
 * computes every answer from that state and the request. It listens on 127.0.0.1 port 80 (http,
 * app.example) and port 443 (https, api.example, with the self-signed certificate the build makes),
 * and answers the calls that ../shared/API.md lists, on either port.
 */
public class ApiServer implements HttpHandler {

    static final String STUBS = new File(System.getProperty("stub.seed", "stubs/seed.json")).getParent();
    static final String UPLOADS_URL = "http://app.example/uploads/";

    static ApiServer running;

    HttpServer http;
    HttpsServer https;
    JsonObject db;
    Map<String, String> tokens = new HashMap<>();
    Map<String, byte[]> uploads = new HashMap<>();
    int nextId = 1000;

    /** Starts the server once, or brings a running one back to its seed state. */
    public static synchronized void start() throws Exception {
        if (running == null) {
            ApiServer server = new ApiServer();
            server.reset();
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server.http.createContext("/", server);
            server.https.createContext("/", server);
            server.http.start();
            server.https.start();
            running = server;
        } else {
            running.reset();
        }
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.https.stop(0);
            running = null;
        }
    }

    static SSLContext sslContext() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    synchronized void reset() throws IOException {
        db = JsonParser.parseString(Files.readString(new File(STUBS, "seed.json").toPath())).getAsJsonObject();
        tokens.clear();
        uploads.clear();
        for (File picture : new File(STUBS, "uploads").listFiles()) {
            uploads.put(picture.getName(), Files.readAllBytes(picture.toPath()));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/uploads/")) {
            byte[] picture;
            synchronized (this) {
                picture = uploads.get(path.substring("/uploads/".length()));
            }
            send(exchange, picture == null ? 404 : 200, picture == null ? new byte[0] : picture);
            return;
        }
        Map<String, String> form = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0], form, files);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), form);
        }
        JsonObject answer;
        synchronized (this) {
            answer = answer(path.replaceFirst("^/public/api/", ""), form, files, exchange.getRequestHeaders().getFirst("X-Auth"));
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    JsonObject answer(String route, Map<String, String> form, Map<String, byte[]> files, String auth) {
        String[] part = route.split("/");
        if (route.equals("consultant/login")) {
            JsonObject consultant = find("consultants", "email", form.get("email"));
            if (consultant == null || !consultant.get("password").getAsString().equals(form.get("password"))) {
                return refused();
            }
            tokens.put(str(consultant, "id"), UUID.randomUUID().toString());
            return userAnswer(consultant);
        }
        if (route.equals("data/categories_places")) {
            JsonObject data = new JsonObject();
            data.add("places", db.get("places"));
            data.add("categories", db.get("categories"));
            return done(data);
        }
        // every other call belongs to one consultant and needs the token that login gave them
        JsonObject consultant;
        if (route.equals("consultant/toggle_availability")) {
            consultant = find("consultants", "id", form.get("user_id"));
        } else if (route.equals("user/add_message")) {
            consultant = find("consultants", "code", form.get("consultant_id"));
        } else if (form.containsKey("code")) {
            consultant = find("consultants", "code", form.get("code"));
        } else {
            consultant = find("consultants", "code", part[part.length - 1]);
            if (consultant == null && part.length > 1) {
                consultant = find("consultants", "code", part[part.length - 2]);
            }
        }
        if (consultant == null || auth == null || !auth.equals(tokens.get(str(consultant, "id")))) {
            return refused();
        }
        String id = str(consultant, "id");
        boolean details = part.length == 2 && part[0].equals("consultant") && part[1].equals(str(consultant, "code"));
        switch (details ? "details" : part[0] + "/" + part[1]) {
            case "details": {
                JsonObject data = new JsonObject();
                for (String key : new String[]{"category_id", "bio", "place", "is_attend", "is_call", "is_message", "availability"}) {
                    data.add(key, consultant.get(key));
                }
                JsonObject category = find("categories", "id", str(consultant, "category_id"));
                JsonObject place = find("places", "id", str(consultant, "place"));
                data.addProperty("category_title", category == null ? "" : str(category, "ar_title"));
                data.addProperty("place_title", place == null ? "" : str(place, "en_name"));
                return done(data);
            }
            case "consultant/toggle_availability":
                consultant.addProperty("availability", str(consultant, "availability").equals("1") ? "0" : "1");
                return done(new JsonObject());
            case "consultant/requests": {
                JsonArray data = new JsonArray();
                for (JsonElement request : db.getAsJsonArray("requests")) {
                    if (str(request, "consultant_id").equals(id) && str(request, "date_time").startsWith(part[3])) {
                        data.add(requestAnswer(request.getAsJsonObject(), consultant));
                    }
                }
                return done(data);
            }
            case "consultant/request_dates": {
                TreeSet<String> days = new TreeSet<>();
                for (JsonElement request : db.getAsJsonArray("requests")) {
                    if (str(request, "consultant_id").equals(id)) {
                        days.add(str(request, "date_time").split(" ")[0]);
                    }
                }
                JsonArray data = new JsonArray();
                days.forEach(data::add);
                return done(data);
            }
            case "consultant/chat_requests": {
                JsonArray data = new JsonArray();
                for (JsonElement request : db.getAsJsonArray("requests")) {
                    if (str(request, "consultant_id").equals(id) && str(request, "type").equals("3")) {
                        JsonObject chat = requestAnswer(request.getAsJsonObject(), consultant);
                        chat.add("messages", messagesOf(str(request, "id")));
                        data.add(chat);
                    }
                }
                return done(data);
            }
            case "consultant/messages": {
                JsonObject request = find("requests", "id", part[3]);
                return request == null || !str(request, "consultant_id").equals(id) ? refused() : done(messagesOf(part[3]));
            }
            case "user/add_message": {
                JsonObject request = find("requests", "id", form.get("request_id"));
                if (request == null || !str(request, "consultant_id").equals(id) || !str(request, "status").equals("New")) {
                    return refused();
                }
                JsonObject message = new JsonObject();
                message.addProperty("id", "" + nextId++);
                message.addProperty("message", form.get("message"));
                message.addProperty("user_id", form.get("user_id"));
                message.addProperty("consultant_id", id);
                message.addProperty("type", form.get("type"));
                message.addProperty("service_id", form.get("request_id"));
                message.addProperty("active", "1");
                message.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                db.getAsJsonArray("messages").add(message);
                return done(new JsonObject());
            }
            case "consultant/close_chat": {
                JsonObject request = find("requests", "id", form.get("request_id"));
                if (request == null || !str(request, "consultant_id").equals(id)) {
                    return refused();
                }
                request.addProperty("status", "Closed");
                return done(new JsonObject());
            }
            case "data/consultants": {
                JsonArray availability = new JsonArray();
                for (JsonElement slots : db.getAsJsonArray("availability")) {
                    if (str(slots, "consultant_id").equals(id)) {
                        JsonObject day = slots.deepCopy().getAsJsonObject();
                        day.addProperty("time", markBooked(day, id));
                        availability.add(day);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("availability", availability);
                JsonArray list = new JsonArray();
                list.add(data);
                return done(list);
            }
            case "consultant/add_availability": {
                JsonArray all = db.getAsJsonArray("availability");
                for (int i = all.size() - 1; i >= 0; i--) {
                    JsonElement slots = all.get(i);
                    if (str(slots, "consultant_id").equals(id) && str(slots, "date").equals(form.get("date")) && str(slots, "type_id").equals(form.get("type_id"))) {
                        all.remove(i);
                    }
                }
                if (!form.get("time").equals("x")) {
                    JsonObject day = new JsonObject();
                    day.addProperty("id", "" + nextId++);
                    day.addProperty("date", form.get("date"));
                    day.addProperty("consultant_id", id);
                    day.addProperty("time", form.get("time"));
                    day.addProperty("active", "1");
                    day.addProperty("type_id", form.get("type_id"));
                    all.add(day);
                }
                return done(new JsonObject());
            }
            case "consultant/consultant_update": {
                consultant.addProperty("name", form.get("name"));
                consultant.addProperty("marital_status", form.get("marital_status"));
                consultant.addProperty("bio", form.get("bio"));
                // an empty password, category or place leaves it as it was
                for (String kept : new String[]{"password", "category_id", "place"}) {
                    if (!form.getOrDefault(kept, "").equals("")) {
                        consultant.addProperty(kept, form.get(kept));
                    }
                }
                if (files.containsKey("picture")) {
                    String name = "picture" + nextId++ + ".jpg";
                    uploads.put(name, files.get("picture"));
                    consultant.addProperty("picture", name);
                }
                return userAnswer(consultant);
            }
            default:
                return refused();
        }
    }

    /** The day's slots, each hour that a request of the same type holds that day as "<HH:00>". */
    String markBooked(JsonObject day, String consultantId) {
        String[] slots = str(day, "time").split(",");
        for (JsonElement request : db.getAsJsonArray("requests")) {
            String[] when = str(request, "date_time").split(" ");
            if (str(request, "consultant_id").equals(consultantId) && str(request, "type").equals(str(day, "type_id")) && when[0].equals(str(day, "date"))) {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i].equals(when[1])) {
                        slots[i] = "<" + slots[i] + ">";
                    }
                }
            }
        }
        return String.join(",", slots);
    }

    JsonObject userAnswer(JsonObject consultant) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"id", "code", "name", "email", "mobile", "marital_status", "gender", "type", "active"}) {
            user.add(key, consultant.get(key));
        }
        user.addProperty("picture", UPLOADS_URL + str(consultant, "picture"));
        JsonObject data = new JsonObject();
        data.addProperty("token", tokens.get(str(consultant, "id")));
        data.add("user", user);
        return done(data);
    }

    JsonObject requestAnswer(JsonObject request, JsonObject consultant) {
        JsonObject answer = request.deepCopy();
        JsonObject user = find("users", "id", str(request, "user_id"));
        answer.addProperty("user_name", user == null ? "" : str(user, "name"));
        answer.addProperty("user_picture", user == null ? "" : UPLOADS_URL + str(user, "picture"));
        answer.addProperty("consultant_name", str(consultant, "name"));
        answer.addProperty("type_name", new String[]{"", "phone", "appointment", "chat"}[Integer.parseInt(str(request, "type"))]);
        return answer;
    }

    JsonArray messagesOf(String requestId) {
        JsonArray messages = new JsonArray();
        for (JsonElement message : db.getAsJsonArray("messages")) {
            if (str(message, "service_id").equals(requestId)) {
                messages.add(message);
            }
        }
        return messages;
    }

    JsonObject find(String table, String key, String value) {
        for (JsonElement row : db.getAsJsonArray(table)) {
            if (str(row, key).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    static String str(JsonElement row, String key) {
        return row.getAsJsonObject().get(key).getAsString();
    }

    static JsonObject done(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("data", data);
        return answer;
    }

    static JsonObject refused() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        return answer;
    }

    static void parseForm(String text, Map<String, String> form) {
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts go into form, parts with a file name into files, each under its field name. */
    static void parseMultipart(byte[] body, String boundary, Map<String, String> form, Map<String, byte[]> files) {
        // ISO-8859-1 maps each byte to one char, so the parts can be cut as text and kept as bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            byte[] content = part.substring(headersEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

// Stand-in for the recipe service behind api.recipe-service.example: a small HTTP server (JDK
// com.sun.net.httpserver) that answers /ad/, /random/?q=random, /search/?q=, /generator/?type=&recipes=
// and POST /signup/, all computed from its JSON data file (stubs/server/recipes.json, or the path in the
// system property "recipeservice.data"). It also serves each recipe's image (/images/<id>.png) and page
// (/recipes/<id>.html); image_url and url values that start with "/" are answered under its own base URL.
package recipeservice;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class RecipeService {

    public static final String DATA_PROPERTY = "recipeservice.data";
    public static final String DEFAULT_DATA_PATH = "stubs/server/recipes.json";

    private static final String[] MEALS = {"breakfast", "lunch", "dinner"};

    private final HttpServer server;
    private final List<JsonObject> recipes;
    // e-mail (lower case) -> user name
    private final Map<String, String> users = new ConcurrentHashMap<>();

    private RecipeService(HttpServer server, List<JsonObject> recipes) {
        this.server = server;
        this.recipes = recipes;
    }

    // Binds 127.0.0.1 on any free port and starts answering.
    public static RecipeService start() {
        List<JsonObject> recipes;
        HttpServer server;
        try {
            recipes = loadRecipes(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_PATH));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final RecipeService service = new RecipeService(server, recipes);
        server.createContext("/", exchange -> {
            try {
                service.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return service;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static List<JsonObject> loadRecipes(String path) throws IOException {
        List<JsonObject> list = new ArrayList<>();
        try (Reader reader = Files.newBufferedReader(Paths.get(path), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                list.add(element.getAsJsonObject());
            }
        }
        return list;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());

        if (path.equals("/signup/")) {
            if (!method.equals("POST")) {
                sendJson(exchange, 405, error("method not allowed"));
                return;
            }
            signUp(exchange);
            return;
        }
        if (!method.equals("GET")) {
            sendJson(exchange, 405, error("method not allowed"));
            return;
        }
        if (path.equals("/ad/")) {
            sendJson(exchange, 200, results(recipes.subList(0, Math.min(2, recipes.size()))));
        } else if (path.equals("/random/")) {
            List<JsonObject> shuffled = new ArrayList<>(recipes);
            Collections.shuffle(shuffled);
            sendJson(exchange, 200, results(shuffled));
        } else if (path.equals("/search/")) {
            sendJson(exchange, 200, results(search(query.getOrDefault("q", ""))));
        } else if (path.equals("/generator/")) {
            generate(exchange, query);
        } else if (path.startsWith("/images/") && path.endsWith(".png")) {
            JsonObject recipe = findById(path.substring("/images/".length(), path.length() - ".png".length()));
            if (recipe == null) {
                sendJson(exchange, 404, error("not found"));
            } else {
                send(exchange, 200, "image/png", image(recipe));
            }
        } else if (path.startsWith("/recipes/") && path.endsWith(".html")) {
            JsonObject recipe = findById(path.substring("/recipes/".length(), path.length() - ".html".length()));
            if (recipe == null) {
                sendJson(exchange, 404, error("not found"));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", page(recipe).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            sendJson(exchange, 404, error("not found"));
        }
    }

    // Recipes whose title, tag or ingredients contain the query, ignoring case.
    private List<JsonObject> search(String q) {
        String needle = q.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject recipe : recipes) {
            String haystack = (text(recipe, "title") + "\n" + text(recipe, "tag") + "\n" + text(recipe, "ingredients"))
                    .toLowerCase(Locale.ROOT);
            if (haystack.contains(needle)) {
                found.add(recipe);
            }
        }
        return found;
    }

    // n recipes of the asked type for each meal, drawn in random order and repeated when fewer exist.
    private void generate(HttpExchange exchange, Map<String, String> query) throws IOException {
        String type = query.getOrDefault("type", "");
        int count;
        try {
            count = Integer.parseInt(query.getOrDefault("recipes", "7"));
        } catch (NumberFormatException e) {
            sendJson(exchange, 400, error("recipes must be a number"));
            return;
        }
        JsonObject answer = new JsonObject();
        for (String meal : MEALS) {
            List<JsonObject> candidates = new ArrayList<>();
            for (JsonObject recipe : recipes) {
                if (holds(recipe.get("type"), type) && holds(recipe.get("meal"), meal)) {
                    candidates.add(recipe);
                }
            }
            Collections.shuffle(candidates);
            JsonArray picked = new JsonArray();
            for (int i = 0; i < count && !candidates.isEmpty(); i++) {
                picked.add(answerOf(candidates.get(i % candidates.size())));
            }
            answer.add(meal, picked);
        }
        sendJson(exchange, 200, answer);
    }

    private void signUp(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = parseForm(body);
        String username = form.getOrDefault("username", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        JsonObject answer = new JsonObject();
        if (username.isEmpty() || email.isEmpty() || password.isEmpty()) {
            answer.addProperty("success", false);
            sendJson(exchange, 400, answer);
        } else if (users.putIfAbsent(email.toLowerCase(Locale.ROOT), username) != null) {
            answer.addProperty("success", false);
            answer.addProperty("error", "email taken");
            sendJson(exchange, 409, answer);
        } else {
            answer.addProperty("success", true);
            sendJson(exchange, 200, answer);
        }
    }

    private JsonObject results(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject recipe : list) {
            array.add(answerOf(recipe));
        }
        JsonObject answer = new JsonObject();
        answer.add("results", array);
        return answer;
    }

    // The recipe as the app reads it: without the stand-in's own keys, with paths made absolute.
    private JsonObject answerOf(JsonObject recipe) {
        JsonObject copy = recipe.deepCopy();
        copy.remove("meal");
        copy.remove("type");
        for (String key : new String[]{"image_url", "url"}) {
            String value = text(copy, key);
            if (value.startsWith("/")) {
                copy.addProperty(key, baseUrl() + value);
            }
        }
        return copy;
    }

    private JsonObject findById(String id) {
        for (JsonObject recipe : recipes) {
            if (text(recipe, "id").equals(id)) {
                return recipe;
            }
        }
        return null;
    }

    // A small solid-colour PNG, its colour taken from the recipe id.
    private static byte[] image(JsonObject recipe) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int hue = Math.abs(text(recipe, "id").hashCode() * 47) % 360;
        int rgb = Color.HSBtoRGB(hue / 360f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String page(JsonObject recipe) {
        StringBuilder html = new StringBuilder();
        String title = escapeHtml(text(recipe, "title"));
        html.append("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
                .append("</title></head><body>\n<h1>").append(title).append("</h1>\n<ul>\n");
        for (String line : text(recipe, "ingredients").split("##")) {
            html.append("<li>").append(escapeHtml(line)).append("</li>\n");
        }
        html.append("</ul>\n</body></html>\n");
        return html.toString();
    }

    private static String escapeHtml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // True when the element is the value, or an array holding it.
    private static boolean holds(JsonElement element, String value) {
        if (element == null || element.isJsonNull()) {
            return false;
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.getAsString().equalsIgnoreCase(value)) {
                    return true;
                }
            }
            return false;
        }
        return element.getAsString().equalsIgnoreCase(value);
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static JsonObject error(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return answer;
    }

    // Parses "a=1&b=2" (a URL query or a form body) into decoded pairs.
    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}

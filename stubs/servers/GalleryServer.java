/*
 * handle drops the first path segment, which is the host, and routes on the segments that remain.
 * All state lives in the two LinkedHashMaps, and handle is synchronized, so one request at a time
 * reads or changes them. touch moves lastChange forward by at least one second on every change,
 * and that value becomes the Last-Modified that index pages and facts carry. Bad JSON and
 * unparsable ids fall through to a 400 text answer. send answers HEAD with the GET headers and no
 * body.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import net.garvotec.android.apps.makeyourclock.utils.PresetDesigns;
import net.garvotec.android.makeyourclock.utils.IdConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the web gallery service, which the app names under several hosts (gallery.*,
 * api.*, account.* below .example): accounts with e-mail and password (basic credentials), the
 * designs users upload, the gallery's index pages of designs by widget size and category and by
 * user, each design's content, +1 votes per device, downloads per device, deletion by the owner,
 * and each user's credit history, all kept in memory and computed from the requests.
 * <p>
 * Index pages are gzip JSON arrays of design facts, PAGE_SIZE a page, numbered from 000, and a
 * page past the last is 404. HEAD answers with the length and Last-Modified that GET would, as
 * the app's cache compares them. "Top" ranks by downloads and +1 votes, "trending" by those of
 * the last TRENDING_PERIOD, "just-in" and "editors-pick" (designs so marked) by the newest. A
 * user earns UPLOAD_CREDITS for each design shared and DOWNLOAD_CREDITS for each device that
 * takes one of their designs.
 */
public class GalleryServer implements HttpHandler {

    static final String[] HOSTS = {
            "gallery.widgetgallery.example", "gallery.clockdesigns.example", "gallery.dialstudio.example",
            "gallery.designs.example", "api.dialstudio.example", "api.designs.example",
            "api.designs-service.example", "account.widgetgallery.example"};
    /**
     * System property: "true" fills a registered gallery with the sample designs.
     */
    public static final String SAMPLES_PROPERTY = "makeyourclock.gallery.samples";
    static final int PAGE_SIZE = 10;
    static final int UPLOAD_CREDITS = 5;
    static final int DOWNLOAD_CREDITS = 1;
    static final long TRENDING_PERIOD = 7L * 24 * 3600 * 1000;
    private static final Pattern INDEX_PAGE = Pattern.compile("index\\.(\\d{3})\\.json\\.gz");

    /**
     * A gallery account.
     */
    public static final class Account {
        public final long id;
        public final String email;
        final String password;
        final String name;

        Account(long id, String email, String password, String name) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.name = name;
        }
    }

    /**
     * A design in the gallery, with the devices that voted +1 or took it, and when.
     */
    public static final class Design {
        public final long id;
        final Account owner;
        final long created;
        public String name;
        String description;
        String size;
        String content;
        byte[] preview;
        boolean editorsPick;
        long updated;
        boolean deleted;
        final Map<String, Long> plusOnes = new HashMap<>();
        final Map<String, Long> downloads = new HashMap<>();

        Design(long id, Account owner, long created) {
            this.id = id;
            this.owner = owner;
            this.created = created;
            this.updated = created;
        }

        int rating() {
            return downloads.size() + plusOnes.size();
        }

        int recentRating(long since) {
            int rating = 0;
            for (long time : downloads.values()) {
                rating += time >= since ? 1 : 0;
            }
            for (long time : plusOnes.values()) {
                rating += time >= since ? 1 : 0;
            }
            return rating;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<Long, Design> designs = new LinkedHashMap<>();
    private long nextAccountId = 1;
    private long nextDesignId = 1;
    private long lastChange = System.currentTimeMillis();

    public static void register(HttpServer server) {
        final GalleryServer gallery = new GalleryServer();
        if (Boolean.getBoolean(SAMPLES_PROPERTY)) {
            gallery.addSamples();
        }
        gallery.addContexts(server);
    }

    public void addContexts(HttpServer server) {
        for (String host : HOSTS) {
            server.createContext("/" + host + "/", this);
        }
    }

    public synchronized Account addAccount(String email, String password, String name) {
        final Account account = new Account(nextAccountId++, email, password, name);
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        touch();
        return account;
    }

    public synchronized Design addDesign(Account owner, String name, String description, String size, String content) {
        final Design design = new Design(nextDesignId++, owner, touch());
        design.name = name;
        design.description = description;
        design.size = size;
        design.content = content;
        designs.put(design.id, design);
        return design;
    }

    /**
     * The preset designs of the app (widget size 4x2) under the account
     * samples@designs.example (password "samples"); two of them are editors' picks.
     */
    public synchronized void addSamples() {
        final Account samples = addAccount("samples@designs.example", "samples", "Sample designs");
        addDesign(samples, "ClockTopia Simple Clock", "Time, day, month and year in large digits.", "4x2",
                PresetDesigns.CLOCKTOPIA_SIMPLE_CLOCK).editorsPick = true;
        addDesign(samples, "Typo Clock Serif", "Time and date in serif type between two lines.", "4x2",
                PresetDesigns.TYPO_CLOCK_SERIF);
        addDesign(samples, "Flip Clock", "Hour and minute on flip cards.", "4x2",
                PresetDesigns.FLIP_CLOCK).editorsPick = true;
        addDesign(samples, "TypoClockTopia", "Hour, minute and date in coloured type.", "4x2",
                PresetDesigns.TYPOCLOCKTOPIA);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            final String[] segments = exchange.getRequestURI().getPath().substring(1).split("/");
            final List<String> path = Arrays.asList(segments).subList(1, segments.length);
            final byte[] body = exchange.getRequestBody().readAllBytes();
            response = route(exchange.getRequestMethod(), path, new String(body, StandardCharsets.UTF_8),
                    authenticated(exchange.getRequestHeaders().getFirst("Authorization")));
        } catch (JSONException | RuntimeException e) {
            response = Response.text(400, "Bad request: " + e.getMessage());
        }
        send(exchange, response);
    }

    private Response route(String method, List<String> path, String body, Account user) throws JSONException {
        final int n = path.size();
        final boolean get = method.equals("GET") || method.equals("HEAD");
        if (get && (n == 3 || n == 4) && path.get(0).equals("by-size")) {
            return indexPage(path.get(n - 1), bySize(path.get(1), n == 4 ? path.get(2) : ""));
        }
        if (get && n == 3 && path.get(0).equals("by-user")) {
            return indexPage(path.get(2), byUser(Long.parseLong(path.get(1))));
        }
        if (get && n == 2 && path.get(1).equals("content.json.gz")) {
            final Design design = design(IdConverter.string2long(path.get(0)));
            return design == null ? Response.NOT_FOUND : Response.gzip(design.content, design.updated);
        }
        if (n >= 2 && path.get(0).equals("rest") && path.get(1).equals("designs")) {
            return designs(method, path, body, user);
        }
        if (n >= 2 && path.get(0).equals("rest") && path.get(1).equals("user")) {
            return users(method, path, body, user);
        }
        if (method.equals("PUT") && n == 2 && path.get(0).equals("rest") && path.get(1).equals("ping")) {
            return user == null ? Response.UNAUTHORIZED : Response.text(200, "OK");
        }
        if (method.equals("POST") && n == 2 && path.get(0).equals("register") && path.get(1).equals("order")) {
            final JSONObject order = new JSONObject(body);
            final Design design = design(order.getLong("designId"));
            if (design == null) {
                return Response.NOT_FOUND;
            }
            design.downloads.putIfAbsent(order.getString("deviceId"), touch());
            return Response.json(new JSONObject().put("designId", design.id)
                    .put("numberOfDownloads", design.downloads.size()).toString(), 0);
        }
        return Response.NOT_FOUND;
    }

    /**
     * /rest/designs: upload (POST), and by id: facts (GET), replacement (PUT) and deletion
     * (DELETE) by the owner; /rest/designs/{id}/{device token}/plusone: the device's +1 vote.
     */
    private Response designs(String method, List<String> path, String body, Account user) throws JSONException {
        if (path.size() == 2) {
            if (!method.equals("POST")) {
                return Response.NOT_FOUND;
            }
            if (user == null) {
                return Response.UNAUTHORIZED;
            }
            final Design design = new Design(nextDesignId, user, touch());
            updateFrom(design, new JSONObject(body));
            designs.put(nextDesignId++, design);
            return Response.json(new JSONObject().put("id", design.id).toString(), 0);
        }
        final Design design = design(Long.parseLong(path.get(2)));
        if (design == null) {
            return Response.NOT_FOUND;
        }
        if (path.size() == 5 && path.get(4).equals("plusone")) {
            final String token = path.get(3);
            if (method.equals("PUT")) {
                if (body.trim().equals("1")) {
                    design.plusOnes.putIfAbsent(token, touch());
                } else {
                    design.plusOnes.remove(token);
                    touch();
                }
            }
            return Response.text(200, design.plusOnes.containsKey(token) ? "1" : "0");
        }
        if (path.size() != 3) {
            return Response.NOT_FOUND;
        }
        if (method.equals("GET") || method.equals("HEAD")) {
            return Response.json(info(design).toString(), lastChange);
        }
        if (user == null) {
            return Response.UNAUTHORIZED;
        }
        if (user != design.owner) {
            return Response.text(403, "Not the owner of design " + design.id);
        }
        if (method.equals("PUT")) {
            updateFrom(design, new JSONObject(body));
        } else if (method.equals("DELETE")) {
            design.deleted = true;
            touch();
        } else {
            return Response.NOT_FOUND;
        }
        return Response.json(new JSONObject().put("id", design.id).toString(), 0);
    }

    /**
     * /rest/user: sign-up (POST); /rest/user/{e-mail}: the user; .../designs/{id}: the design if
     * the user owns it; .../credits: the user's credit history, for that user only.
     */
    private Response users(String method, List<String> path, String body, Account user) throws JSONException {
        if (path.size() == 2) {
            if (!method.equals("POST")) {
                return Response.NOT_FOUND;
            }
            final JSONObject signUp = new JSONObject(body);
            final String email = signUp.getString("email").trim();
            final String password = signUp.getString("password");
            if (!email.contains("@") || password.isEmpty()) {
                return Response.text(400, "An e-mail address and a password are needed.");
            }
            if (accounts.containsKey(email.toLowerCase(Locale.ROOT))) {
                return Response.text(409, "An account of " + email + " exists.");
            }
            return Response.json(user(addAccount(email, password, signUp.optString("name", email.split("@")[0]))), 0);
        }
        final Account account = accounts.get(path.get(2).toLowerCase(Locale.ROOT));
        if (path.size() == 3) {
            return account == null ? Response.NOT_FOUND : Response.json(user(account), lastChange);
        }
        if (path.size() == 5 && path.get(3).equals("designs")) {
            final Design design = design(Long.parseLong(path.get(4)));
            return design == null || design.owner != account ? Response.NOT_FOUND
                    : Response.json(info(design).toString(), lastChange);
        }
        if (path.size() == 4 && path.get(3).equals("credits")) {
            return user == null || user != account ? Response.UNAUTHORIZED
                    : Response.json(credits(account).toString(), 0);
        }
        return Response.NOT_FOUND;
    }

    /**
     * Takes the name, description, widget size, content and preview of an upload, all or none.
     */
    private void updateFrom(Design design, JSONObject upload) throws JSONException {
        final String name = upload.getString("name");
        final String size = upload.getString("size");
        final String content = upload.get("content").toString();
        final byte[] preview = Base64.getDecoder().decode(upload.optString("preview", ""));
        design.name = name;
        design.description = upload.optString("description", "");
        design.size = size;
        design.content = content;
        design.preview = preview;
        design.updated = touch();
    }

    /**
     * Marks a change of the stored data: each change gets a Last-Modified second of its own, so
     * that the app's HEAD check sees it even when a page keeps its length.
     */
    private long touch() {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1000);
        return lastChange;
    }

    /**
     * The user's credits, newest first, each with the balance after it.
     */
    private JSONArray credits(Account account) throws JSONException {
        final List<JSONObject> entries = new ArrayList<>();
        for (Design design : designs.values()) {
            if (design.owner != account) {
                continue;
            }
            entries.add(credit(design.created, "Shared \"" + design.name + "\"", UPLOAD_CREDITS));
            for (long time : design.downloads.values()) {
                entries.add(credit(time, "\"" + design.name + "\" taken", DOWNLOAD_CREDITS));
            }
        }
        entries.sort(Comparator.comparingLong(entry -> entry.optLong("date")));
        int balance = 0;
        for (JSONObject entry : entries) {
            balance += entry.getInt("amount");
            entry.put("balance", balance);
        }
        Collections.reverse(entries);
        return new JSONArray(entries);
    }

    private static JSONObject credit(long date, String description, int amount) throws JSONException {
        return new JSONObject().put("date", date).put("description", description).put("amount", amount);
    }

    private List<Design> bySize(String size, String category) {
        final List<Design> list = new ArrayList<>();
        for (Design design : designs.values()) {
            if (!design.deleted && design.size.equals(size) && (design.editorsPick || !category.equals("editors-pick"))) {
                list.add(design);
            }
        }
        final Comparator<Design> newest = Comparator.comparingLong((Design design) -> design.updated).reversed();
        final Comparator<Design> top = Comparator.comparingInt(Design::rating).reversed().thenComparing(newest);
        final long since = System.currentTimeMillis() - TRENDING_PERIOD;
        switch (category) {
            case "":
                list.sort(top);
                return list;
            case "trending":
                list.sort(Comparator.comparingInt((Design design) -> design.recentRating(since)).reversed().thenComparing(top));
                return list;
            case "just-in":
            case "editors-pick":
                list.sort(newest);
                return list;
            default:
                return Collections.emptyList();
        }
    }

    private List<Design> byUser(long userId) {
        final List<Design> list = new ArrayList<>();
        for (Design design : designs.values()) {
            if (!design.deleted && design.owner.id == userId) {
                list.add(design);
            }
        }
        list.sort(Comparator.comparingLong((Design design) -> design.updated).reversed());
        return list;
    }

    private Response indexPage(String fileName, List<Design> list) {
        final Matcher matcher = INDEX_PAGE.matcher(fileName);
        if (!matcher.matches()) {
            return Response.NOT_FOUND;
        }
        final int from = Integer.parseInt(matcher.group(1)) * PAGE_SIZE;
        if (from >= list.size()) {
            return Response.NOT_FOUND;
        }
        final JSONArray page = new JSONArray();
        for (Design design : list.subList(from, Math.min(from + PAGE_SIZE, list.size()))) {
            page.put(info(design));
        }
        return Response.gzip(page.toString(), lastChange);
    }

    private Design design(long id) {
        final Design design = designs.get(id);
        return design == null || design.deleted ? null : design;
    }

    private JSONObject info(Design design) {
        try {
            return new JSONObject().put("id", design.id).put("name", design.name)
                    .put("description", design.description).put("author", design.owner.name)
                    .put("userId", design.owner.id).put("rating", design.rating())
                    .put("numberOfDownloads", design.downloads.size()).put("likes", design.plusOnes.size())
                    .put("lastUpdateDate", design.updated);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String user(Account account) throws JSONException {
        return new JSONObject().put("id", account.id).put("email", account.email).put("name", account.name).toString();
    }

    private Account authenticated(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        final String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                StandardCharsets.UTF_8);
        final int colon = credentials.indexOf(':');
        final Account account = colon < 0 ? null : accounts.get(credentials.substring(0, colon).toLowerCase(Locale.ROOT));
        return account != null && account.password.equals(credentials.substring(colon + 1)) ? account : null;
    }

    private static void send(HttpExchange exchange, Response response) throws IOException {
        exchange.getResponseHeaders().putAll(response.headers);
        if (exchange.getRequestMethod().equals("HEAD")) {
            if (response.status == 200) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(response.body.length));
            }
            exchange.sendResponseHeaders(response.status, -1);
        } else {
            exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
            exchange.getResponseBody().write(response.body);
        }
        exchange.close();
    }

    /**
     * Status, headers and body of an answer.
     */
    private static final class Response {
        static final Response NOT_FOUND = text(404, "Not found");
        static final Response UNAUTHORIZED = text(401, "Unauthorized")
                .header("WWW-Authenticate", "Basic realm=\"gallery\"");

        final int status;
        final byte[] body;
        final Map<String, List<String>> headers = new HashMap<>();

        private Response(int status, byte[] body, String contentType) {
            this.status = status;
            this.body = body;
            header("Content-Type", contentType);
        }

        Response header(String name, String value) {
            headers.put(name, Collections.singletonList(value));
            return this;
        }

        static Response text(int status, String text) {
            return new Response(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        /**
         * JSON text; a lastModified above 0 is sent as its Last-Modified.
         */
        static Response json(String json, long lastModified) {
            final Response response = new Response(200, json.getBytes(StandardCharsets.UTF_8), "application/json");
            return lastModified > 0 ? response.lastModified(lastModified) : response;
        }

        static Response gzip(String json, long lastModified) {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return new Response(200, bytes.toByteArray(), "application/json").header("Content-Encoding", "gzip")
                    .lastModified(lastModified);
        }

        private Response lastModified(long time) {
            return header("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME.format(
                    Instant.ofEpochMilli(time).atOffset(ZoneOffset.UTC)));
        }
    }
}

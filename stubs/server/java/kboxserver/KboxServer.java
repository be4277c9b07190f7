// Stand-in for the K-Box API server, which can't be had here: a small working replacement on the JDK's HTTP server.
// It reads its videos from kbox-data.json, keeps accounts, favourites, history, danmaku and feedback in memory, and
// serves the media files beside the data. Links in the data are relative; answers make them absolute.
package kboxserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every API answer is built inside a lock on this object, so the plain maps below are only read
 * and changed one request at a time. Media paths are served outside that lock and touch only the
 * requests list and the agents map, which are made for concurrent use.
 */
public final class KboxServer {
    /** The data file as read; the version may be changed while running. */
    public final JsonObject data;
    /** email -> {password (as sent), user code} */
    public final Map<String, String[]> accounts = new LinkedHashMap<>();
    /** user code -> the favourite video ids, oldest first */
    public final Map<String, List<Integer>> favorites = new HashMap<>();
    /** user code -> video id -> {episode index, position in ms}, least recently watched first */
    public final Map<String, LinkedHashMap<Integer, long[]>> history = new HashMap<>();
    /** "video id/episode index" -> danmakus as AcFun JSON objects {"C": "time,colour,type,size,user,sent", "m": text} */
    public final Map<String, JsonArray> danmaku = new HashMap<>();
    /** {type, video id, text} */
    public final List<String[]> feedback = new ArrayList<>();
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** path -> the User-Agent it was last asked for with */
    public final Map<String, String> agents = new ConcurrentHashMap<>();
    /** id -> video, as in the data file */
    public final Map<Integer, JsonObject> videos = new LinkedHashMap<>();

    /**
     * Indexed by a quality letter's offset from 'a': 'a' gives index 0, 240p, and 'e' gives index
     * 4, 1080p.
     */
    private static final String[] QUALITIES = {"240p", "360p", "540p", "720p", "1080p"};
    private final HttpServer server;
    /**
     * Only start() sets this, once the bound port is known, and every link in the answers is this
     * prefix followed by a path from the data.
     */
    private String base;

    public KboxServer(int port) throws IOException {
        InputStream in = KboxServer.class.getResourceAsStream("/kbox-data.json");
        data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        // Ids are the keys, so a repeated id replaces the earlier video but keeps its place, since
        // re-putting a key does not change a LinkedHashMap's order.
        for (JsonElement video : data.getAsJsonArray("videos")) {
            videos.put(video.getAsJsonObject().get("id").getAsInt(), video.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("danmaku").entrySet()) {
            // A deep copy, so the danmaku added while running land in this map's arrays and leave
            // the parsed data object as read.
            danmaku.put(entry.getKey(), entry.getValue().getAsJsonArray().deepCopy());
        }
        // Bound to the loopback address only. A backlog of 0 leaves the queue length to the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A cached pool runs exchanges on several threads at once, which is why answer() is called
        // under the lock.
        server.setExecutor(Executors.newCachedThreadPool());
        // One context at the root receives every path, and handle() dispatches on the path itself.
        server.createContext("/", this::handle);
    }

    /** Starts on 127.0.0.1 at the port (0 for any free one). */
    public static KboxServer start(int port) throws IOException {
        KboxServer kbox = new KboxServer(port);
        kbox.server.start();
        kbox.base = "http://127.0.0.1:" + kbox.server.getAddress().getPort() + "/";
        return kbox;
    }

    /** The base URL, ending with a slash. */
    public String url() {
        return base;
    }

    public void stop() {
        // A delay of 0 stops the server without waiting for exchanges still running.
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // With no argument it listens on 8080. A non-numeric argument ends startup with a
        // NumberFormatException.
        KboxServer kbox = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("K-Box stub server on " + kbox.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            // Parameters come from both the query and the body, and they are read before dispatch,
            // so every request's body is consumed.
            Map<String, String> p = parameters(exchange);
            // Drops the leading slash, so "/api/home" becomes the switch key "api/home".
            String path = exchange.getRequestURI().getPath().substring(1);
            requests.add(path);
            // A request without a User-Agent header records the string "null".
            agents.put(path, String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent")));
            if (path.startsWith("media/") || path.startsWith("download/") || path.startsWith("vmvm/")) {
                // a download is an HLS playlist of its own (its own cache keys), with the one clip's segment
                String file = path.startsWith("media/") ? path : path.startsWith("download/")
                        ? "media/hls/" + path.substring(path.lastIndexOf('/') + 1) : "media/clip.mp4";
                // The q parameter lists letters such as "a-c", giving 240p, 360p and 540p. If pp
                // names any other quality, such as 720p, the file name becomes "none", which
                // sendFile answers with 404 unless a resource of that name exists.
                if (path.startsWith("vmvm/") && !qualities(p.get("q")).contains(p.get("pp"))) {
                    file = "none";
                }
                // For a download only the last path segment is kept, so "download/x/seg.m3u8" is
                // served from "media/hls/seg.m3u8".
                sendFile(exchange, file);
                return;
            }
            JsonElement answer;
            synchronized (this) {
                answer = answer(path, p);
            }
            // Only an unknown path gives HTTP 404. API-level outcomes such as a wrong password
            // still travel as HTTP 200, with their own code field in the JSON.
            send(exchange, answer == null ? 404 : 200, "application/json", answer == null ? "{}" : answer.toString());
        } catch (RuntimeException e) {
            // A missing numeric parameter (parseInt of null), an unknown video id or a missing
            // keyword throws here and is answered with 400 and the exception's text. IOExceptions
            // are not caught.
            send(exchange, 400, "text/plain", String.valueOf(e));
        }
    }

    private JsonElement answer(String path, Map<String, String> p) {
        // A missing usercode is null, which the HashMaps accept as a key, so every request without
        // one shares a single entry.
        String user = p.get("usercode");
        switch (path) {
            case "api/version":
                return data.getAsJsonObject("version");
            case "api/home":
                return home();
            case "api/video":
                return videoInfo(video(Integer.parseInt(p.get("vid"))));
            case "api/type": {
                int type = Integer.parseInt(p.get("type"));
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject video : videos.values()) {
                    // Type 0 matches every video. Any other type must appear as a number in the
                    // video's "types" array.
                    if (type == 0 || video.getAsJsonArray("types").contains(new JsonPrimitive(type))) {
                        found.add(item(video));
                    }
                }
                // Type lists are paged, while search results are returned whole.
                return list(page(found, p));
            }
            case "api/search": {
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject video : videos.values()) {
                    String name = video.get("name").getAsString().toLowerCase(Locale.ROOT);
                    // The match is a case-insensitive substring test, so an empty keyword matches
                    // every video.
                    if (name.contains(p.get("keyword").toLowerCase(Locale.ROOT))) {
                        found.add(item(video));
                    }
                }
                return list(found);
            }
            case "api/login": {
                String[] account = accounts.get(p.get("email"));
                if (account == null) {
                    // An unknown email registers on the spot: the first account gets "u1", the
                    // second "u2", and both answer 201 with that code.
                    account = new String[]{p.get("password"), "u" + (accounts.size() + 1)};
                    accounts.put(p.get("email"), account);
                    return code(201, account[1]);
                } else if (!account[0].equals(p.get("password"))) {
                    return code(401, "wrong password");
                }
                return code(200, account[1]);
            }
            case "api/favorites": {
                List<JsonObject> found = new ArrayList<>();
                for (int vid : favorites.getOrDefault(user, Collections.emptyList())) {
                    // Inserting at the front reverses the stored order, so favourites [3, 7] are
                    // listed as 7 then 3, newest first, before paging.
                    found.add(0, item(video(vid)));
                }
                return list(page(found, p));
            }
            case "api/favorites/add": {
                List<Integer> mine = favorites.computeIfAbsent(user, k -> new ArrayList<>());
                // The id goes through video(), so only known ids are stored. Adding one already
                // present answers 201 and leaves the list as it was.
                int vid = video(Integer.parseInt(p.get("vid"))).get("id").getAsInt();
                if (mine.contains(vid)) {
                    return code(201, "already a favourite");
                }
                mine.add(vid);
                return code(200, "added");
            }
            case "api/favorites/delete":
                for (String vid : p.get("vids").split(",")) {
                    // Ids are removed by value, not by index, and ids not in the list are ignored.
                    // A user with no favourites changes nothing, yet still gets 200.
                    favorites.getOrDefault(user, new ArrayList<>()).remove(Integer.valueOf(vid.trim()));
                }
                return code(200, "deleted");
            case "api/feedback":
                // Stored as sent; a missing parameter is kept as null.
                feedback.add(new String[]{p.get("type"), p.get("vid"), p.get("content")});
                return code(200, "thanks");
            case "api/history": {
                long[] watched = history.getOrDefault(user, new LinkedHashMap<>()).get(Integer.valueOf(p.get("vid")));
                if (watched == null) {
                    return code(404, "not watched");
                }
                JsonObject info = new JsonObject();
                // "pos" carries the stored episode index and "timed" the position in ms, both as
                // strings.
                info.addProperty("pos", String.valueOf(watched[0]));
                info.addProperty("timed", String.valueOf(watched[1]));
                return answer(200, info);
            }
            case "api/histories": {
                List<JsonObject> found = new ArrayList<>();
                for (Map.Entry<Integer, long[]> watched : history.getOrDefault(user, new LinkedHashMap<>()).entrySet()) {
                    // Listed most recently watched first. The state field carries the episode
                    // index rather than the episode count.
                    found.add(0, item(video(watched.getKey()), (int) watched.getValue()[0]));
                }
                return list(page(found, p));
            }
            case "api/history/add": {
                LinkedHashMap<Integer, long[]> mine = history.computeIfAbsent(user, k -> new LinkedHashMap<>());
                int vid = video(Integer.parseInt(p.get("vid"))).get("id").getAsInt();
                // Removing before putting moves the video to the end, because re-putting a key
                // keeps its old place: history [4, 9] plus video 4 becomes [9, 4].
                mine.remove(vid);
                mine.put(vid, new long[]{Long.parseLong(p.get("episode")), Long.parseLong(p.get("position"))});
                return code(200, "saved");
            }
            case "api/danmaku":
                // The key is built from the raw strings, so "5/01" and "5/1" are different keys.
                // An unknown key gives an empty array, and the stored array itself is returned.
                return danmaku.getOrDefault(p.get("vid") + "/" + p.get("episode"), new JsonArray());
            case "api/danmaku/add": {
                JsonObject comment = new JsonObject();
                // A missing parameter is joined as the text "null". The last field is the send
                // time in whole seconds.
                comment.addProperty("C", String.join(",", p.get("time"), p.get("color"), p.get("type"), p.get("size"),
                        user, String.valueOf(System.currentTimeMillis() / 1000)));
                comment.addProperty("m", p.get("content"));
                // The video id is not checked against the videos, so danmaku can be stored under
                // any key.
                danmaku.computeIfAbsent(p.get("vid") + "/" + p.get("episode"), k -> new JsonArray()).add(comment);
                return code(200, "sent");
            }
            default:
                return null;
        }
    }

    private JsonObject home() {
        // Section i lists the videos whose types contain i + 1, so the first name gets type 1 and
        // the sixth gets type 6.
        String[] sections = {"newup", "top", "hhj", "hhy", "hhz", "hother"};
        JsonObject info = new JsonObject();
        JsonArray banner = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("banner")) {
            // Banner ids go through video(), so an unknown id in the data turns the whole home
            // request into a 400.
            JsonObject video = video(id.getAsInt());
            JsonObject entry = item(video);
            entry.addProperty("spic", base + "media/banner.png");
            banner.add(entry);
        }
        info.add("banner", banner);
        for (int i = 0; i < sections.length; i++) {
            JsonArray section = new JsonArray();
            for (JsonObject video : videos.values()) {
                if (video.getAsJsonArray("types").contains(new JsonPrimitive(i + 1))) {
                    section.add(item(video));
                }
            }
            info.add(sections[i], section);
        }
        return answer(200, info);
    }

    private JsonObject videoInfo(JsonObject video) {
        JsonObject about = new JsonObject();
        about.addProperty("v_id", video.get("id").getAsInt());
        about.addProperty("v_pic", base + "media/poster.png");
        for (String key : new String[]{"name", "actor", "des", "state", "note"}) {
            // A key the video lacks is added as JSON null.
            about.add("v_" + key, video.get(key));
        }
        about.add("v_nickname", video.get("subs"));
        JsonArray plays = new JsonArray();
        JsonArray downloads = new JsonArray();
        for (JsonElement element : video.getAsJsonArray("episodes")) {
            JsonObject episode = element.getAsJsonObject();
            JsonObject play = new JsonObject();
            play.add("num", episode.get("num"));
            // Play and download links are relative in the data, and prefixing the base makes them
            // absolute.
            play.addProperty("rlink", base + episode.get("play").getAsString());
            plays.add(play);
            JsonObject download = new JsonObject();
            download.add("num", episode.get("num"));
            download.addProperty("dlink", base + episode.get("download").getAsString());
            downloads.add(download);
        }
        JsonObject info = new JsonObject();
        info.add("if", about);
        // Each link list is wrapped as a single source: pd is [{"link": [...]}], and vd has the
        // same shape.
        info.add("pd", links(plays));
        info.add("vd", links(downloads));
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        return answer;
    }

    private static JsonArray links(JsonArray link) {
        JsonObject source = new JsonObject();
        source.add("link", link);
        JsonArray sources = new JsonArray();
        sources.add(source);
        return sources;
    }

    private JsonObject video(int id) {
        JsonObject video = videos.get(id);
        if (video == null) {
            throw new IllegalArgumentException("no video " + id);
        }
        return video;
    }

    /** A video as the lists show it, with its state: the episodes so far. */
    private JsonObject item(JsonObject video) {
        // The data's state is used as the episode count shown.
        return item(video, video.get("state").getAsInt());
    }

    /** A video as the lists show it, with the state given (episodes so far, or the episode watched). */
    private JsonObject item(JsonObject video, int state) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"id", "name", "des", "tag"}) {
            item.add(key, video.get(key));
        }
        item.addProperty("pic", base + "media/poster.png");
        item.addProperty("state", state);
        return item;
    }

    private static List<JsonObject> page(List<JsonObject> all, Map<String, String> p) {
        int size = Integer.parseInt(p.get("size"));
        // Pages are zero-based. With 25 items, size 10 and page 2, the page runs from 20 to 25 (5
        // items). A page past the end is clamped to an empty list, while a negative page makes
        // subList throw, which gives a 400.
        int from = Math.min(all.size(), Integer.parseInt(p.get("page")) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject list(List<JsonObject> videos) {
        JsonArray ty = new JsonArray();
        videos.forEach(ty::add);
        JsonObject info = new JsonObject();
        info.add("ty", ty);
        return answer(200, info);
    }

    /**
     * Puts info in as a JSON element; code() below puts it in as a plain string.
     */
    private static JsonObject answer(int code, JsonElement info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.add("info", info);
        return answer;
    }

    private static JsonObject code(int code, String info) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("info", info);
        return answer;
    }

    /** The qualities that the letters a-e of a vmvm link offer (a = 240p ... e = 1080p). */
    private static List<String> qualities(String letters) {
        List<String> found = new ArrayList<>();
        // Letters are split on "-": "a-c-e" gives 240p, 540p and 1080p, while a part such as "ab",
        // or a missing parameter, adds nothing.
        for (String letter : (letters == null ? "" : letters).split("-")) {
            if (letter.length() == 1 && letter.charAt(0) >= 'a' && letter.charAt(0) <= 'e') {
                found.add(QUALITIES[letter.charAt(0) - 'a']);
            }
        }
        return found;
    }

    private static Map<String, String> parameters(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> parameters = new HashMap<>();
        // The body is appended after the query, so a key present in both takes the body's value.
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int at = pair.indexOf('=');
            // A pair without '=', or with an empty name, is skipped. URLDecoder also turns '+'
            // into a space.
            if (at > 0) {
                parameters.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    /**
     * Only the single "bytes=from-to" form matches. A suffix range such as "bytes=-500" does not,
     * so the whole file is sent with 200.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** Sends a file from beside the data, honouring a byte range. */
    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        // Looked up at the classpath root, beside kbox-data.json.
        InputStream in = KboxServer.class.getResourceAsStream("/" + name);
        if (in == null || name.contains("..")) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        byte[] bytes = read(in);
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range);
        int status = 200;
        if (m != null && m.matches()) {
            int from = Integer.parseInt(m.group(1));
            // An open end, or one past the file, is clamped to the last byte. For a 1000-byte
            // file, "bytes=100-" sends bytes 100 to 999 with "bytes 100-999/1000" and status 206.
            int to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(bytes.length - 1, Integer.parseInt(m.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            bytes = Arrays.copyOfRange(bytes, Math.min(from, bytes.length), to + 1);
            status = 206;
        }
        String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".ts") ? "video/mp2t"
                : name.endsWith(".png") ? "image/png" : name.endsWith(".ass") ? "text/x-ssa" : "video/mp4";
        send(exchange, status, type, bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells the HTTP server there is no body; otherwise the exact length is
        // declared up front.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        // Closing the body stream completes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads the whole stream into memory, which is why sendFile holds a full file before
        // cutting out a range.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}

/*
 * Stands in for the NorraVel story server (the base URL in net.a.StoryApi): a small HTTP server on
 * 127.0.0.1 that answers every endpoint StoryApi calls from catalog.json beside this file, in the
 * app's envelope {"ret":0,"data":...}. Users, login tokens, likes, favourites, reading history and
 * feedback are kept in memory while it runs. Refusals: ret 1 bad input, 2 unknown story or chapter,
 * 101 a login token it did not issue or has replaced, 1002 a page past the end. Covers, avatars and
 * comic pages are small PNGs served from /image/ on the same server.
 * Use: StoryServer.start() (or start(port)), baseUrl() for the system property norravel.api.base,
 * stop(); or run main([port]).
 */
package storyserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StoryServer {
    public static final int RET_BAD_INPUT = 1;
    public static final int RET_NOT_FOUND = 2;
    public static final int RET_STALE_LOGIN = 101;
    public static final int RET_NO_MORE = 1002;

    private static final String API = "/v1/story/";
    private static final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    private final HttpServer http;
    private final Catalog catalog;
    private final Map<String, String> tokens = new HashMap<>();             // facebook id -> token
    private final Map<String, JsonObject> devices = new HashMap<>();        // cuid -> registration
    private final Map<String, Set<Integer>> likes = new HashMap<>();        // user or cuid -> story ids
    private final Map<String, LinkedHashSet<Integer>> favourites = new HashMap<>(); // oldest first
    private final Map<String, Map<Integer, HistoryEntry>> histories = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    private StoryServer(int port) throws IOException {
        try (InputStream in = StoryServer.class.getResourceAsStream("catalog.json")) {
            catalog = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StoryServer start() throws IOException {
        return start(0);
    }

    public static StoryServer start(int port) throws IOException {
        return new StoryServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What StoryApi appends its endpoint names to. */
    public String baseUrl() {
        return root() + API.substring(1);
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized JsonObject registration(String cuid) {
        return devices.get(cuid);
    }

    /** Feedback and author applications received, oldest first. */
    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    public static void main(String[] args) throws IOException {
        StoryServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Story server at " + server.baseUrl()
                + "  (run the app with -Dnorravel.api.base=" + server.baseUrl() + ")");
    }

    private String root() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/image/") && path.endsWith(".png")) {
            reply(exchange, 200, "image/png", png(path));
            return;
        }
        JsonObject reply = new JsonObject();
        try {
            if (!path.startsWith(API)) {
                throw new Refusal(0, null);
            }
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (this) {
                checkCookie(exchange.getRequestHeaders().getFirst("cookie"));
                JsonElement data = answer(path.substring(API.length()), JsonParser.parseString(body).getAsJsonObject());
                reply.addProperty("ret", 0);
                if (data != null) {
                    reply.add("data", data);
                }
            }
        } catch (Refusal e) {
            if (e.ret == 0) {
                reply(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            reply.addProperty("ret", e.ret);
            reply.addProperty("data", e.getMessage());
        } catch (RuntimeException e) {
            reply.addProperty("ret", RET_BAD_INPUT);
            reply.addProperty("data", "bad request: " + e.getMessage());
        }
        reply(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement answer(String endpoint, JsonObject req) {
        switch (endpoint) {
            case "register":
                return register(req);
            case "home_page_items":
                return homePage(req);
            case "query_storys":
                return queryStorys(req);
            case "story_chapters":
                return storyChapters(req);
            case "chapter_detail":
                return chapterDetail(req);
            case "query_fav_storys":
                return favStorys(req);
            case "category":
                return category(req);
            case "user_fav_action":
                return favAction(req);
            case "history_record":
                return historyRecord(req);
            case "is_auditing":
                intParam(req, "os");
                JsonObject auditing = new JsonObject();
                auditing.addProperty("is_auditing", catalog.auditingVersions.contains(stringParam(req, "version")) ? 1 : 0);
                return auditing;
            case "app_download_version":
                intParam(req, "os");
                stringParam(req, "platform");
                JsonObject version = catalog.appVersion.deepCopy();
                version.addProperty("url", root() + version.get("url").getAsString());
                return version;
            case "feedback":
                return feedback(req);
            default:
                throw new Refusal(0, null);
        }
    }

    /** A cookie must carry the token last issued to its user; requests without one are guests. */
    private void checkCookie(String cookie) {
        if (cookie == null) {
            return;
        }
        try {
            JsonObject c = JsonParser.parseString(cookie).getAsJsonObject();
            String token = tokens.get(c.get("userId").getAsString());
            if (token != null && token.equals(c.get("token").getAsString())) {
                return;
            }
        } catch (RuntimeException ignored) {
        }
        throw new Refusal(RET_STALE_LOGIN, "login invalid");
    }

    // type 1 registers the device, 2 logs a facebook user in, 3 updates a logged-in user's push id
    private JsonElement register(JsonObject req) {
        int type = intParam(req, "type");
        String cuid = stringParam(req, "cuid");
        if (type < 1 || type > 3) {
            throw new Refusal(RET_BAD_INPUT, "bad type");
        }
        JsonObject data = new JsonObject();
        data.addProperty("login_or_reg", devices.containsKey(cuid) ? 1 : 2);
        devices.put(cuid, req);
        if (type != 1) {
            String userId = stringParam(req, "facebook_id");
            if (type == 2) {
                stringParam(req, "user_name");
                boolean known = tokens.containsKey(userId);
                if (!known) {
                    // a new account takes over what its device did as a guest
                    likes.computeIfAbsent(userId, k -> new LinkedHashSet<>()).addAll(likes.getOrDefault(cuid, Collections.emptySet()));
                    favourites.computeIfAbsent(userId, k -> new LinkedHashSet<>()).addAll(favourites.getOrDefault(cuid, new LinkedHashSet<>()));
                    histories.computeIfAbsent(userId, k -> new HashMap<>()).putAll(histories.getOrDefault(cuid, Collections.emptyMap()));
                }
                String token = UUID.randomUUID().toString();
                tokens.put(userId, token);
                data.addProperty("login_or_reg", known ? 1 : 2);
                data.addProperty("cookie", token);
            } else if (!tokens.containsKey(userId)) {
                throw new Refusal(RET_NOT_FOUND, "unknown user");
            }
        }
        return data;
    }

    private JsonElement homePage(JsonObject req) {
        int type = storyType(req, "type");
        intParam(req, "auditing");
        JsonArray items = new JsonArray();
        for (Section section : catalog.home.get(String.valueOf(type))) {
            JsonObject item = new JsonObject();
            item.addProperty("item_name", section.itemName);
            item.addProperty("query_type", section.queryType);
            item.addProperty("item_icon", section.itemIcon);
            item.add("storys", works(page(query(type, section.queryType, req), 6, 1)));
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", items);
        return data;
    }

    private JsonElement queryStorys(JsonObject req) {
        int storyType = intParam(req, "story_type");
        int queryType = intParam(req, "query_type");
        int perPage = intParam(req, "num_per_page");
        int page = intParam(req, "page_num");
        intParam(req, "auditing");
        if (storyType < 0 || storyType > 2) {
            throw new Refusal(RET_BAD_INPUT, "bad story_type");
        }
        JsonObject data = new JsonObject();
        data.add("name", req.get("name"));
        data.addProperty("story_type", storyType);
        data.addProperty("num_per_page", String.valueOf(perPage));
        data.addProperty("page_num", String.valueOf(page));
        data.addProperty("query_type", String.valueOf(queryType));
        data.add("query_param", queryType == 1 ? req.get("category") : queryType == 4 ? req.get("name") : req.get("story_id"));
        data.add("storys", works(page(query(storyType, queryType, req), perPage, page)));
        return data;
    }

    // 1 category, 2 latest updates, 3 most read, 4 title or author, 5 favourites, 6 most liked, 7 ids
    private List<Story> query(int storyType, int queryType, JsonObject req) {
        List<Story> found = new ArrayList<>();
        if (queryType == 7) {
            for (int id : ids(req)) {
                Story story = story(id);
                if (story != null && (storyType == 0 || story.storyType == storyType)) {
                    found.add(story);
                }
            }
            return found;
        }
        if (queryType == 5) {
            List<Integer> ids = new ArrayList<>(favourites.getOrDefault(userKey(req), new LinkedHashSet<>()));
            Collections.reverse(ids);
            for (int id : ids) {
                Story story = story(id);
                if (storyType == 0 || story.storyType == storyType) {
                    found.add(story);
                }
            }
            return found;
        }
        String category = queryType == 1 ? stringParam(req, "category") : null;
        String name = queryType == 4 ? stringParam(req, "name").toLowerCase() : null;
        for (Story story : catalog.stories) {
            if ((storyType == 0 || story.storyType == storyType)
                    && (category == null || story.categoryList.contains(category))
                    && (name == null || story.title.toLowerCase().contains(name)
                            || String.join("\n", story.authorList).toLowerCase().contains(name))) {
                found.add(story);
            }
        }
        switch (queryType) {
            case 1:
            case 4:
                break;
            case 2:
                found.sort(Comparator.comparing((Story s) -> s.chapters.get(s.chapters.size() - 1).time).reversed());
                break;
            case 3:
                found.sort(Comparator.comparingInt((Story s) -> s.readCount).reversed());
                break;
            case 6:
                found.sort(Comparator.comparingInt(this::thumbups).reversed());
                break;
            default:
                throw new Refusal(RET_BAD_INPUT, "bad query_type");
        }
        return found;
    }

    private JsonElement storyChapters(JsonObject req) {
        Story story = story(req);
        int perPage = intParam(req, "num_per_page");
        int page = intParam(req, "page_num");
        List<JsonObject> chapters = new ArrayList<>();
        for (int i = 1; i <= story.chapters.size(); i++) {
            Chapter chapter = story.chapters.get(i - 1);
            JsonObject item = new JsonObject();
            item.addProperty("chapter_id", i);
            item.addProperty("chapter_index", i);
            item.addProperty("title", chapter.title);
            item.addProperty("time", chapter.time);
            item.addProperty("word_num", chapter.text != null ? chapter.text.length() : chapter.pages);
            chapters.add(item);
        }
        // order_type 1 lists the newest chapter first
        if (intParam(req, "order_type") == 1) {
            Collections.reverse(chapters);
        }
        JsonArray list = new JsonArray();
        page(chapters, perPage, page).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("chapters", list);
        return data;
    }

    /**
     * chapter_id is the chapter's index in its story (1 for the first); query_type 1 asks for that
     * chapter, 2 for the one before and 3 for the one after. Past either end the reply holds no
     * elements.
     */
    private JsonElement chapterDetail(JsonObject req) {
        Story story = story(req);
        int queryType = intParam(req, "query_type");
        int index = intParam(req, "chapter_id");
        if (queryType < 1 || queryType > 3) {
            throw new Refusal(RET_BAD_INPUT, "bad query_type");
        }
        int wanted = queryType == 1 ? index : queryType == 2 ? index - 1 : index + 1;
        boolean exists = wanted >= 1 && wanted <= story.chapters.size();
        if (queryType == 1 && !exists) {
            throw new Refusal(RET_NOT_FOUND, "no such chapter");
        }
        JsonObject data = new JsonObject();
        data.addProperty("type", story.storyType);
        data.addProperty("story_id", story.storyId);
        data.addProperty("chapter_index", exists ? wanted : index);
        data.addProperty("chapter_id", exists ? wanted : index);
        JsonArray elements = new JsonArray();
        if (exists) {
            Chapter chapter = story.chapters.get(wanted - 1);
            data.addProperty("chapter_title", chapter.title);
            if (chapter.text != null) {
                elements.add(element(chapter.text));
            } else {
                for (int p = 1; p <= chapter.pages; p++) {
                    elements.add(element(root() + "image/page/" + story.storyId + "/" + wanted + "/" + p + ".png"));
                }
            }
        }
        data.add("elements", elements);
        return data;
    }

    // type 1 and 2: liked novels and comics; 3 and 4: favourite novels and comics
    private JsonElement favStorys(JsonObject req) {
        String user = userKey(req);
        JsonArray storys = new JsonArray();
        for (int type = 1; type <= 4; type++) {
            JsonArray ids = new JsonArray();
            for (int id : type <= 2 ? likes.getOrDefault(user, Collections.emptySet())
                    : favourites.getOrDefault(user, new LinkedHashSet<>())) {
                if (story(id).storyType == (type <= 2 ? type : type - 2)) {
                    ids.add(id);
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("type", type);
            entry.add("id", ids);
            storys.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("query_type", req.get("query_type"));
        data.add("cuid", req.get("cuid"));
        data.add("storys", storys);
        return data;
    }

    private JsonElement category(JsonObject req) {
        int type = storyType(req, "type");
        intParam(req, "auditing");
        JsonArray list = new JsonArray();
        for (String name : catalog.categories.get(String.valueOf(type))) {
            JsonObject item = new JsonObject();
            item.addProperty("name", name);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("category", list);
        return data;
    }

    // action_type 1 likes, 2 adds to the favourites, 3 removes from them; story_id may be a list
    private JsonElement favAction(JsonObject req) {
        String user = userKey(req);
        int storyType = storyType(req, "story_type");
        int action = intParam(req, "action_type");
        List<Integer> ids = ids(req);
        if (action < 1 || action > 3) {
            throw new Refusal(RET_BAD_INPUT, "bad action_type");
        }
        for (int id : ids) {
            Story story = story(id);
            if (action != 3 && (story == null || story.storyType != storyType)) {
                throw new Refusal(RET_NOT_FOUND, "no such story");
            }
        }
        if (action == 1) {
            likes.computeIfAbsent(user, k -> new LinkedHashSet<>()).addAll(ids);
        } else {
            LinkedHashSet<Integer> list = favourites.computeIfAbsent(user, k -> new LinkedHashSet<>());
            list.removeAll(ids);
            if (action == 2) {
                list.addAll(ids);
            }
        }
        return null;
    }

    // action_type 1 merges the uploaded entries (newest time wins per story), 2 reads them back
    private JsonElement historyRecord(JsonObject req) {
        String user = userKey(req);
        int action = intParam(req, "action_type");
        Map<Integer, HistoryEntry> history = histories.computeIfAbsent(user, k -> new HashMap<>());
        if (action == 1) {
            HistoryEntry[] entries = new Gson().fromJson(stringParam(req, "history_data"), HistoryEntry[].class);
            for (HistoryEntry entry : entries) {
                if (entry == null || story(entry.storyId) == null) {
                    throw new Refusal(RET_NOT_FOUND, "no such story");
                }
            }
            for (HistoryEntry entry : entries) {
                HistoryEntry old = history.get(entry.storyId);
                if (old == null || old.time <= entry.time) {
                    history.put(entry.storyId, entry);
                }
            }
            return null;
        }
        if (action != 2) {
            throw new Refusal(RET_BAD_INPUT, "bad action_type");
        }
        List<HistoryEntry> entries = new ArrayList<>(history.values());
        entries.sort(Comparator.comparingLong((HistoryEntry e) -> e.time).reversed());
        return new JsonPrimitive(new Gson().toJson(entries));
    }

    // action_type 1 is feedback, 2 an application to become an author
    private JsonElement feedback(JsonObject req) {
        userKey(req);
        int action = intParam(req, "action_type");
        if (action < 1 || action > 2) {
            throw new Refusal(RET_BAD_INPUT, "bad action_type");
        }
        stringParam(req, "feedback");
        stringParam(req, "zalo");
        feedback.add(req);
        return null;
    }

    private int thumbups(Story story) {
        int count = story.thumbupCount;
        for (Set<Integer> liked : likes.values()) {
            count += liked.contains(story.storyId) ? 1 : 0;
        }
        return count;
    }

    private JsonArray works(List<Story> stories) {
        JsonArray list = new JsonArray();
        for (Story s : stories) {
            Chapter newest = s.chapters.get(s.chapters.size() - 1);
            JsonObject work = new JsonObject();
            work.addProperty("story_type", s.storyType);
            work.addProperty("story_id", s.storyId);
            work.addProperty("title", s.title);
            work.addProperty("is_updating", s.isUpdating);
            work.add("author_list", gson.toJsonTree(s.authorList));
            work.add("category_list", gson.toJsonTree(s.categoryList));
            work.addProperty("upload_user", s.uploadUser);
            work.addProperty("user_avatar", root() + "image/avatar/" + s.storyId + ".png");
            work.addProperty("coverimg", root() + "image/cover/" + s.storyId + ".png");
            work.addProperty("chapter_num", s.chapters.size());
            work.addProperty("newest_chapter_id", s.chapters.size());
            work.addProperty("newest_chapter_name", newest.title);
            work.addProperty("newest_chapter_time", newest.time);
            work.addProperty("read_count", s.readCount);
            work.addProperty("thumbup_count", thumbups(s));
            work.addProperty("summary", s.summary);
            list.add(work);
        }
        return list;
    }

    private static JsonObject element(String content) {
        JsonObject element = new JsonObject();
        element.addProperty("content", content);
        return element;
    }

    /** page_num counts from 1; a page after the last one is refused with RET_NO_MORE. */
    private static <T> List<T> page(List<T> all, int perPage, int page) {
        if (perPage < 0 || page < 1) {
            throw new Refusal(RET_BAD_INPUT, "bad paging");
        }
        long from = (long) (page - 1) * perPage;
        if (page > 1 && from >= all.size()) {
            throw new Refusal(RET_NO_MORE, "no more");
        }
        return all.subList((int) Math.min(from, all.size()), (int) Math.min(from + perPage, all.size()));
    }

    private Story story(int id) {
        for (Story story : catalog.stories) {
            if (story.storyId == id) {
                return story;
            }
        }
        return null;
    }

    /** The story named by story_id, which must be of the story type sent as type. */
    private Story story(JsonObject req) {
        int type = storyType(req, "type");
        Story story = story(intParam(req, "story_id"));
        if (story == null || story.storyType != type) {
            throw new Refusal(RET_NOT_FOUND, "no such story");
        }
        return story;
    }

    private static List<Integer> ids(JsonObject req) {
        JsonElement value = req.get("story_id");
        List<Integer> ids = new ArrayList<>();
        if (value != null && value.isJsonArray()) {
            value.getAsJsonArray().forEach(e -> ids.add(e.getAsInt()));
        } else {
            ids.add(intParam(req, "story_id"));
        }
        return ids;
    }

    /** A logged-in user is named by user_id, a guest by the device's cuid. */
    private static String userKey(JsonObject req) {
        JsonElement user = req.get("user_id");
        return user != null && !user.isJsonNull() ? stringParam(req, "user_id") : stringParam(req, "cuid");
    }

    private static int storyType(JsonObject req, String key) {
        int type = intParam(req, key);
        if (type != 1 && type != 2) {
            throw new Refusal(RET_BAD_INPUT, "bad " + key);
        }
        return type;
    }

    private static int intParam(JsonObject req, String key) {
        JsonElement value = req.get(key);
        if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) {
            throw new Refusal(RET_BAD_INPUT, "missing " + key);
        }
        return value.getAsInt();
    }

    private static String stringParam(JsonObject req, String key) {
        JsonElement value = req.get(key);
        if (value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty()) {
            throw new Refusal(RET_BAD_INPUT, "missing " + key);
        }
        return value.getAsString();
    }

    /** A solid image whose colour follows its path, so pages and covers tell apart. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        int color = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A reply with ret != 0; ret 0 here stands for an unknown endpoint, answered with HTTP 404. */
    private static class Refusal extends RuntimeException {
        final int ret;

        Refusal(int ret, String message) {
            super(message);
            this.ret = ret;
        }
    }

    private static class Catalog {
        Map<String, List<String>> categories;
        Map<String, List<Section>> home;
        List<String> auditingVersions;
        JsonObject appVersion;
        List<Story> stories;
    }

    private static class Section {
        String itemName;
        int queryType;
        String itemIcon;
    }

    private static class Story {
        int storyId;
        int storyType;
        String title;
        List<String> authorList;
        List<String> categoryList;
        String uploadUser;
        int isUpdating;
        int readCount;
        int thumbupCount;
        String summary;
        List<Chapter> chapters;
    }

    /** One story in a user's reading history, in the app's upload format. */
    private static class HistoryEntry {
        int storyId;
        long time;
        int readChapter;
        String readChapterTitle;
        int progress;
    }

    /** A novel chapter has text, a comic chapter a number of pages. */
    private static class Chapter {
        String title;
        String time;
        String text;
        int pages;
    }
}

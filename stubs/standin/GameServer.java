// Stands in for the game's REST server (/api/v1/...), the company's apps list and the store's
// version page: a plain in-memory HTTP server on this machine. Questions come from data.json.
// The store page gives the manifest's versionName, or system property standin.store.version.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class GameServer {
    private static final Gson GSON = new Gson();
    private static final String[] RESULTS = {"win", "lose", "draw"};

    private static class User {
        int id, title = 1;
        String username, name, email, password = "", token = UUID.randomUUID().toString(), fbId,
                avatar = "avatar.png", cover = "cover.png";
    }

    private static class Matchup {
        int id, category;
        String mode;
        boolean friend, closed;
        long time = System.currentTimeMillis();
        List<User> players;
        JsonArray questions;
        Integer winner;
        Map<Integer, JsonArray> answers = new HashMap<>();
    }

    private final HttpServer server;
    private final JsonObject data;
    private final String version;
    private final Map<Integer, List<JsonObject>> pool = new LinkedHashMap<>();
    private final List<User> users = new ArrayList<>();
    private final List<Matchup> matchups = new ArrayList<>();
    private final Map<Integer, User> waiting = new HashMap<>();
    /** When each category's wait began: one older than the app's 20-second wait for the AI is forgotten. */
    private final Map<Integer, Long> waitingSince = new HashMap<>();
    private final Map<String, String> fbIds = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final byte[] png = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN44WOLFTEMLQkANqRcQVuS2/0AAAAASUVORK5CYII=");
    private final User ai;
    private int questionIds;
    /** Every API call: {"call", "params", "reply"}, for tests to check what the app sent. */
    public final List<JsonObject> received = new CopyOnWriteArrayList<>();

    /** Port 0 takes a free port. Reads stubs/standin/data.json relative to the working folder. */
    public GameServer(int port) throws IOException {
        data = JsonParser.parseString(read("stubs/standin/data.json")).getAsJsonObject();
        version = read("src/main/AndroidManifest.xml").replaceAll("(?s).*android:versionName=\"([^\"]*)\".*", "$1");
        for (JsonElement c : data.getAsJsonArray("categories")) {
            for (JsonElement q : c.getAsJsonObject().getAsJsonArray("questions")) {
                JsonArray a = q.getAsJsonArray();
                addQuestion(c.getAsJsonObject().get("id").getAsInt(), a.get(0).getAsString(),
                        a.get(1).getAsString().isEmpty() ? "" : "{base}/images/" + a.get(1).getAsString(),
                        GSON.fromJson(a, String[].class));
            }
        }
        ai = newUser("quizbot", "Quiz Bot", null);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", new byte[0]);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new BufferedReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                .lines().collect(Collectors.joining("\n"));
        JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        for (String kv : body.startsWith("{") ? new String[0] : body.split("&")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) in.addProperty(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
        }
        Object out = path.startsWith("/mobile-apps/") ? o("apps", data.get("apps"))
                : path.startsWith("/api/v1/") ? api(path.substring(8), in) : null;
        if (path.startsWith("/api/v1/")) received.add(o("call", path.substring(8), "params", in, "reply", out));
        if (path.startsWith("/images/")) {
            send(ex, 200, "image/png", images.getOrDefault(path.substring(8), png));
        } else if (path.startsWith("/store/apps/details")) {
            send(ex, 200, "text/html", ("<html><body><div itemprop=\"softwareVersion\"> "
                    + System.getProperty("standin.store.version", version) + " </div></body></html>").getBytes(StandardCharsets.UTF_8));
        } else if (out == null) {
            send(ex, path.startsWith("/api/v1/") ? 401 : 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json", GSON.toJson(out)
                    .replace("{base}", "http://" + ex.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers one API call, or null when the token is unknown. */
    private Object api(String call, JsonObject in) {
        JsonObject user = in.has("user") ? in.getAsJsonObject("user") : new JsonObject();
        switch (call) {
            case "apps/start_up":
                JsonObject startUp = data.getAsJsonObject("start_up").deepCopy();
                startUp.addProperty("stable_app_version", version);
                return startUp;
            case "users/fake_account":
                User guest = newUser(null, null, null);
                guest.username = "guest" + guest.id;
                guest.name = "Guest " + guest.id;
                guest.email = guest.username + "@sg50guest.example";
                return profile(guest);
            case "users/sign_up":
                if (first(users, u -> s(user, "email").equals(u.email)) != null) return errors("This e-mail is already signed up.");
                User created = newUser(null, s(user, "name"), s(user, "email"));
                created.username = "user" + created.id;
                created.password = s(user, "password");
                return profile(created);
            case "users/sign_in":
                User known = first(users, u -> s(user, "email").equals(u.email) && s(user, "password").equals(u.password));
                return known == null ? errors("Invalid e-mail or password.") : profile(known);
            case "users/reset_password":
                return first(users, u -> s(in, "user[email]").equals(u.email)) == null ? errors("No account uses this e-mail.")
                        : o("message", "Password reset instructions were sent to " + s(in, "user[email]") + ".");
            case "users/login_facebook":
                String fbId = s(in, "auth[fb_id]");
                fbIds.values().remove(fbId); // only the account's latest Facebook token stays valid
                fbIds.put(s(in, "auth[fb_token]"), fbId);
                User fbUser = first(users, u -> fbId.equals(u.fbId));
                if (fbUser == null) {
                    fbUser = newUser("fb" + fbId, "Player " + fbId, "fb" + fbId + "@facebook.example");
                    fbUser.fbId = fbId;
                }
                return profile(fbUser);
        }
        User me = first(users, u -> s(in, "auth[auth_token]").equals(u.token));
        if (me == null) return null;
        Matchup m = first(matchups, x -> s(in, "matchup_id").equals("" + x.id));
        int cat = in.has("category_id") ? in.get("category_id").getAsInt() : 0;
        int count = data.getAsJsonObject("start_up").getAsJsonObject("question_count").get("multiplayer").getAsInt();
        switch (call) {
            case "users/link_to_facebook":
                String token = s(in, "auth[fb_token]");
                String linked = fbIds.getOrDefault(token, System.getProperty("facebook.user_id", token));
                if (first(users, u -> linked.equals(u.fbId) && u != me) != null)
                    return errors("This Facebook account is linked to another player.");
                me.fbId = linked;
                me.username = "fb" + linked;
                fbIds.put(token, linked);
                return profile(me);
            case "users/get_user_profile":
                return profile(me);
            case "users/update_user_profile":
                if (!s(in, "user[name]").isEmpty()) me.name = s(in, "user[name]");
                if (s(in, "title_id").matches("\\d+") && Integer.parseInt(s(in, "title_id")) <= titles(me).size())
                    me.title = Integer.parseInt(s(in, "title_id"));
                if (!s(in, "user[avatar_encode]").isEmpty()) me.avatar = image(s(in, "user[avatar_encode]"));
                if (!s(in, "user[cover_encode]").isEmpty()) me.cover = image(s(in, "user[cover_encode]"));
                return o("message", "Profile updated.");
            case "categories/get_category":
                JsonArray categories = new JsonArray();
                for (int id : pool.keySet()) categories.add(o("category_id", id, "progress", category(id).has("progress")
                        ? category(id).get("progress") : 100, "name", categoryName(id)));
                return o("favourite", Collections.singletonList(o("category_id", 0, "progress", 100, "name", "All")),
                        "categories", categories);
            case "matchups/get_matchup":
                m = newMatchup(s(in, "play_mode"), cat, in.get("question_count").getAsInt(), me);
                return o("matchup_id", m.id, "question", m.questions);
            case "matchups/get_next_questions":
                JsonArray next = pick(cat, in.get("question_count").getAsInt(), m.questions);
                m.questions.addAll(next);
                return o("question", next);
            case "matchups/start":
                if (!s(in, "username").isEmpty()) {
                    User friend = first(users, u -> s(in, "username").equals(u.username));
                    if (friend == null) return errors("No such player.");
                    m = newMatchup("multiplayer", cat, count, me, friend);
                    m.friend = true;
                    return matchup(m, me);
                }
                User other = System.currentTimeMillis() - waitingSince.getOrDefault(cat, 0L) > 20000 ? null : waiting.get(cat);
                if (other == null || other == me) {
                    waiting.put(cat, me);
                    waitingSince.put(cat, System.currentTimeMillis());
                    return o("state", "waiting");
                }
                waiting.remove(cat);
                return matchup(newMatchup("multiplayer", cat, count, other, me), me);
            case "matchups/start_with_a_virtual_user":
                waiting.values().remove(me);
                return matchup(newMatchup("multiplayer", cat, count, me, ai), me);
            case "matchups/get_matchup_info":
                return m == null ? errors("No such matchup.") : matchup(m, me);
            case "matchups/challenges":
                JsonArray challenges = new JsonArray();
                for (Matchup c : matchups)
                    if (c.friend && !c.closed && c.players.get(1) == me && c.answers.containsKey(c.players.get(0).id)
                            && !c.answers.containsKey(me.id))
                        challenges.add(o("matchup_id", c.id, "category", categoryName(c.category), "players", players(c, me)));
                return o("challenges", challenges);
            case "matchups/reject_challenge":
            case "matchups/cancel_challenge":
                if (m != null) m.closed = true;
                return o("message", "Challenge closed.");
            case "matchups/update_answer_results":
                User player = in.has("ai_id") ? ai : me;
                if (m != null && m.players.contains(player)) {
                    m.answers.put(player.id, in.getAsJsonArray("questions"));
                    m.time = System.currentTimeMillis();
                    if (s(in, "match_result").equals("win")) m.winner = player.id;
                }
                return o("message", "Results saved.");
            case "matchups/history":
                Set<Integer> held = new HashSet<>();
                in.getAsJsonArray("matchup_ids").forEach(id -> held.add(id.getAsInt()));
                JsonArray history = new JsonArray();
                for (Matchup h : matchups)
                    if (h.players.contains(me) && result(h, me) != null && !held.contains(h.id)) {
                        JsonArray summaries = new JsonArray();
                        for (User p : h.players)
                            summaries.add(o("id", p.id, "correct_answer_count", sum(h, p, "answer"), "result", result(h, p),
                                    "score", sum(h, p, "score"),
                                    "avg_time", sum(h, p, "time") / Math.max(1f, h.answers.getOrDefault(p.id, new JsonArray()).size())));
                        history.add(o("id", h.id, "category", categoryName(h.category), "update_at", h.time,
                                "players", players(h, me), "summaries", summaries));
                    }
                return o("history", history);
            case "users/get_playing_friends":
                return o("invalid_fb_token", me.fbId == null || !me.fbId.equals(fbIds.get(s(in, "fb_token"))),
                        "friends", users.stream().filter(u -> u.fbId != null && u != me)
                        .map(u -> o("username", u.username, "name", u.name, "profile_picture", "{base}/images/" + u.avatar))
                        .collect(Collectors.toList()));
            case "users/get_ranking_individual":
                return ranking(me);
            case "users/get_ranking_all":
            case "users/get_ranking_friends":
                return o("ranking", ranked(0).stream().filter(u -> call.endsWith("all") || u == me || u.fbId != null && me.fbId != null)
                        .map(this::ranking).collect(Collectors.toList()));
            case "users/leaderboard":
                JsonArray board = new JsonArray();
                List<Integer> ids = new ArrayList<>(pool.keySet());
                ids.add(0, 0);
                for (int id : ids) {
                    List<User> ranked = ranked(id);
                    board.add(o("c_id", "" + id, "c_name", categoryName(id), "users", ranked.stream().map(u -> o(
                            "c_rank", "" + (ranked.indexOf(u) + 1), "c_score", "" + score(u, id), "u_name", u.name,
                            "u_avatar", "{base}/images/" + u.avatar, "u_score", "" + score(u, 0), "u_level", "" + level(u)))
                            .collect(Collectors.toList())));
                }
                return board;
            case "achievements/get_achievements": // 7 has no rule in the app: earned by finishing a two-player match
                JsonArray achievements = new JsonArray();
                boolean finished = matchups.stream().anyMatch(x -> x.players.contains(me) && result(x, me) != null);
                for (int id = 1; id <= 29; id++)
                    achievements.add(o("id", id, "name", "Achievement " + id, "status", id == 7 && finished ? 1 : 0,
                            "requirement", id == 7 ? "Finish a match against another player." : "Play more matches to complete it.",
                            "icon", "{base}/images/achievement" + id + ".png"));
                return o("achievement", achievements);
            case "statistics/get_statistics":
                return statistics(me);
            case "questions/submit_question":
                JsonObject q = in.getAsJsonObject("question"), a = in.getAsJsonObject("answer");
                addQuestion(q.get("category").getAsInt(), s(q, "content"),
                        s(q, "image").isEmpty() ? "" : "{base}/images/" + image(s(q, "image")),
                        new String[] {"", "", s(a, "correct"), s(a, "wrong1"), s(a, "wrong2"), s(a, "wrong3")});
                return o("message", "Question submitted.");
            case "users/flag_question":
                // Nothing is recorded; the reply only says the question was flagged.
                return o("message", "Thank you. The question has been flagged for review.");
        }
        return errors("Unknown call " + call + ".");
    }

    private static JsonObject o(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        return o;
    }

    private static JsonObject errors(String error) {
        return o("errors", Collections.singletonList(error));
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static <T> T first(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    private User newUser(String username, String name, String email) {
        User u = new User();
        u.id = users.size() + 1;
        u.username = username;
        u.name = name;
        u.email = email;
        users.add(u);
        return u;
    }

    /** Answers are given correct first, as answers[2..5]. */
    private void addQuestion(int category, String text, String image, String[] answers) {
        int id = ++questionIds;
        JsonArray list = new JsonArray();
        for (int i = 0; i < 4; i++) list.add(o("id", id * 10 + i, "name", answers[i + 2], "correct", i == 0));
        pool.computeIfAbsent(category, k -> new ArrayList<>())
                .add(o("id", id, "category", categoryName(category), "question", text, "image", image, "answers", list));
    }

    /** Keeps an uploaded Base64 image and gives its file name. */
    private String image(String base64) {
        String name = "upload" + images.size() + ".png";
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    private JsonObject category(int id) {
        for (JsonElement c : data.getAsJsonArray("categories"))
            if (c.getAsJsonObject().get("id").getAsInt() == id) return c.getAsJsonObject();
        return o("name", "All");
    }

    private String categoryName(int id) {
        return category(id).get("name").getAsString();
    }

    /** Up to count random questions of a category (0: all) that are not in used. */
    private JsonArray pick(int category, int count, JsonArray used) {
        List<JsonObject> list = new ArrayList<>();
        pool.forEach((id, questions) -> list.addAll(category == 0 || id == category ? questions : Collections.<JsonObject>emptyList()));
        list.removeIf(used::contains);
        Collections.shuffle(list);
        return GSON.toJsonTree(list.subList(0, Math.min(count, list.size()))).getAsJsonArray();
    }

    private Matchup newMatchup(String mode, int category, int count, User... players) {
        Matchup m = new Matchup();
        m.id = matchups.size() + 1;
        m.mode = mode;
        m.category = category;
        m.players = Arrays.asList(players);
        m.questions = pick(category, count, new JsonArray());
        matchups.add(m);
        return m;
    }

    private List<String> titles(User u) {
        List<String> all = Arrays.asList(GSON.fromJson(data.get("titles"), String[].class));
        return all.subList(0, Math.min(level(u), all.size()));
    }

    private JsonObject profile(User u) {
        List<String> names = titles(u);
        JsonArray titles = new JsonArray();
        for (int i = 0; i < names.size(); i++) titles.add(o("id", i + 1, "name", names.get(i)));
        return o("username", u.username, "token", u.token, "name", u.name, "email", u.email, "score", "" + score(u, 0),
                "level", "" + level(u), "profile_picture", "{base}/images/" + u.avatar, "cover_picture", "{base}/images/" + u.cover,
                "active_title", names.get(u.title - 1), "titles_list", titles);
    }

    private JsonArray players(Matchup m, User me) {
        JsonArray list = new JsonArray();
        for (User p : m.players) {
            JsonObject player = o("id", p.id, "name", p.name, "avatar", "{base}/images/" + p.avatar, "cover", "{base}/images/" + p.cover,
                    "channel", p.username, "title", titles(p).get(p.title - 1), "me", p == me);
            if (m.answers.containsKey(p.id)) player.add("answers", m.answers.get(p.id));
            list.add(player);
        }
        return list;
    }

    private JsonObject matchup(Matchup m, User me) {
        return o("state", "found", "matchup_id", m.id, "questions", m.questions, "players", players(m, me));
    }

    /** Adds up one key of a player's posted answers; a boolean key counts its true values. */
    private int sum(Matchup m, User u, String key) {
        int total = 0;
        for (JsonElement a : m.answers.getOrDefault(u.id, new JsonArray())) {
            JsonElement v = a.getAsJsonObject().get(key);
            total += v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? 1 : 0) : v.getAsInt();
        }
        return total;
    }

    /** "win", "lose" or "draw" once a two-player matchup is decided, else null. */
    private String result(Matchup m, User u) {
        if (m.players.size() < 2 || m.winner == null && m.answers.size() < 2) return null;
        if (m.winner != null) return m.winner == u.id ? "win" : "lose";
        int diff = sum(m, u, "score") - sum(m, m.players.get(m.players.get(0) == u ? 1 : 0), "score");
        return RESULTS[diff > 0 ? 0 : diff < 0 ? 1 : 2];
    }

    /** A player's total score, or in one category when category is not 0. */
    private int score(User u, int category) {
        return matchups.stream().filter(m -> category == 0 || m.category == category).mapToInt(m -> sum(m, u, "score")).sum();
    }

    private int level(User u) {
        return 1 + score(u, 0) / 1000;
    }

    private List<User> ranked(int category) {
        return users.stream().filter(u -> u != ai && (category == 0 || score(u, category) > 0))
                .sorted((a, b) -> score(b, category) - score(a, category)).collect(Collectors.toList());
    }

    private JsonObject ranking(User u) {
        return o("rank", "" + (ranked(0).indexOf(u) + 1), "score", "" + score(u, 0), "level", "" + level(u), "name", u.name,
                "thumbnail", "{base}/images/" + u.avatar);
    }

    private JsonObject statistics(User me) {
        JsonObject single = new JsonObject();
        for (String mode : new String[] {"endless", "speed"}) {
            int count = 0, total = 0, best = 0;
            for (Matchup m : matchups)
                if (m.mode.equals(mode) && m.answers.containsKey(me.id)) {
                    count++;
                    total += sum(m, me, "answer");
                    best = Math.max(best, sum(m, me, "answer"));
                }
            single.add(mode, o("match_count", count, "question_count_total", total, "question_count_one_match", best));
        }
        Set<User> players = new HashSet<>(), friends = new HashSet<>();
        JsonObject multiplayer = new JsonObject();
        for (String r : RESULTS) {
            int streak = 0;
            Map<Integer, Integer> categories = new LinkedHashMap<>();
            for (Matchup m : matchups)
                if (m.players.contains(me) && result(m, me) != null) {
                    User other = m.players.get(m.players.get(0) == me ? 1 : 0);
                    players.add(other);
                    if (m.friend) friends.add(other);
                    streak = r.equals(result(m, me)) ? streak + 1 : 0;
                    if (streak > 0) categories.merge(m.category, 1, Integer::sum);
                }
            multiplayer.add(r, o("count", categories.values().stream().mapToInt(i -> i).sum(), "streak", streak,
                    "categories", categories.entrySet().stream()
                    .map(e -> o("category_id", e.getKey(), "amount", e.getValue())).collect(Collectors.toList())));
        }
        multiplayer.addProperty("friend_count", friends.size());
        multiplayer.addProperty("player_count", players.size());
        return o("single", single, "multiplayer", multiplayer);
    }
}

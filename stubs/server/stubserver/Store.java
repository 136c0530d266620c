// Part of the backend stand-in for tests/local runs: the in-memory state, loaded from the seed file.
// Rows other than users are fastjson JSONObjects with the seed's field names; every time is kept as
// a string of epoch milliseconds. Lock on the Store when touching it while the server runs.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class Store {
    public static final String[] BADGES = {"applyBadge", "clueBadge", "clueOrderBadge", "lookBadge", "commissionBadge"};

    public static class User {
        public String userId, userName, password, photoName = "";
        public int points;
        /** Member who sells on commission (sees the entrust list). */
        public boolean sign;
        /** The five badge counts, keys as in BADGES. */
        public JSONObject badges = new JSONObject();
        public String deviceSign, deviceName, location;

        public void badge(String name, int delta) {
            badges.put(name, Math.max(0, badges.getIntValue(name) + delta));
        }
    }

    public final Map<String, User> users = new LinkedHashMap<>();        // by phone (= userName)
    public final Map<String, String> tokens = new HashMap<>();           // token -> phone
    public final Map<String, String> sentCodes = new HashMap<>();        // phone -> last SMS code sent
    public final Map<String, String> pendingCodes = new HashMap<>();     // phone -> code not yet used
    public final Map<String, Long> codeTimes = new HashMap<>();          // phone -> when its last code was sent
    public final Map<String, byte[]> files = new HashMap<>();            // stored file name -> bytes
    public final Set<String> paidCalls = new HashSet<>();                // userId + ":" + post id
    public JSONObject config, advert;
    /** cars: id, carNo, reward, rewardMoney, gpsFlag, entrustUserId, insure[], illegal[], ... */
    public List<JSONObject> cars, clues, history, news, posts, orders, applications = new ArrayList<>(), shares = new ArrayList<>();
    private int seq = 100000;

    public static Store load(String path) throws IOException {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        fixTimes(root, System.currentTimeMillis());
        Store s = new Store();
        s.config = root.getJSONObject("config");
        s.advert = root.getJSONObject("advert");
        for (User u : root.getJSONArray("users").toJavaList(User.class)) s.addUser(u);
        s.cars = rows(root, "cars");
        s.clues = rows(root, "clues");
        s.history = rows(root, "history");
        s.news = rows(root, "news");
        s.posts = rows(root, "posts");
        s.orders = rows(root, "orders");
        long day = 86400000L;
        for (JSONObject p : s.posts) {
            p.putIfAbsent("expireTime", String.valueOf(p.getLongValue("addTime") + s.config.getIntValue("communityDays") * day));
        }
        for (Object name : root.getJSONArray("images")) s.files.put((String) name, png((String) name));
        return s;
    }

    private static List<JSONObject> rows(JSONObject root, String key) {
        JSONArray a = root.getJSONArray(key);
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** Seed times under keys ending in "time"/"Time"/"Date": a small number means minutes before now. */
    private static void fixTimes(Object node, long now) {
        if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) fixTimes(o, now);
        } else if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (String k : o.keySet()) {
                Object v = o.get(k);
                if (v instanceof Number && (k.endsWith("ime") || k.endsWith("Date"))) {
                    long n = ((Number) v).longValue();
                    o.put(k, String.valueOf(Math.abs(n) < 10_000_000_000L ? now - n * 60000 : n));
                } else {
                    fixTimes(v, now);
                }
            }
        }
    }

    public void addUser(User u) {
        for (String b : BADGES) u.badges.putIfAbsent(b, 0);
        users.put(u.userName, u);
    }

    public User user(String phone) { return users.get(phone); }

    public int points(String phone) { return users.get(phone).points; }

    public User byToken(String token) {
        return token == null ? null : users.get(tokens.get(token));
    }

    public User byId(String userId) {
        return users.values().stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
    }

    /** A new login token for the user (earlier ones stay valid until the password changes). */
    public String issueToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.userName);
        return t;
    }

    public void dropTokens(User u) {
        tokens.values().removeIf(u.userName::equals);
    }

    public int nextId() { return ++seq; }

    public static long now() { return System.currentTimeMillis(); }

    /** Plate in canonical form: no spaces, upper case. */
    public static String plate(String no) {
        return no == null ? "" : no.replaceAll("\\s", "").toUpperCase();
    }

    public JSONObject car(String carNo) {
        String p = plate(carNo);
        return cars.stream().filter(c -> plate(c.getString("carNo")).equals(p)).findFirst().orElse(null);
    }

    public JSONObject carById(int id) {
        return cars.stream().filter(c -> c.getIntValue("id") == id).findFirst().orElse(null);
    }

    public List<JSONObject> cluesOf(String carNo) {
        String p = plate(carNo);
        return clues.stream().filter(k -> plate(k.getString("carNo")).equals(p))
                .sorted(Comparator.comparingLong((JSONObject k) -> k.getLongValue("addTime")).reversed())
                .collect(Collectors.toList());
    }

    /** Newest first (highest id), only ids below lastId when lastId > 0, at most size rows. */
    public static List<JSONObject> page(List<JSONObject> rows, int lastId, int size) {
        return rows.stream().filter(r -> lastId <= 0 || r.getIntValue("id") < lastId)
                .sorted(Comparator.comparingInt((JSONObject r) -> r.getIntValue("id")).reversed())
                .limit(size).collect(Collectors.toList());
    }

    /** A copy of the named fields of src (absent ones left out). */
    public static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    /** A JSONObject from key, value pairs. */
    public static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A small one-colour PNG, for seed images (adverts, news photos, avatars). */
    static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, name.hashCode() & 0xffffff);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}

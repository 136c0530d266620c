// Part of the backend stand-in for tests/local runs: home totals (the reward money still on offer
// leaves out cars whose order is finished), news, community posts (calling a poster costs points),
// the start-up advert and the version check.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.obj;
import static stubserver.Store.pick;

final class CommunityApi {
    static void register(Map<String, Api> m) {
        m.put("carClue/findAppHomeV108.html", CommunityApi::home);
        m.put("wordPress/wpPostsList.html", c -> Store.page(news(c), c.num("id"), 10));
        m.put("userCommunity/getUserCommunityList.html", c -> Store.page(posts(c), c.num("id"), 10));
        m.put("userCommunity/getUserCommunity.html", c -> posts(c).stream().filter(p -> p.getIntValue("id") == c.num("id")).findFirst().orElse(null));
        m.put("userCommunity/call.html", CommunityApi::call);
        m.put("userCommunity/getTagAndExpireTime.html", c -> obj("tag", c.store.config.getJSONArray("communityTags"), "expireTime", date(expiry(c))));
        m.put("userCommunity/addUserCommunity.html", CommunityApi::addPost);
        m.put("advertising/findAppAdvertising.html", CommunityApi::advert);
        m.put("version/appVersionCheck.html", CommunityApi::version);
    }

    static List<JSONObject> news(Ctx c) {
        return c.store.news.stream().map(n -> {
            JSONObject o = pick(n, "id", "title", "author", "time");
            o.put("photo", c.url(n.getString("photo")));
            o.put("url", c.base + "/h5/news/" + n.getIntValue("id") + ".html");
            return o;
        }).collect(Collectors.toList());
    }

    /** Posts not yet expired, as the app shows them (the poster's phone only comes from call). */
    static List<JSONObject> posts(Ctx c) {
        return c.store.posts.stream().filter(p -> p.getLongValue("expireTime") > Store.now()).map(p -> {
            JSONObject o = pick(p, "id", "addTime", "explain", "tag", "expireTime");
            Store.User poster = c.store.byId(p.getString("userId"));
            o.put("userCommunityId", p.getString("id"));
            o.put("photoName", poster == null ? "" : c.url(poster.photoName));
            o.put("score", "-" + c.store.config.getIntValue("communityCallScore"));
            return o;
        }).collect(Collectors.toList());
    }

    static Object home(Ctx c) {
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JSONObject> rewards = c.store.cars.stream().filter(car -> car.getBooleanValue("reward")).collect(Collectors.toList());
        return obj("allClue", c.store.clues.size(),
                "nowClue", c.store.clues.stream().filter(k -> k.getLongValue("addTime") >= today).count(),
                "allReward", rewards.stream().mapToLong(car -> car.getLongValue("rewardMoney")).sum(),
                "nowReward", rewards.stream().filter(car -> c.store.orders.stream().noneMatch(o -> o.getIntValue("status") == 5
                        && o.getIntValue("carId") == car.getIntValue("id"))).mapToLong(car -> car.getLongValue("rewardMoney")).sum(),
                "carClue", Store.page(c.store.clues, -1, 10).stream().map(k -> CarApi.clueRow(c.store, k)).collect(Collectors.toList()),
                "wordPress", Store.page(news(c), -1, 5),
                "userCommunity", Store.page(posts(c), -1, 10));
    }

    /** callFlag false: the cost to confirm ({score}); true: pay and get {phone}. Own or paid posts give the phone at once. */
    static Object call(Ctx c) {
        Store.User u = c.user();
        JSONObject p = c.store.posts.stream().filter(x -> x.getString("id").equals(c.str("userCommunityId"))
                && x.getLongValue("expireTime") > Store.now()).findFirst().orElseThrow(() -> Ctx.fail("该帖子已失效"));
        int cost = c.store.config.getIntValue("communityCallScore");
        String paid = u.userId + ":" + p.getString("id");
        if (u.userId.equals(p.getString("userId")) || c.store.paidCalls.contains(paid)) return obj("phone", p.getString("phone"), "score", "0");
        if (!c.flag("callFlag")) return obj("userCommunityId", p.getString("id"), "score", "-" + cost);
        if (u.points < cost) throw Ctx.fail(1039, "积分不足");
        u.points -= cost;
        c.store.paidCalls.add(paid);
        return obj("phone", p.getString("phone"), "score", "-" + cost);
    }

    static long expiry(Ctx c) {
        return Store.now() + c.store.config.getIntValue("communityDays") * 86400000L;
    }

    static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    static Object addPost(Ctx c) {
        Store.User u = c.user();
        List<String> tags = c.list("tag");
        if (!c.str("phone").matches("1\\d{10}")) throw Ctx.fail("手机号码格式错误");
        if (c.str("explain").isEmpty() || c.str("explain").length() > 200) throw Ctx.fail("请输入详细说明（200字以内）");
        if (tags.isEmpty() || tags.size() > 3 || !c.store.config.getJSONArray("communityTags").containsAll(tags)) throw Ctx.fail("请选择1到3个标签");
        int id = c.store.nextId();
        c.store.posts.add(obj("id", id, "userId", u.userId, "phone", c.str("phone"), "explain", c.str("explain"), "tag", tags,
                "addTime", String.valueOf(Store.now()), "expireTime", String.valueOf(expiry(c))));
        return posts(c).stream().filter(p -> p.getIntValue("id") == id).findFirst().orElse(null);
    }

    static Object advert(Ctx c) {
        JSONObject a = c.store.advert;
        return a == null ? null : obj("title", a.getString("title"), "updateTime", a.getString("updateTime"),
                "url", c.url(a.getString("url")), "photoName", c.url(a.getString("photo")));
    }

    static Object version(Ctx c) {
        String current = c.store.config.getString("version");
        return obj("newVersion", newer(current, c.str("version")) ? "1" : "0", "upgradeTip", c.store.config.getString("upgradeTip"),
                "upgradeUrl", c.url(c.store.config.getString("upgradeUrl")));
    }

    /** Whether dotted version a is above b, number by number (a missing or non-numeric part counts as 0). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(part(x, i), part(y, i));
            if (d != 0) return d > 0;
        }
        return false;
    }

    private static long part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}

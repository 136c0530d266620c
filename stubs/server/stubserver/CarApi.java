// Part of the backend stand-in for tests/local runs: cars, clues, rewards, query history, entrusted
// cars, reward applications and clue sharing. Lists page by lastId, 10 rows, newest first.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.obj;
import static stubserver.Store.pick;

/**
 * Maps API paths to handlers that read request fields through Ctx, change the shared Store (cars,
 * clues, query history, applications, shares, user points and badges) and return the respResult
 * value. A car counts as a reward car when its "reward" flag is true, and both the reward lists
 * and the clue lists build their rows from that flag. Querying a car through findCar records a
 * history entry, and newClues compares that entry's time with clue times to set redDot. Adding a
 * clue earns points and can set badges, which the entrusted-car and clue-list calls later reset to
 * 0.
 */
final class CarApi {
    /**
     * Each key is the part of the path after /app/<version>/.
     */
    static void register(Map<String, Api> m) {
        m.put("car/findAppCar.html", CarApi::findCar);
        m.put("carClue/addAppClue.html", CarApi::addClue);
        m.put("carClue/findAppClueList.html", CarApi::clueList);
        m.put("carClue/findAppSuspiciousClue.html", CarApi::suspicious);
        // The pan-gold list takes every reward car with a null user, so rewards gives each of its
        // rows redDot 0.
        m.put("carPanGold/findAppPanGoldList.html", c -> rewards(c, c.store.cars.stream()
                .filter(car -> car.getBooleanValue("reward")).collect(Collectors.toList()), null));
        m.put("userEntrust/findEntrustCarList.html", CarApi::entrusted);
        m.put("userQueryCar/findAppUserQueryCarHistory.html", CarApi::history);
        m.put("userApplyReward/addAppUserApplyReward.html", CarApi::apply);
        m.put("userShareClue/addAppShareClue.html", CarApi::share);
        m.put("userShareClue/confirmAppShareClue.html", CarApi::confirmShare);
    }

    /**
     * Trailing zeros are stripped, so 5000.00 becomes "5000" and 1.50 becomes "1.5"; a car with no
     * rewardMoney gives "0".
     */
    static String money(JSONObject car) {
        BigDecimal m = car.getBigDecimal("rewardMoney");
        return m == null ? "0" : m.stripTrailingZeros().toPlainString();
    }

    static boolean isReward(Store s, String carNo) {
        JSONObject car = s.car(carNo);
        return car != null && car.getBooleanValue("reward");
    }

    /** The last time the user queried this car (0 when never). */
    static long lastQuery(Store s, Store.User u, JSONObject car) {
        // Entries match on userId and the numeric carId, and the time is parsed from the string
        // that findCar stores. The result is the largest time across all matching entries.
        return s.history.stream().filter(h -> u.userId.equals(h.getString("userId")) && h.getIntValue("carId") == car.getIntValue("id"))
                .mapToLong(h -> h.getLongValue("time")).max().orElse(0);
    }

    /** 1 when the car got a clue after the user's last query of it. */
    static int newClues(Store s, Store.User u, JSONObject car) {
        // The test is strictly later: with a last query at 100, a clue added at 150 gives 1 and a
        // clue added at 100 gives 0. A user who never queried has seen = 0, so any clue with a
        // positive addTime counts.
        long seen = lastQuery(s, u, car);
        return s.cluesOf(car.getString("carNo")).stream().anyMatch(k -> k.getLongValue("addTime") > seen) ? 1 : 0;
    }

    static JSONObject rewardRow(Store s, JSONObject car, int redDot) {
        JSONObject o = pick(car, "id", "carBrand", "carNo", "deliveryPlace");
        o.put("rewardMoney", money(car));
        // clueFlag is true when any clue exists for this plate, whoever sent it.
        o.put("clueFlag", !s.cluesOf(car.getString("carNo")).isEmpty());
        o.put("gpsFlag", car.getBooleanValue("gpsFlag"));
        // A missing or empty "illegal" array both give false.
        o.put("illegalFlag", car.getJSONArray("illegal") != null && !car.getJSONArray("illegal").isEmpty());
        o.put("redDot", redDot);
        return o;
    }

    /** Price codes from the reward screen: 5 under 10k, 6 10k-20k, 3 20k-50k, 4 50k and up, else any. */
    static boolean inBand(int band, double m) {
        // The codes are not in price order. For example, 15000 with band 6 passes, and 15000 with
        // band 3 fails.
        switch (band) {
            case 5: return m < 10000;
            case 6: return m >= 10000 && m < 20000;
            case 3: return m >= 20000 && m < 50000;
            case 4: return m >= 50000;
            default: return true;
        }
    }

    static boolean inPlace(List<String> places, String deliveryPlace) {
        String at = deliveryPlace == null ? "" : deliveryPlace;
        // An empty place list applies no filter. A trailing 省, 市 or 自治区 is dropped before the
        // substring test, so "广东省" matches any deliveryPlace containing "广东". A place that was
        // only such a suffix becomes empty and matches nothing.
        return places.isEmpty() || places.stream().map(p -> p.replaceAll("(省|市|自治区)$", "")).anyMatch(p -> !p.isEmpty() && at.contains(p));
    }

    static Object rewards(Ctx c, List<JSONObject> cars, Store.User u) {
        List<String> places = c.list("place");
        // Place filtering happens on the raw cars, while price and flag filtering happen on the
        // built rows. getDoubleValue parses the money string there. Each flag narrows the list
        // only when it is set.
        List<JSONObject> rows = cars.stream().filter(car -> inPlace(places, car.getString("deliveryPlace")))
                .map(car -> rewardRow(c.store, car, u == null ? 0 : newClues(c.store, u, car)))
                .filter(r -> inBand(c.num("price"), r.getDoubleValue("rewardMoney"))
                        && (!c.flag("clueFlag") || r.getBooleanValue("clueFlag"))
                        && (!c.flag("gpsFlag") || r.getBooleanValue("gpsFlag"))
                        && (!c.flag("illegalFlag") || r.getBooleanValue("illegalFlag")))
                .collect(Collectors.toList());
        return Store.page(rows, c.num("id"), 10);
    }

    static Object entrusted(Ctx c) {
        Store.User u = c.user();
        // Opening the entrusted list clears the commissionBadge that addClue sets on the car's
        // owner.
        u.badges.put("commissionBadge", 0);
        return rewards(c, c.store.cars.stream().filter(car -> u.userId.equals(car.getString("entrustUserId"))).collect(Collectors.toList()), u);
    }

    static Object findCar(Ctx c) {
        Store.User u = c.user();
        JSONObject car = c.store.car(c.str("carNo"));
        if (car == null) throw Ctx.fail("未查询到该车辆信息");
        // A query is free when it comes from ingressTag 4 on a car the user entrusted, or when the
        // user has queried this car before. Otherwise it costs the config's carQueryScore.
        boolean own = c.num("ingressTag") == 4 && u.userId.equals(car.getString("entrustUserId"));
        int cost = own || lastQuery(c.store, u, car) > 0 ? 0 : c.store.config.getIntValue("carQueryScore");
        // Unless scoreFlag is set, a charged query only returns the cost as "-N" and changes
        // nothing. A second call with scoreFlag set is what charges the points and records the
        // query.
        if (cost > 0 && !c.flag("scoreFlag")) {
            return obj("score", "-" + cost, "carNo", car.getString("carNo"), "rewardId", car.getString("id"));
        }
        // With 5 points and a cost of 10, this fails with 1039 before anything changes.
        if (u.points < cost) throw Ctx.fail(1039, "积分不足");
        u.points -= cost;
        // A history row is added on every completed query, free ones too (with score 0). That row
        // later makes newClues and the free-repeat rule work.
        c.store.history.add(obj("id", c.store.nextId(), "userId", u.userId, "carId", car.getIntValue("id"),
                "carNo", car.getString("carNo"), "score", cost, "time", String.valueOf(Store.now())));
        String p = Store.plate(car.getString("carNo"));
        // Both plates go through Store.plate before comparing. Marking the user's own clues for
        // this plate as seen turns off their redDot in clueRow.
        c.store.clues.stream().filter(k -> u.userId.equals(k.getString("userId")) && Store.plate(k.getString("carNo")).equals(p))
                .forEach(k -> k.put("seen", true));
        return detail(c.store, car);
    }

    static JSONObject detail(Store s, JSONObject car) {
        JSONObject o = pick(car, "carBrand", "carColor", "carNo", "carEngineNo", "carFrameNo", "carOwnerName", "deliveryPlace",
                "gpsLoginType", "gpsPassword", "gpsUsername", "lostAddress", "remark", "status");
        o.put("rewardId", car.getString("id"));
        // Here gpsFlag is "1" or "0", whereas rewardRow sends a boolean.
        o.put("gpsFlag", car.getBooleanValue("gpsFlag") ? "1" : "0");
        o.put("rewardMoney", money(car));
        List<JSONObject> clues = s.cluesOf(car.getString("carNo"));
        // carLocation is the address of the first clue cluesOf returns, or "" when there are none.
        o.put("carLocation", clues.isEmpty() ? "" : clues.get(0).getString("address"));
        o.put("clueInfo", clues.stream().map(k -> obj("address", k.getString("address"), "time", k.getString("addTime"))).collect(Collectors.toList()));
        o.put("carInsure", car.getJSONArray("insure"));
        o.put("carIllegal", car.getJSONArray("illegal"));
        return o;
    }

    static JSONObject clueRow(Store s, JSONObject k) {
        JSONObject o = pick(k, "id", "carNo", "address", "addTime", "lat", "lng", "carNoPhoto", "mode");
        JSONObject car = s.car(k.getString("carNo"));
        boolean reward = car != null && car.getBooleanValue("reward");
        // For a clue whose plate matches no reward car, rewardId is null and redDot is 0.
        // Otherwise redDot stays 1 until findCar marks the clue seen.
        o.put("rewardId", reward ? car.getString("id") : null);
        o.put("redDot", reward && !k.getBooleanValue("seen") ? 1 : 0);
        return o;
    }

    static List<JSONObject> mine(Ctx c, Store.User u) {
        return c.store.clues.stream().filter(k -> u.userId.equals(k.getString("userId"))).collect(Collectors.toList());
    }

    /** Pages by id (ClueListParam(id, headType, ownerType)), or with "time" all clues after it (isAll 1: all). */
    static Object clueList(Ctx c) {
        Store.User u = c.user();
        List<JSONObject> rows;
        // When "time" is present there is no paging: it returns clues added strictly after that
        // time (or all of them with isAll 1), highest id first, and the badge is kept. Without it,
        // one page is returned and clueBadge is reset.
        if (c.busi.containsKey("time")) {
            long t = c.busi.getLongValue("time");
            rows = mine(c, u).stream().filter(k -> c.num("isAll") == 1 || k.getLongValue("addTime") > t)
                    .sorted(Comparator.comparingInt((JSONObject k) -> k.getIntValue("id")).reversed()).collect(Collectors.toList());
        } else {
            rows = Store.page(mine(c, u), c.num("id"), 10);
            u.badges.put("clueBadge", 0);
        }
        return obj("carClue", rows.stream().map(k -> clueRow(c.store, k)).collect(Collectors.toList()));
    }

    static Object suspicious(Ctx c) {
        Store.User u = c.user();
        List<JSONObject> rows = mine(c, u).stream().filter(k -> isReward(c.store, k.getString("carNo"))).collect(Collectors.toList());
        // Unlike the other lists, the paging key here is "clueId".
        return Store.page(rows, c.num("clueId"), 10).stream().map(k -> clueRow(c.store, k)).collect(Collectors.toList());
    }

    static Object addClue(Ctx c) {
        Store.User u = c.user();
        String no = Store.plate(c.str("carNo"));
        // The length check applies to the plate after Store.plate, and that normalized form is
        // what gets stored.
        if (no.length() < 7 || no.length() > 8) throw Ctx.fail("车牌号格式错误");
        JSONObject k = obj("id", c.store.nextId(), "userId", u.userId, "carNo", no, "lat", c.str("lat"), "lng", c.str("lng"),
                "address", c.str("address"), "carNoPhoto", c.str("carNoPhoto"), "mode", c.str("mode"),
                "addTime", String.valueOf(Store.now()));
        c.store.clues.add(k);
        // Every accepted clue earns clueScore, whether or not the car is a reward car.
        u.points += c.store.config.getIntValue("clueScore");
        JSONObject car = c.store.car(no);
        boolean suspicious = car != null && car.getBooleanValue("reward");
        // Only a clue on a reward car sets the finder's clueBadge, and the entrusting owner's
        // commissionBadge if that owner is found.
        if (suspicious) {
            u.badge("clueBadge", 1);
            Store.User owner = c.store.byId(car.getString("entrustUserId"));
            if (owner != null) owner.badge("commissionBadge", 1);
        }
        return obj("clueId", k.getIntValue("id"), "rewardId", suspicious ? car.getString("id") : null, "suspiciousFlag", suspicious);
    }

    static Object history(Ctx c) {
        Store.User u = c.user();
        List<JSONObject> rows = c.store.history.stream().filter(h -> u.userId.equals(h.getString("userId"))).map(h -> {
            JSONObject car = c.store.carById(h.getIntValue("carId"));
            JSONObject r = rewardRow(c.store, car, newClues(c.store, u, car));
            // The row's id becomes the history entry's id instead of the car's id.
            r.put("id", h.getIntValue("id"));
            // Unlike the other reward rows, which send money as a string, this converts it back to
            // a number, so "1.5" becomes 1.5.
            r.put("rewardMoney", r.getDoubleValue("rewardMoney"));
            return r;
        }).collect(Collectors.toList());
        return Store.page(rows, c.num("queryCarId"), 10);
    }

    static Object apply(Ctx c) {
        Store.User u = c.user();
        JSONObject car = c.store.carById(c.num("rewardId"));
        if (car == null || !car.getBooleanValue("reward")) throw Ctx.fail("悬赏信息不存在");
        // The phone must be 1 followed by exactly 10 digits, and idNo needs at least 15
        // characters.
        if (c.str("name").isEmpty() || !c.str("phone").matches("1\\d{10}") || c.str("idNo").length() < 15) throw Ctx.fail("请填写完整正确的信息");
        List<String> photos = c.list("photoName");
        if (photos.isEmpty()) throw Ctx.fail("请上传照片");
        String order = c.str("clueDesignateId");
        // OrderApi.owned is consulted only when an order id is given.
        if (!order.isEmpty()) OrderApi.owned(c, u);
        JSONObject a = obj("id", c.store.nextId(), "userId", u.userId, "rewardId", car.getString("id"), "clueDesignateId", order,
                "name", c.str("name"), "phone", c.str("phone"), "idNo", c.str("idNo"), "photoName", photos,
                "status", "0", "addTime", String.valueOf(Store.now()));
        c.store.applications.add(a);
        return obj("id", a.getIntValue("id"));
    }

    static Object share(Ctx c) {
        Store.User u = c.user();
        List<String> ids = c.list("clueIds");
        if (ids.isEmpty()) throw Ctx.fail("请选择线索");
        // Each id must equal the string id of one of the user's own clues. A single unknown id
        // rejects the whole request, and no share is stored.
        for (String id : ids) {
            if (mine(c, u).stream().noneMatch(k -> k.getString("id").equals(id))) throw Ctx.fail("线索不存在");
        }
        JSONObject sh = obj("id", c.store.nextId(), "userId", u.userId, "clueIds", ids, "confirmed", false, "addTime", String.valueOf(Store.now()));
        c.store.shares.add(sh);
        return obj("title", "我发现了" + ids.size() + "条车辆线索", "describe", "一起来找车，提供线索赢积分",
                "url", c.base + "/h5/share/" + sh.getIntValue("id") + ".html", "thumbnail", c.url(c.store.config.getString("shareImage")));
    }

    static Object confirmShare(Ctx c) {
        Store.User u = c.user();
        // reduce keeps the last match, so the user's most recently added unconfirmed share is
        // confirmed. If there is none, the call fails.
        JSONObject sh = c.store.shares.stream().filter(x -> u.userId.equals(x.getString("userId")) && !x.getBooleanValue("confirmed"))
                .reduce((a, b) -> b).orElseThrow(() -> Ctx.fail("没有待确认的分享"));
        sh.put("confirmed", true);
        // Each share pays shareScore once, because it is marked confirmed first.
        u.points += c.store.config.getIntValue("shareScore");
        return obj("points", u.points);
    }
}

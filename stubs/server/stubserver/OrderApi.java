// Part of the backend stand-in for tests/local runs: clue orders (a clue on a reward car handed to a
// user to check). Status 2 open, 3 in progress (timeLimit seconds from receiveTime), 4 feedback sent,
// 5 finished, 6 expired. Orders open for grabbing have no userId.
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Store.obj;
import static stubserver.Store.pick;

final class OrderApi {
    static void register(Map<String, Api> m) {
        m.put("userClueChecked/appFindClueOrderInfoList.html", OrderApi::list);
        m.put("userClueChecked/appFindClueOrderDetail.html", c -> {
            JSONObject o = owned(c, c.user());
            o.put("redDot", 0);
            return detail(c.store, o, c.user());
        });
        m.put("userClueChecked/appFeedbackClueOrder.html", OrderApi::feedback);
        m.put("userClueChecked/appFeedbackInfo.html", OrderApi::photos);
        m.put("userClueChecked/appRobOrder.html", OrderApi::rob);
    }

    /** Seconds left for an order in progress. */
    static long remaining(JSONObject o) {
        return Math.max(0, (o.getLongValue("receiveTime") + o.getLongValue("timeLimit") * 1000 - Store.now()) / 1000);
    }

    static void expire(Store s) {
        s.orders.stream().filter(o -> o.getIntValue("status") == 3 && remaining(o) == 0).forEach(o -> o.put("status", 6));
    }

    /** The caller's order named by busiData clueDesignateId. */
    static JSONObject owned(Ctx c, Store.User u) {
        expire(c.store);
        String id = c.str("clueDesignateId");
        return c.store.orders.stream().filter(o -> id.equals(o.getString("clueDesignateId")) && u.userId.equals(o.getString("userId")))
                .findFirst().orElseThrow(() -> Ctx.fail("订单不存在"));
    }

    static Object list(Ctx c) {
        Store.User u = c.user();
        expire(c.store);
        int status = c.num("status");
        List<JSONObject> rows = c.store.orders.stream().filter(o -> u.userId.equals(o.getString("userId")) && o.getIntValue("status") == status)
                .map(o -> {
                    JSONObject r = pick(o, "id", "carNo", "status", "address", "clueDesignateId", "receiveTime", "time", "redDot");
                    r.put("timeLimit", String.valueOf(status == 3 ? remaining(o) : 0));
                    return r;
                }).collect(Collectors.toList());
        u.badges.put("clueOrderBadge", 0);
        return Store.page(rows, c.num("id"), 10);
    }

    static JSONObject detail(Store s, JSONObject o, Store.User u) {
        JSONObject car = s.carById(o.getIntValue("carId"));
        JSONObject d = pick(o, "status", "clueDesignateId", "carNo");
        d.put("rewardId", car.getString("id"));
        d.put("carOwnerName", car.getString("carOwnerName"));
        d.put("carRewardMoney", car.getIntValue("rewardMoney"));
        d.put("receiveTime", o.getLongValue("receiveTime"));
        d.put("timeLimit", o.getIntValue("status") == 3 ? remaining(o) : 0);
        d.put("userType", u.sign ? 1 : 0);
        d.put("nowClueInfo", obj("address", o.getString("address"), "time", o.getLongValue("time")));
        JSONObject gps = pick(car, "gpsLoginType", "gpsPassword", "gpsUsername", "lostAddress", "remark");
        gps.put("gpsFlag", car.getBooleanValue("gpsFlag") ? "1" : "0");
        d.put("gpsInfo", gps);
        d.put("carInfo", pick(car, "carBrand", "carColor", "carEngineNo", "carFrameNo"));
        long received = o.getLongValue("receiveTime");
        d.put("otherClueInfo", s.cluesOf(o.getString("carNo")).stream().filter(k -> k.getIntValue("id") != o.getIntValue("clueId"))
                .map(k -> obj("address", k.getString("address"), "time", k.getLongValue("addTime"), "status", k.getLongValue("addTime") > received ? 1 : 0))
                .collect(Collectors.toList()));
        d.put("carInsure", car.getJSONArray("insure"));
        d.put("carIllegal", car.getJSONArray("illegal"));
        return d;
    }

    static Object photos(Ctx c) {
        JSONObject o = owned(c, c.user());
        List<String> photos = o.getJSONArray("photos") == null ? List.of() : o.getJSONArray("photos").toJavaList(String.class);
        return photos.stream().map(c::url).collect(Collectors.toList());
    }

    static Object feedback(Ctx c) {
        Store.User u = c.user();
        JSONObject o = owned(c, u);
        if (o.getIntValue("status") != 3) throw Ctx.fail("该订单当前不能提交反馈");
        List<String> photos = c.list("photoName");
        if (photos.isEmpty()) throw Ctx.fail("请上传照片");
        o.put("feedback", pick(c.busi, "entrance", "gpsLoginType", "gpsUsername", "gpsPassword"));
        o.put("photos", photos);
        o.put("feedbackTime", String.valueOf(Store.now()));
        o.put("status", 4);
        return null;
    }

    /** entrance 1 declines; 2 grabs; 3 asks again. orderFlag 1 yours (orderInfo), 2 taken, 3 ask again, 0 declined. */
    static Object rob(Ctx c) {
        Store.User u = c.user();
        String id = c.str("clueDesignateId");
        JSONObject o = c.store.orders.stream().filter(x -> id.equals(x.getString("clueDesignateId"))).findFirst()
                .orElseThrow(() -> Ctx.fail("订单不存在"));
        if (c.num("entrance") == 1) {
            o.put("declined", (o.getString("declined") == null ? "" : o.getString("declined") + ",") + u.userId);
            return obj("orderFlag", 0);
        }
        if (o.getString("userId") != null) {
            return u.userId.equals(o.getString("userId")) ? obj("orderFlag", 1, "orderInfo", detail(c.store, o, u)) : obj("orderFlag", 2);
        }
        if (o.getLongValue("openTime") > Store.now()) return obj("orderFlag", 3);
        o.put("userId", u.userId);
        o.put("status", 3);
        o.put("receiveTime", String.valueOf(Store.now()));
        o.put("deviceNo", c.str("deviceNo"));
        return obj("orderFlag", 1, "orderInfo", detail(c.store, o, u));
    }
}

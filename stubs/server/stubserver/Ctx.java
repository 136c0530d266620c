// Part of the backend stand-in for tests/local runs: one API request (its busiData, the caller's
// token and origin) and the failure every path throws.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Ctx {
    /** A failure reply: respStatus code with respMsg. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Store store;
    final JSONObject busi;
    final JSONObject header;
    /** http://host:port the client reached us at. */
    final String base;

    Ctx(Store store, JSONObject req, String base) {
        this.store = store;
        this.busi = req.getJSONObject("busiData") == null ? new JSONObject() : req.getJSONObject("busiData");
        this.header = req.getJSONObject("header") == null ? new JSONObject() : req.getJSONObject("header");
        this.base = base;
    }

    /** The logged-in user; 1008 when the token is missing or unknown. */
    Store.User user() {
        Store.User u = store.byToken(header.getString("token"));
        if (u == null) throw new Failure(1008, "登录已失效，请重新登录");
        return u;
    }

    String str(String k) {
        String v = busi.getString(k);
        return v == null ? "" : v.trim();
    }

    int num(String k) {
        return busi.getIntValue(k);
    }

    boolean flag(String k) {
        return busi.getBooleanValue(k);
    }

    /** A list field, sent as a JSON array (or, leniently, as its text or comma separated). */
    List<String> list(String k) {
        Object v = busi.get(k);
        if (v instanceof JSONArray) return ((JSONArray) v).toJavaList(String.class);
        if (v instanceof String && ((String) v).startsWith("[")) return JSON.parseArray((String) v, String.class);
        if (v instanceof String && !((String) v).isEmpty()) return Arrays.asList(((String) v).split(","));
        return new ArrayList<>();
    }

    /** Full URL of a stored file name ("" stays ""); URLs and absolute paths are kept. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http")) return path == null ? "" : path;
        return base + (path.startsWith("/") ? path : "/files/" + path);
    }

    static Failure fail(String msg) {
        return new Failure(1001, msg);
    }

    static Failure fail(int code, String msg) {
        return new Failure(code, msg);
    }
}

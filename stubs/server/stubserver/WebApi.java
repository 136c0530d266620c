// Part of the backend stand-in for tests/local runs: the image upload (POST /qiniu/uploadfiles,
// multipart part "files", plain JSON reply), stored files (GET /files/<name>) and the web screens'
// pages (GET /h5/..., a small HTML page titled with its path: the pages about stored data show it,
// for the user whose token is in the "params" the app appends; the others are one heading).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static stubserver.Store.obj;

final class WebApi {
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern NUMBERED = Pattern.compile("/h5/(news|share)/(\\d+)\\.html");

    static void handle(BackendServer server, HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean get = "GET".equals(ex.getRequestMethod());
        if (path.equals("/qiniu/uploadfiles") && "POST".equals(ex.getRequestMethod())) {
            upload(server, ex);
        } else if (get && path.startsWith("/files/")) {
            byte[] data;
            synchronized (server.store()) { data = server.store().files.get(path.substring(7)); }
            String type = URLConnection.guessContentTypeFromName(path);
            if (data == null) BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else BackendServer.send(ex, 200, type == null ? "application/octet-stream" : type, data);
        } else if (get && path.startsWith("/h5/")) {
            Ctx c = new Ctx(server.store(), params(ex), server.origin(ex));
            String body;
            synchronized (server.store()) {
                try {
                    body = page(c, path);
                } catch (Ctx.Failure e) {
                    body = "<p>" + esc(e.getMessage()) + "</p>";
                }
            }
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(path) + "</title></head><body>"
                    + (body == null ? "<h1>" + esc(path) + "</h1>" : body) + "</body></html>";
            BackendServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A request whose busiData is the page's "params" (base64 JSON, as the app appends it) and whose
     * token is the one in them.
     */
    private static JSONObject params(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        int at = q == null ? -1 : q.indexOf("params=");
        JSONObject p = null;
        if (at >= 0) {
            String text = URLDecoder.decode(q.substring(at + 7).split("&")[0], StandardCharsets.UTF_8).replace(' ', '+');
            try {
                p = JSON.parseObject(new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                // not base64 JSON: a page without params
            }
        }
        if (p == null) p = new JSONObject();
        return obj("header", obj("token", p.getString("token")), "busiData", p);
    }

    /** The body of a page about the stored data, or null for a page of fixed text. */
    private static String page(Ctx c, String path) {
        Matcher m = NUMBERED.matcher(path);
        if (m.matches() && m.group(1).equals("news")) {
            JSONObject n = find(c.store.news, m.group(2), "没有这篇文章");
            return "<h1>" + esc(n.getString("title")) + "</h1><p>" + time(n.getString("time")) + " " + esc(n.getString("author"))
                    + "</p><p>" + esc(n.getString("text")) + "</p>";
        }
        StringBuilder b = new StringBuilder();
        if (m.matches()) {
            b.append("<h1>车辆线索</h1><ul>");
            for (Object id : find(c.store.shares, m.group(2), "没有这条分享").getJSONArray("clueIds")) {
                JSONObject k = find(c.store.clues, String.valueOf(id), "线索不存在");
                b.append("<li>").append(esc(k.getString("carNo"))).append(" ").append(esc(k.getString("address")))
                        .append(" ").append(time(k.getString("addTime"))).append("</li>");
            }
            return b.append("</ul>").toString();
        }
        switch (path) {
            case "/h5/scoreV1.6b.html":
                return "<h1>我的积分</h1><p>" + c.user().points + "</p>";
            case "/h5/rank.html":
                b.append("<h1>积分排行</h1><ol>");
                c.store.users.values().stream().sorted(Comparator.comparingInt((Store.User u) -> u.points).reversed())
                        .forEach(u -> b.append("<li>").append(esc(u.userName)).append(" ").append(u.points).append("</li>"));
                return b.append("</ol>").toString();
            case "/h5/accredit.html":
                String userId = c.user().userId;
                b.append("<h1>我的奖励申请</h1><ul>");
                for (JSONObject mine : c.store.applications) {
                    if (!userId.equals(mine.getString("userId"))) continue;
                    String params = JSON.toJSONString(obj("token", c.header.getString("token"), "id", mine.getString("id")));
                    String detail = JSON.toJSONString(obj("uri", "/h5/accredit/detail.html?params="
                            + Base64.getEncoder().encodeToString(params.getBytes(StandardCharsets.UTF_8))));
                    b.append("<li><a href=\"#\" onclick=\"AndroidCall.pushToDetail('").append(esc(detail)).append("')\">")
                            .append(esc(carNo(c, mine))).append(" ").append(time(mine.getString("addTime"))).append(" ")
                            .append(status(mine)).append("</a></li>");
                }
                return b.append("</ul>").toString();
            case "/h5/accredit/detail.html":
                JSONObject a = find(c.store.applications, c.str("id"), "没有这条申请");
                if (!c.user().userId.equals(a.getString("userId"))) throw Ctx.fail("没有这条申请");
                b.append("<h1>").append(esc(carNo(c, a))).append("</h1><p>").append(esc(a.getString("name"))).append(" ")
                        .append(esc(a.getString("phone"))).append(" ").append(esc(a.getString("idNo"))).append("</p><p>")
                        .append(time(a.getString("addTime"))).append(" ").append(status(a)).append("</p>");
                for (Object photo : a.getJSONArray("photoName")) {
                    b.append("<img src=\"").append(esc(c.url(String.valueOf(photo)))).append("\">");
                }
                return b.toString();
            default:
                return null;
        }
    }

    private static JSONObject find(List<JSONObject> rows, String id, String missing) {
        return rows.stream().filter(r -> id.equals(r.getString("id"))).findFirst().orElseThrow(() -> Ctx.fail(missing));
    }

    private static String carNo(Ctx c, JSONObject application) {
        JSONObject car = c.store.carById(application.getIntValue("rewardId"));
        return car == null ? "" : car.getString("carNo");
    }

    private static String status(JSONObject application) {
        return "0".equals(application.getString("status")) ? "审核中" : esc(application.getString("status"));
    }

    private static String time(String ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(ms)));
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Stores the first "files" part; replies {code, msg, filepath, url, filename}, code 200 on success. */
    private static void upload(BackendServer server, HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1); // one char per byte
        int b = type.indexOf("boundary=");
        String boundary = b < 0 ? null : type.substring(b + 9).replace("\"", "");
        if (boundary != null) {
            for (String part : body.split(Pattern.quote("--" + boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0 || !part.substring(0, head).contains("name=\"files\"")) continue;
                Matcher m = FILENAME.matcher(part.substring(0, head));
                String original = m.find() ? new String(m.group(1).getBytes(ISO_8859_1), StandardCharsets.UTF_8) : "file";
                byte[] data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
                String name;
                synchronized (server.store()) {
                    name = server.store().nextId() + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
                    server.store().files.put(name, data);
                }
                String reply = JSON.toJSONString(obj("code", 200, "msg", "上传成功", "filepath", name,
                        "url", server.origin(ex) + "/files/" + name, "filename", original));
                BackendServer.send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        String reply = JSON.toJSONString(obj("code", 400, "msg", "没有文件"));
        BackendServer.send(ex, 400, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }
}

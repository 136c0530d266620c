// Part of the backend stand-in for tests/local runs: the image upload (POST /qiniu/uploadfiles,
// multipart part "files", plain JSON reply), stored files (GET /files/<name>) and the web screens'
// pages (GET /h5/..., a small HTML page titled with its path).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static stubserver.Store.obj;

final class WebApi {
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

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
            String title = path.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                    + title + "</h1></body></html>";
            BackendServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            BackendServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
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

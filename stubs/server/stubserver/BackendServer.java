// Part of the backend stand-in for tests/local runs: stands in for the app's backend server.
// POST /app/<version>/<path> with form field content = base64 JSON {header, securityInfo, busiData};
// the reply body is base64 JSON {respStatus, respMsg, respResult}. Other paths are in WebApi.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
    private final HttpServer http;
    private final Store store;
    private final Map<String, Api> apis = new HashMap<>();

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        UserApi.register(apis);
        CarApi.register(apis);
        OrderApi.register(apis);
        CommunityApi.register(apis);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/app/", this::app);
        http.createContext("/", ex -> WebApi.handle(this, ex));
        http.start();
    }

    /** Starts on the given port (0 = a free one) with the seed file stubs/server/seed.json or -Dstubserver.seed. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port, Store.load(System.getProperty("stubserver.seed", "stubs/server/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { http.stop(0); }

    public Store store() { return store; }

    /** The last SMS code sent to the phone, or null. */
    public String lastCode(String phone) {
        synchronized (store) { return store.sentCodes.get(phone); }
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
        System.out.println("Backend stand-in at " + s.baseUrl());
    }

    /** The origin the client used, so URLs handed out point back here. */
    String origin(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
    }

    private void app(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().split("/", 4); // "", "app", version, path
        Api api = parts.length == 4 ? apis.get(parts[3]) : null;
        if (api == null || !"POST".equals(ex.getRequestMethod())) {
            send(ex, 404, "text/plain; charset=utf-8", "no such path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            JSONObject req = JSON.parseObject(new String(Base64.getMimeDecoder().decode(content(ex)), StandardCharsets.UTF_8));
            Ctx c = new Ctx(store, req, origin(ex));
            Object result;
            synchronized (store) { result = api.call(c); }
            reply.put("respStatus", 1000);
            reply.put("respMsg", "成功");
            reply.put("respResult", result);
        } catch (Ctx.Failure e) {
            reply.put("respStatus", e.code);
            reply.put("respMsg", e.getMessage());
        } catch (RuntimeException e) {
            reply.put("respStatus", 1001);
            reply.put("respMsg", "请求有误: " + e);
        }
        byte[] body = Base64.getEncoder().encode(JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        send(ex, 200, "text/plain; charset=utf-8", body);
    }

    /** The form field "content"; a '+' sent unencoded arrives as a space, so it is put back. */
    private static String content(HttpExchange ex) throws IOException {
        String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            if (pair.startsWith("content=")) {
                return URLDecoder.decode(pair.substring(8), StandardCharsets.UTF_8).replace(' ', '+');
            }
        }
        throw Ctx.fail(1001, "缺少content参数");
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}

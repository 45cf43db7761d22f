// Stand-in for the app's server (index.php?m=..&c=..&a=..): a loopback HTTP server on the JDK's HttpServer.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class StubServer {

    /** One action: computes the answer from the request and the state. */
    public interface Action {
        Reply handle(Req r);
    }

    /** Actions by lower-cased "m/c/a". */
    private final Map<String, Action> routes = new HashMap<>();
    private final Store store;
    private final HttpServer http;

    private StubServer(String seedPath) throws IOException {
        store = new Store(seedPath);
        UserActions.register(this);
        StadiumActions.register(this);
        TourActions.register(this);
        CourseActions.register(this);
        CoachActions.register(this);
        IntegralActions.register(this);
        MailActions.register(this);
        PayActions.register(this);
        TrainingActions.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        store.setBaseUrl(url());
    }

    /** Starts on a free loopback port with the state from stubs/server/seed.json (path from the project dir). */
    public static StubServer start() throws IOException {
        return new StubServer(Store.SEED);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start();
        System.out.println("Stub server at " + s.url());
    }

    void add(String route, Action action) {
        routes.put(route.toLowerCase(), action);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The last SMS code issued for the number (the SMS gateway is outside). */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                byte[] img = store.upload(path);
                send(ex, 200, path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "image/png",
                        img != null ? img : placeholder(path));
            } else if (path.startsWith("page/")) {
                JSONObject page = store.first("pages", "name", path.substring(5));
                if (page == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "text/html; charset=utf-8", html(page.getString("title"), page.getString("content")).getBytes(StandardCharsets.UTF_8));
            } else {
                api(ex);
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = new Req(store);
        parseForm(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) parseMultipart(body, type, r);
        else parseForm(new String(body, StandardCharsets.UTF_8), r);
        String route = (r.str("m") + "/" + r.str("c") + "/" + r.str("a")).toLowerCase();
        Action action = routes.get(route);
        Reply reply;
        synchronized (store) {
            try {
                reply = action == null ? Reply.fail(404, "未知接口 " + route, null) : action.handle(r);
            } catch (Reply.Fail f) {
                reply = Reply.fail(f.code, f.getMessage(), null);
            }
        }
        if (reply.html != null) {
            send(ex, 200, "text/html; charset=utf-8", reply.html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        JSONObject out = new JSONObject(true);
        out.put("code", reply.code);
        out.put("msg", reply.msg);
        out.put("data", reply.data);
        send(ex, 200, "application/json; charset=utf-8",
                JSON.toJSONString(out, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect)
                        .getBytes(StandardCharsets.UTF_8));
    }

    static String html(String title, String content) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + content + "</p></body></html>";
    }

    private static void parseForm(String s, Req r) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text parts come JSON-encoded from the app's converter ("abc" with quotes); one level of quoting is taken off. */
    private static void parseMultipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name == null) continue;
            if (fileName != null) {
                r.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                r.fileNames.put(name, fileName);
            } else {
                String text = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) text = JSON.parseObject(text, String.class);
                r.params.put(name, text);
            }
        }
    }

    private static String headerParam(String head, String key) {
        int i = head.indexOf("; " + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 4;
        return head.substring(start, head.indexOf('"', start));
    }

    /** A plain one-colour PNG, its colour taken from the path so images differ. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}

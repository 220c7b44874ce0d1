// Stands in for the app's server (Constant.BASEURL), which cannot be reached: a small HTTP server on
// 127.0.0.1 that answers the form POSTs the app sends, from state kept in memory (see Backend).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

/** Start with {@link #start(int)} (0 = a free port). */
public class AppServer {

    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private final Path files;
    private final String seed;
    private volatile Backend api;

    private AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        files = Files.createTempDirectory("chm-server-files");
        Color[] colors = {Color.ORANGE, Color.PINK, Color.CYAN, Color.GREEN, Color.LIGHT_GRAY, Color.YELLOW};
        for (int i = 0; i < colors.length; i++) { // placeholder pictures the seed refers to
            BufferedImage img = new BufferedImage(160, 160, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = img.getGraphics();
            g.setColor(colors[i]);
            g.fillRect(0, 0, 160, 160);
            g.dispose();
            ImageIO.write(img, "png", files.resolve("seed" + (i + 1) + ".png").toFile());
        }
        seed = Files.readString(Path.of("stubs/server/seed.json"));
        reset();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "chm-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Throws away all changes: the state is seeded again from the data file. */
    public void reset() {
        api = new Backend(base, files, JSON.parseObject(seed.replace("${base}", base)));
    }

    /** e.g. "http://127.0.0.1:8686/" */
    public String baseUrl() {
        return base;
    }

    /**
     * The share secret a chat file message carries for the stored file of this name: a files/
     * request sending the share-secret header with another value is refused (401), as the IM
     * server refuses it.
     */
    public String shareSecret(String name) {
        return Integer.toHexString(("share-secret:" + name).hashCode());
    }

    /** The last verification code made for this phone by api/user/sendCode (null if none is pending). */
    public String lastCode(String phone) {
        synchronized (api) {
            return api.codes.get(phone);
        }
    }

    /** The live user record (phone, password, sysToken, currentBabyId, ...) or null. */
    public JSONObject user(String phone) {
        synchronized (api) {
            return api.userByPhone(phone);
        }
    }

    /** A live state table: users, babies, links, discussions, comments, praises, invitations, feedback, ... */
    public JSONArray table(String name) {
        synchronized (api) {
            return api.db.getJSONArray(name);
        }
    }

    /** Answers this path with the given JSON instead of its handler, until the next reset. */
    public void answer(String path, JSONObject json) {
        synchronized (api) {
            api.routes.put(path, r -> json);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("files/")) {
                String name = path.substring(6).replaceFirst("@.*", ""); // "<name>@200w_200h_75Q.jpg": the picture, not resized
                Path f = files.resolve(name).normalize();
                String secret = ex.getRequestHeaders().getFirst("share-secret");
                if (!f.startsWith(files) || !Files.isRegularFile(f)) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else if (secret != null && !secret.equals(shareSecret(name))) {
                    send(ex, 401, "text/plain", "wrong share-secret".getBytes());
                } else {
                    String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
                    send(ex, 200, type, Files.readAllBytes(f));
                }
                return;
            }
            if (!api.routes.containsKey(path)) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes());
                return;
            }
            Backend.Req req = new Backend.Req();
            parse(ex, req);
            JSONObject answer;
            synchronized (api) {
                answer = api.call(path, req);
            }
            send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Query string, url-encoded form or multipart/form-data (fields to params, files to req.files). */
    private static void parse(HttpExchange ex, Backend.Req req) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(query, req.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            form(new String(body, StandardCharsets.UTF_8), req.p);
            return;
        }
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1");
        String raw = new String(body, StandardCharsets.ISO_8859_1); // one char a byte, so binary survives
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String content = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceFirst("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                req.files.add(new Backend.Upload(head.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1"),
                        content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                req.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void form(String s, Map<String, String> into) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }
}

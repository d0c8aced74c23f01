// Stand-in for the app's video-size web service, which can't be had here. It answers
// GET /api/VideoSize/Get?url=<video link>&Resolution=<144..1080> from the small catalogue below
// and ignores the device fields. Start it with: java stubs/videosize/VideoSizeService.java PORT
package videosize;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoSizeService {

    // video id -> {title, length in seconds}
    static final Map<String, Object[]> VIDEOS = Map.of(
            "Bgz7Tur2x0A", new Object[]{"İstanbul Boğaz Turu", 600},
            "Kpd4Bln9u1C", new Object[]{"Kapadokya Balon Uçuşu", 245},
            "Zyt3Egm8k2E", new Object[]{"Ege Mutfağından Zeytinyağlılar", 1312});

    // resolution -> bitrate in kilobits per second
    static final Map<String, Integer> KBPS = Map.of(
            "144", 100, "240", 250, "360", 500, "480", 1000, "720", 2500, "1080", 4500);

    static final Pattern VIDEO_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=)([\\w-]+)");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/VideoSize/Get", VideoSizeService::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        Matcher id = VIDEO_ID.matcher(query.getOrDefault("url", ""));
        Object[] video = id.find() ? VIDEOS.get(id.group(1)) : null;
        Integer kbps = KBPS.get(query.get("Resolution"));

        int status = 404;
        String body = "{\"Message\":\"Video veya çözünürlük bulunamadı\"}";
        if (video != null && kbps != null) {
            double megabytes = (Integer) video[1] * kbps / 8000.0;
            status = 200;
            body = String.format(Locale.ROOT, "{\"VideoName\":\"%s\",\"FileSize\":%.2f,\"SizeExt\":\"MB\"}", video[0], megabytes);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("Video size stand-in on http://127.0.0.1:" + args[0]);
    }
}

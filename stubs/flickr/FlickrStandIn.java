// Stand-in for Flickr's REST API, which cannot be reached here. It answers flickr.photos.search and
// nothing else, from the photos listed in a data file (photos.tsv beside it), in Flickr's XML form.
// Run: java stubs/flickr/FlickrStandIn.java PORT stubs/flickr/photos.tsv
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlickrStandIn {
    // Columns: id, title, tags, latitude, longitude, then url, width and height of the sizes t, m and o
    // (o left empty where the owner does not share the original).
    private static final String[] SIZES = {"t", "m", "o"};

    public static void main(String[] args) throws Exception {
        List<String[]> photos = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(args[1]))) {
            if (!line.isBlank() && !line.startsWith("#")) photos.add(line.split("\t", -1));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/services/rest/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
            }
            byte[] body = answer(query, photos).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Flickr stand-in on 127.0.0.1:" + args[0] + " with " + photos.size() + " photos");
    }

    static String answer(Map<String, String> query, List<String[]> photos) {
        // Any non-empty api_key is accepted here, unlike Flickr, which answers code 100 for a key
        // it does not know.
        if (query.getOrDefault("api_key", "").isEmpty()) return fail(100, "Invalid API Key (Key not found)");
        if (!"flickr.photos.search".equals(query.get("method"))) return fail(112, "Method \"" + query.get("method") + "\" not found");
        String text = query.getOrDefault("text", "").toLowerCase();
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "100"));
        double radius = Double.parseDouble(query.getOrDefault("radius", "5"));
        List<String> extras = Arrays.asList(query.getOrDefault("extras", "").split(","));
        StringBuilder found = new StringBuilder();
        int total = 0;
        for (String[] photo : photos) {
            if (query.containsKey("lat") && kilometres(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
                    Double.parseDouble(photo[3]), Double.parseDouble(photo[4])) > radius) continue;
            if (!(photo[1] + " " + photo[2]).toLowerCase().contains(text) || total++ >= perPage) continue;
            found.append("<photo id=\"").append(photo[0]).append("\" title=\"").append(escape(photo[1])).append('"');
            if (extras.contains("geo")) found.append(" latitude=\"").append(photo[3]).append("\" longitude=\"").append(photo[4]).append('"');
            for (int i = 0; i < SIZES.length; i++) {
                String size = SIZES[i];
                if (!extras.contains("url_" + size) || photo[5 + 3 * i].isEmpty()) continue;
                found.append(" url_").append(size).append("=\"").append(escape(photo[5 + 3 * i]))
                        .append("\" width_").append(size).append("=\"").append(photo[6 + 3 * i])
                        .append("\" height_").append(size).append("=\"").append(photo[7 + 3 * i]).append('"');
            }
            found.append("/>");
        }
        // Always answers page 1 and reads no page argument, unlike Flickr, which serves the page
        // asked for.
        return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\"><photos page=\"1\" pages=\"" + Math.max(1, (total + perPage - 1) / perPage)
                + "\" perpage=\"" + perPage + "\" total=\"" + total + "\">" + found + "</photos></rsp>";
    }

    static String fail(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"fail\"><err code=\"" + code + "\" msg=\"" + escape(message) + "\"/></rsp>";
    }

    // Great-circle distance on a sphere of the earth's mean radius.
    static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

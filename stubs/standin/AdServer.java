package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad server, which is not rebuilt: a small HTTP server on this machine. POST
 * /Data/GetAD.ashx?...&Content=<id> answers the content's tag list, a JSON array of {"project",
 * "vendor", "tag_id", "data": {"tag_url"}}, from a JSON data file that maps each content id to its
 * list (a relative tag_url is taken against this server), or 404 for an unknown id. POST
 * /Data/ADLog.ashx?... accepts a log. Other paths serve the files beside the data file, such as the
 * ad tags. The URI of every request it gets is kept in requests, as the server's access log.
 */
public class AdServer {
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    private static HttpServer server;

    /**
     * Starts the server once, on a free port of this machine, over dataFile, and points the player's
     * settings apollo.adResource and apollo.adLogURL at it.
     */
    public static synchronized void start(String dataFile) throws IOException {
        if (server == null) {
            File data = new File(dataFile).getAbsoluteFile();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().toString());
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                try {
                    if (path.equals("/Data/GetAD.ashx")) {
                        String content = null;
                        for (String param : exchange.getRequestURI().getRawQuery().split("&")) {
                            if (param.startsWith("Content=")) content = URLDecoder.decode(param.substring(8), "UTF-8");
                        }
                        JSONArray tags = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).optJSONArray(content);
                        for (int i = 0; tags != null && i < tags.length(); i++) {
                            JSONObject tag = tags.getJSONObject(i).getJSONObject("data");
                            if (!tag.getString("tag_url").contains("://")) tag.put("tag_url", base() + tag.getString("tag_url"));
                        }
                        if (tags != null) body = tags.toString().getBytes(StandardCharsets.UTF_8);
                    } else if (path.equals("/Data/ADLog.ashx")) {
                        body = new byte[0];
                    } else {
                        body = ChannelService.file(data, path);
                    }
                } catch (JSONException e) {
                    body = null;
                }
                ChannelService.send(exchange, body);
            });
            server.start();
        }
        System.setProperty("apollo.adResource", base() + "Data/GetAD.ashx");
        System.setProperty("apollo.adLogURL", base() + "Data/ADLog.ashx");
    }

    private static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}

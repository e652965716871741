package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the channel service, which is not rebuilt: a small HTTP server on this machine. GET
 * /Data/GetChannel.ashx?cID=<id> answers the channel as {"name", "url"} from a JSON data
 * file that maps each id to its name and stream url (a relative url is taken against this
 * server), or 404 for an unknown id. Other paths serve the files beside the data file, such as the
 * streams' playlists.
 */
public class ChannelService {

    private static final String PROPERTY = "apollo.channelURL";

    /**
     * Starts the service on a free port of this machine over dataFile and points the system property
     * apollo.channelURL at it, unless that property is already set.
     */
    public static void start(String dataFile) throws IOException {
        if (System.getProperty(PROPERTY) != null) return;
        File data = new File(dataFile).getAbsoluteFile();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        URI base = URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        server.createContext("/", exchange -> {
            byte[] body = null;
            try {
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/Data/GetChannel.ashx")) {
                    String id = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^cID=", ""), "UTF-8");
                    JSONObject channel = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).optJSONObject(id);
                    if (channel != null) {
                        channel.put("url", base.resolve(channel.getString("url")).toString());
                        body = channel.toString().getBytes(StandardCharsets.UTF_8);
                    }
                } else {
                    File file = new File(data.getParentFile(), path);
                    if (file.isFile()) body = Files.readAllBytes(file.toPath());
                }
            } catch (JSONException e) {
                body = null;
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) out.write(body);
            }
        });
        server.start();
        System.setProperty(PROPERTY, base + "Data/GetChannel.ashx");
    }
}

/*
 * Stand-in for the app's server (site and live service), which can't be had here: an HTTP server on a
 * loopback port that keeps sites, users, permissions and streams in memory, seeded from seed.json beside
 * it, and answers SiteApi, LiveApi, LiveRequestApi and /club/apiv1/me from that state. Every avatar URL
 * serves avatar.png; video URLs point here but play nothing.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer implements HttpHandler {
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    private final HttpServer mServer;
    private final JsonObject mSeed;
    private Matcher mMatch;
    private int mCreated;

    /**
     * Starts on the given port, 0 for any free one, with the seed's state.
     */
    public StandInServer(int port) throws IOException {
        mSeed = new Gson().fromJson(new InputStreamReader(
                StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        mServer = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public String getUrl() {
        return "http://" + HOST + ":" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        JsonObject site = is(route, "\\w+ /live/sites/(\\w+)/.*") ? mSeed.getAsJsonObject("sites").getAsJsonObject(mMatch.group(1)) : null;
        JsonArray streams = site == null ? null : site.getAsJsonArray("streams");
        JsonElement answer = null;
        if (is(route, "GET /avatar.png")) {
            try (InputStream image = StandInServer.class.getResourceAsStream("avatar.png")) {
                send(exchange, 200, image.readAllBytes());
            }
            return;
        } else if (is(route, "GET /club/apiv1/me")) {
            answer = user("cookie", cookie);
        } else if (is(route, "GET /club/apiv1/users/(\\w+)/extra")) {
            answer = user("_id", mMatch.group(1));
        } else if (site == null) {
            answer = null; // an unknown site
        } else if (is(route, "GET /live/sites/\\w+/valid")) {
            answer = valid(site, true);
        } else if (is(route, "GET /live/sites/\\w+/users/(\\w+)/valid")) {
            answer = valid(site, isLiveUser(site, user("mobile", mMatch.group(1))));
        } else if (is(route, "GET /live/sites/\\w+/streams")) {
            int offset = Integer.parseInt(exchange.getRequestURI().getQuery().replace("offset=", ""));
            answer = new JsonArray();
            for (int i = offset; i < Math.min(offset + 10, streams.size()); i++) {
                answer.getAsJsonArray().add(streams.get(i));
            }
        } else if (is(route, "POST /live/sites/\\w+/streams")) {
            answer = create(site, user("cookie", cookie));
        } else if (is(route, "(DELETE|PUT) /live/sites/\\w+/streams/(\\w+)(/scene)?")) {
            for (int i = 0; i < streams.size(); i++) {
                JsonObject stream = streams.get(i).getAsJsonObject();
                if (!stream.get("streamName").getAsString().equals(mMatch.group(2))) {
                    continue;
                } else if (mMatch.group(1).equals("DELETE")) {
                    answer = streams.remove(i);
                } else if (mMatch.group(3) != null) {
                    for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                        String[] pair = field.split("=", 2);
                        stream.addProperty(pair[0].equals("title") ? "sceneName" : "sceneMsg", URLDecoder.decode(pair[1], "UTF-8"));
                    }
                    answer = stream;
                }
                break;
            }
        }
        String json = answer == null ? "{}" : answer.toString().replace("{base}", getUrl());
        send(exchange, answer == null ? 404 : 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private boolean is(String route, String pattern) {
        Matcher matcher = Pattern.compile(pattern).matcher(route);
        mMatch = matcher.matches() ? matcher : mMatch;
        return matcher.matches();
    }

    /**
     * A new stream of the signed-in user, first in the site's list; JSON null for one who may not go live.
     */
    private JsonElement create(JsonObject site, JsonObject owner) {
        if (!isLiveUser(site, owner)) {
            return JsonNull.INSTANCE;
        }
        JsonObject stream = new JsonObject();
        stream.addProperty("streamName", "new" + (++mCreated));
        stream.addProperty("ownerId", owner.get("_id").getAsString());
        stream.addProperty("status", 0);
        JsonArray streams = new JsonArray();
        streams.add(stream);
        streams.addAll(site.getAsJsonArray("streams"));
        site.add("streams", streams);
        JsonObject answer = stream.deepCopy();
        answer.addProperty("pushUrl", "rtmp://" + HOST + "/live/new" + mCreated);
        return answer;
    }

    private static JsonObject valid(JsonObject site, boolean userValid) {
        JsonObject answer = new JsonObject();
        answer.addProperty("valid", userValid && site.get("live").getAsBoolean());
        return answer;
    }

    private static boolean isLiveUser(JsonObject site, JsonObject user) {
        return user != null && site.getAsJsonArray("liveUsers").contains(user.get("_id"));
    }

    /**
     * The user whose key has this value, with avatar URLs and without the cookie, or null.
     */
    private JsonObject user(String key, String value) {
        for (JsonElement element : mSeed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject().deepCopy();
            if (user.has(key) && user.get(key).getAsString().equals(value)) {
                JsonObject avatar = new JsonObject();
                for (String size : new String[]{"large", "mid", "tiny"}) {
                    avatar.addProperty(size, "{base}/avatar.png?user=" + user.get("_id").getAsString() + "&size=" + size);
                }
                user.add("avatar", avatar);
                user.remove("cookie");
                return user;
            }
        }
        return null;
    }
}

// Stand-in: the game server's REST API, its CDN and the Parse config endpoint. Answers the HTTP calls the app makes, in the shapes it parses, on the socket.io server's port.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sits in the socket.io server's pipeline ahead of its handlers: requests under /socket.io go on
 * to socket.io, all others are answered here.
 */
final class HttpRoutes extends ChannelInboundHandlerAdapter {

    private static final Gson GSON = new Gson();

    /** The system property that names the remote-config file to serve instead of the shipped one. */
    static final String CONFIG_PROPERTY = "standin.config";

    private static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        static Reply png(byte[] png) {
            return new Reply(200, "image/png", png);
        }

        static Reply html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                    + body + "</body></html>";
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final World world;
    private final Multiplayer multiplayer;

    HttpRoutes(World world, Multiplayer multiplayer) {
        this.world = world;
        this.multiplayer = multiplayer;
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        if (!(msg instanceof FullHttpRequest)) {
            ctx.fireChannelRead(msg);
            return;
        }
        FullHttpRequest request = (FullHttpRequest) msg;
        QueryStringDecoder query = new QueryStringDecoder(request.uri());
        String path = query.path();
        if (path.startsWith("/socket.io")) {
            ctx.fireChannelRead(msg);
            return;
        }
        Reply reply;
        try {
            reply = route(request, path, query);
        } catch (World.ApiError e) {
            reply = Reply.json(e.httpStatus, e.toJson());
        } catch (RuntimeException e) {
            reply = Reply.json(500, Content.map("code", 500, "message", String.valueOf(e),
                    "friendlyMessage", "Something went wrong. Please try again.", "action", "none"));
        } finally {
            request.release();
        }
        FullHttpResponse response = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1,
                HttpResponseStatus.valueOf(reply.status), Unpooled.wrappedBuffer(reply.body));
        response.headers().set(HttpHeaderNames.CONTENT_TYPE, reply.contentType);
        response.headers().set(HttpHeaderNames.CONTENT_LENGTH, reply.body.length);
        boolean keepAlive = HttpUtil.isKeepAlive(request);
        if (keepAlive) {
            response.headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE);
            ctx.writeAndFlush(response);
        } else {
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private Reply route(FullHttpRequest request, String path, QueryStringDecoder query) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        boolean get = request.method().equals(HttpMethod.GET) || request.method().equals(HttpMethod.HEAD);
        boolean post = request.method().equals(HttpMethod.POST);

        // CDN (cdn_url, cdn_url_https, cdn_url_2): any image path gets its placeholder.
        if (p.startsWith("cdn/") && get) {
            return Reply.png(Placeholder.forPath(p, p.contains("/large/") ? 256 : p.startsWith("cdn/avatars/") ? 100 : 128));
        }
        // Parse: the remote config, with the params its owner set in a JSON file.
        if (p.equals("parse/config")) {
            // Any HTTP method and any headers get the config here. Parse Server returns its config
            // only for a GET and refuses any request without the app's X-Parse-Application-Id
            // header.
            return Reply.json(200, Content.map("params", configParams()));
        }
        switch (p) {
            case "":
                return Reply.html("Game server stand-in", "<p>Game server stand-in.</p>");
            case "imageCredits":
                return imageCredits();
            case "applinks":
                return Reply.html("Play the logo quiz", "<p>Open the game to play.</p>");
            case "twitterCard": {
                Content.LogoRow logo = Content.logoById(intParam(query, "logoId", 0));
                String image = logo == null ? "" : world.cdnUrl + "logos/normal/" + Content.imageFile(logo.imageQ);
                return Reply.html("Logo quiz", "<meta name=\"twitter:card\" content=\"summary_large_image\">"
                        + "<meta name=\"twitter:image\" content=\"" + escape(image) + "\"><p>Can you guess this logo?</p>");
            }
            case "imageShare": {
                boolean thumbnail = "1".equals(param(query, "thumbnail"));
                String lid = String.valueOf(param(query, "lid"));
                int color = Placeholder.parseColor(param(query, "color"), Placeholder.colorOf(lid));
                int color2 = Placeholder.parseColor(param(query, "color2"), Placeholder.colorOf("logo" + lid));
                return Reply.png(thumbnail ? Placeholder.twoColor(150, 150, color, color2) : Placeholder.twoColor(600, 315, color, color2));
            }
            default:
                break;
        }
        int slash = p.indexOf('/');
        if (slash > 0 && p.substring(0, slash).matches("v\\d+(\\.\\d+)*")) {
            return api(p.substring(slash + 1), get, post, request, query);
        }
        throw new World.ApiError(404, 404, "Not found: " + path, "", "none");
    }

    private Reply api(String p, boolean get, boolean post, FullHttpRequest request, QueryStringDecoder query) {
        if (p.startsWith("assets/images/region_icons_36px/") && get) {
            return Reply.png(Placeholder.forPath(p, 36));
        }
        if (get) {
            String token = param(query, "authToken");
            switch (p) {
                case "content":
                    return Reply.json(200, Content.since(longParam(query, "since"), Multiplayer.now()));
                case "user":
                    return Reply.json(200, world.requireToken(token).toUser());
                case "friends":
                    return Reply.json(200, Content.map("data", multiplayer.friendsOf(world.requireToken(token))));
                case "friends/spStats":
                    return Reply.json(200, Content.map("data", world.friendsSpStats(world.requireToken(token))));
                case "matches":
                    return Reply.json(200, multiplayer.matchesOf(world.requireToken(token)));
                case "matches/findBy":
                    return Reply.json(200, multiplayer.findBy(world.requireToken(token), param(query, "group"),
                            intParam(query, "offset", 0), intParam(query, "count", 10)));
                default:
                    if (p.startsWith("matches/withOpponent/")) {
                        return Reply.json(200, multiplayer.withOpponent(world.requireToken(token),
                                p.substring("matches/withOpponent/".length())));
                    }
            }
        }
        if (post) {
            JsonObject body = body(request);
            JsonObject device = object(body, "device");
            String token = World.str(body, "authToken");
            switch (p) {
                case "auth":
                    return Reply.json(200, world.login(World.str(body, "via"), World.str(body, "token"),
                            World.str(body, "previousAuthToken"), object(body, "user"), device));
                case "deauth":
                    return Reply.json(200, world.deauth(token, device));
                case "gameData/kb":
                    return Reply.json(200, world.postKb(token, object(body, "data"), object(body, "user")));
                case "gameData/mc":
                    return Reply.json(200, world.postMc(token, object(body, "data"), object(body, "user")));
                case "gameData/reset":
                    return Reply.json(200, world.reset(token));
                case "events":
                    world.addEvents(object(body, "data"), device);
                    return Reply.json(200, Content.map());
                case "friends":
                    world.setFacebookToken(token, World.str(body, "facebookToken"));
                    return Reply.json(200, Content.map());
                default:
                    break;
            }
        }
        throw new World.ApiError(404, 404, "Not found: " + request.method() + " " + p, "", "none");
    }

    private Reply imageCredits() {
        StringBuilder list = new StringBuilder("<h1>Image credits</h1><ul>");
        for (Content.LogoRow logo : Content.LOGOS) {
            if (logo.legal.isEmpty()) continue;
            JsonObject legal = JsonParser.parseString(logo.legal).getAsJsonObject();
            list.append("<li>").append(escape(World.str(legal, "title"))).append(": ")
                    .append(escape(World.str(legal, "author"))).append(", ")
                    .append(escape(World.str(legal, "source"))).append(" (")
                    .append(escape(World.str(legal, "license"))).append(")</li>");
        }
        return Reply.html("Image credits", list.append("</ul>").toString());
    }

    /**
     * The params of the file that the system property standin.config names, else of the file
     * shipped beside this class (parse-config.json); ${standin.port} in it takes this server's port.
     * Read on each fetch, so the next fetch serves what the file says then.
     */
    private static JsonElement configParams() {
        String file = System.getProperty(CONFIG_PROPERTY);
        try (InputStream in = file != null ? new FileInputStream(file) : HttpRoutes.class.getResourceAsStream("parse-config.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("${" + GameServer.PORT_PROPERTY + "}", System.getProperty(GameServer.PORT_PROPERTY)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject body(FullHttpRequest request) {
        String text = request.content().toString(StandardCharsets.UTF_8);
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) return json.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        throw World.ApiError.badRequest("The body is not a JSON object");
    }

    private static JsonObject object(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static String param(QueryStringDecoder query, String name) {
        List<String> values = query.parameters().get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static int intParam(QueryStringDecoder query, String name, int fallback) {
        try {
            return Integer.parseInt(param(query, name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static long longParam(QueryStringDecoder query, String name) {
        try {
            return Long.parseLong(param(query, name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

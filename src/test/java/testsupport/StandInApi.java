/*
 * Talks to the server's REST API through plain HttpURLConnection, and reads the server's in-memory
 * event log by reflection. get and post return the response body as a JSONObject, status returns
 * only the code, and all three build their URL through open. events goes from GameServer's static
 * multiplayer field through world to its events list, and copies that list under world's lock.
 */
package testsupport;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's REST API asked directly, as another client (another device of the same
 * player) would; and what it keeps that no route reads back (the posted events).
 */
public final class StandInApi {

    private StandInApi() {
    }

    public static JSONObject get(String path) throws Exception {
        return new JSONObject(read(open(path)));
    }

    /** The HTTP status of a GET. */
    public static int status(String path) throws Exception {
        // The status comes back as a number rather than as an exception; get, by contrast, reads
        // the body of an error reply.
        return open(path).getResponseCode();
    }

    public static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = open(path);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        // setDoOutput must come before getOutputStream; writing the body sends the request as a
        // POST with the JSON content type.
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(read(connection));
    }

    /**
     * The events posted so far ({receivedAt, device, data} each). The server runs outside
     * Robolectric's sandbox, in the class loader that started it.
     */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> events() throws Exception {
        // Loaded through the system class loader, so the GameServer found is the one that
        // ensureStarted started, not a separate copy inside the sandbox with its own unstarted
        // statics.
        Object multiplayer = field(ClassLoader.getSystemClassLoader().loadClass("standin.server.GameServer"), null, "multiplayer");
        Object world = field(multiplayer.getClass(), multiplayer, "world");
        List<Map<String, Object>> events = (List<Map<String, Object>>) field(world.getClass(), world, "events");
        // Copied while holding world's monitor; the caller gets a snapshot that later events do
        // not change.
        synchronized (world) {
            return new ArrayList<>(events);
        }
    }

    private static Object field(Class<?> owner, Object target, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static HttpURLConnection open(String path) throws Exception {
        // standin.url has to end with '/': with base B, post("auth", ...) opens B + "v2.4/auth".
        return (HttpURLConnection) new URL(System.getProperty("standin.url") + "v2.4/" + path).openConnection();
    }

    private static String read(HttpURLConnection connection) throws Exception {
        // A status of 400 or more reads the error stream, so an error body is parsed as JSON too;
        // a body that is not JSON fails in the JSONObject constructor.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

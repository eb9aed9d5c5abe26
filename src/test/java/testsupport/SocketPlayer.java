/*
 * Plays a second account against the server from outside the app. newGuest logs in over REST and
 * keeps the token, id and name it gets back; connect opens a socket.io connection with that token.
 * Each listed server event is queued as it arrives, on the socket's thread, and await takes events
 * out by name in arrival order while stepping the app. send wraps an app event in the form the
 * server takes, and invite chains the two events that make a challenge.
 */
package testsupport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * Another player of the stand-in server, outside the app: a fresh guest account (made through the
 * server's REST login) and, once connected, its own socket.io connection. Tests use it as the
 * opponent who invites, joins or rejects, and to give the app a signed-in account of its own.
 */
public final class SocketPlayer {

    /**
     * Only these events are recorded; anything else the server emits is dropped and cannot be
     * awaited.
     */
    private static final String[] EVENTS = {"settings", "challengeRequestCreated", "matchInvite", "matchUpdated",
            "matchExpired", "matchFinished", "opponentStatusUpdated", "loadingProgress", "matchJoined", "matchNotJoined",
            "matchCancelled", "opponentJoined", "opponentBusy", "matchRejected", "startLoading", "startGame",
            "answerResult", "opponentAnswered", "nextRound", "endGame", "serverError", "serverMessage"};

    public final String id;
    public final String name;
    public final String authToken;
    /**
     * Each entry holds an event's name and its first argument as text, in arrival order. The list
     * is filled on the socket's thread and read on the test thread, so every access holds its
     * lock.
     */
    private final List<String[]> received = new ArrayList<>();
    private Socket socket;

    private SocketPlayer(JSONObject session) throws Exception {
        authToken = session.getString("authToken");
        id = session.getJSONObject("user").getString("id");
        name = session.getJSONObject("user").getString("name");
    }

    /** A new guest account on the stand-in server (a device it has not seen). */
    public static SocketPlayer newGuest() {
        try {
            // A random name per call, so two players in one test never share a device name.
            JSONObject body = new JSONObject().put("via", "guest")
                    .put("device", new JSONObject().put("deviceName", "player-" + UUID.randomUUID()));
            return new SocketPlayer(StandInApi.post("auth", body));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** GET on the server's REST API as this player, e.g. "matches". */
    public JSONObject get(String path) {
        try {
            // The token is appended as a query string, so path must not carry a query of its own,
            // or the URL would hold two '?'.
            return StandInApi.get(path + "?authToken=" + authToken);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Connects the socket and waits for the server's settings. */
    public SocketPlayer connect() {
        try {
            IO.Options options = new IO.Options();
            // forceNew gives this player its own connection rather than sharing one with an
            // earlier socket to the same URL; with reconnection off, a dropped connection stays
            // down; the websocket transport skips long polling.
            options.forceNew = true;
            options.reconnection = false;
            options.transports = new String[]{"websocket"};
            // The token travels in a data query parameter as JSON text.
            options.query = "data=" + new JSONObject().put("authToken", authToken);
            socket = IO.socket(System.getProperty("standin.url"), options);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (String event : EVENTS) {
            // The listeners are added before connect, so an event sent right after the handshake,
            // such as settings, is not missed.
            socket.on(event, args -> {
                synchronized (received) {
                    // Only the first argument is kept, as text through String.valueOf; an event
                    // without arguments is stored as an empty object, so await can still parse it.
                    received.add(new String[]{event, args.length > 0 ? String.valueOf(args[0]) : "{}"});
                }
            });
        }
        socket.connect();
        // The connection counts as ready once settings arrives; this also takes that event out of
        // the queue.
        await("settings");
        return this;
    }

    /** Sends one of the app's events ("userEvent" {event, data}); data as JSON text. */
    public void send(String event, String data) {
        try {
            // data is parsed first, so malformed JSON fails the test here rather than reaching the
            // server.
            socket.emit("userEvent", new JSONObject().put("event", event).put("data", new JSONObject(data)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Invites the given players to a challenge of this player. */
    public void invite(String... opponentIds) {
        // The challenge request must exist before the match is made, so this waits for it to be
        // confirmed; the reply's data is thrown away.
        send("createChallengeRequest", "{}");
        await("challengeRequestCreated");
        try {
            // The ids become a JSON array in the order given; invite returns without waiting for
            // the server to answer this event.
            send("createChallengeMatch", new JSONObject().put("opponentIds", new JSONArray(opponentIds)).put("size", 2).toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits (stepping the app meanwhile) for the next event of that name and returns its data. */
    public JSONObject await(String event) {
        // Each await allows 20 s of wall time and steps the app 50 ms per round meanwhile, so the
        // app can react to what this player sent.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            synchronized (received) {
                for (int i = 0; i < received.size(); i++) {
                    // The first matching entry in arrival order is removed and returned; entries
                    // of other names stay queued for later awaits.
                    if (received.get(i)[0].equals(event)) {
                        try {
                            return new JSONObject(received.remove(i)[1]);
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                }
            }
            // Stepping happens outside the lock, so the socket's thread can add events in the
            // meantime.
            AppDriver.step(50);
        }
        throw new AssertionError(name + " got no " + event);
    }

    public void disconnect() {
        if (socket != null) {
            // Setting socket to null makes a second disconnect do nothing.
            socket.close();
            socket = null;
        }
    }
}

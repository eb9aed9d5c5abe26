// Stand-in: the game server's multiplayer (socket.io events, matches, matchmaking). Runs matches between the connected players and plays an opponent itself where one is needed.
package standin.server;

import com.corundumstudio.socketio.SocketIOClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Matches and games. A match has its players (the creator first), each with a seat (status, score,
 * answers); the players may play it together (a live game) or one after the other, in which case
 * the later player sees the earlier one's answers replayed. All work runs under the World lock.
 */
final class Multiplayer {

    static final int ROUNDS = 5;
    /** Seconds to answer a question. */
    static final int ROUND_TIME = 10;
    /** Seconds the round info shows before the question. */
    static final int ROUND_TRANSITION_TIME = 4;
    /** Seconds an answer stays on screen before the next round. */
    static final int ANSWER_DISPLAY_TIME = 2;
    static final int ROUND_MAX_SCORE = 20;
    private static final long MATCH_LIFETIME_SECONDS = 24 * 3600;
    private static final int FLAG_PLAYABLE = 0x400;
    private static final int FLAG_CANCELLABLE = 0x800;
    private static final int PAGE = 5;

    static final class Session {
        final SocketIOClient client;
        final World.Account account;
        /** The match this player waits in on the wait screen (for the opponent or the game). */
        String waitingMatchId;
        /** The last challenge request (invite link) this player created. */
        String requestMatchId;
        boolean queued;
        Game game;

        Session(SocketIOClient client, World.Account account) {
            this.client = client;
            this.account = account;
        }
    }

    static final class Answer {
        final int answer;
        final boolean correct;
        final int total;
        final int time;

        Answer(int answer, boolean correct, int total, int time) {
            this.answer = answer;
            this.correct = correct;
            this.total = total;
            this.time = time;
        }
    }

    static final class Seat {
        /** Waiting (not played yet), Playing, Finished, Surrendered or Rejected. */
        String status = "Waiting";
        boolean joined;
        int score, correct, wrong;
        final List<Answer> answers = new ArrayList<>();

        boolean played() {
            return status.equals("Finished") || status.equals("Surrendered");
        }

        /** Counts an answer (a right one scores by its time) and keeps it with the score so far. */
        Answer record(int answer, boolean right, int seconds) {
            int t = Math.max(0, Math.min(ROUND_TIME, seconds));
            if (right) {
                score += pointsFor(t);
                correct++;
            } else {
                wrong++;
            }
            Answer a = new Answer(answer, right, score, t);
            answers.add(a);
            return a;
        }
    }

    static final class MatchRec {
        final String id;
        final String type;
        final String createdBy;
        final long createdAt;
        long expiresAt, finishedAt;
        int size = 2;
        /** Waiting, Progress, Finished, Canceled, Rejected or Expired. */
        String status = "Waiting";
        final Map<String, Seat> seats = new LinkedHashMap<>();
        final List<String> winners = new ArrayList<>();
        List<Content.Round> rounds;
        Game live;

        MatchRec(String id, String type, String createdBy, long now) {
            this.id = id;
            this.type = type;
            this.createdBy = createdBy;
            this.createdAt = now;
            this.expiresAt = now + MATCH_LIFETIME_SECONDS;
        }

        boolean open() {
            return status.equals("Waiting") || status.equals("Progress");
        }
    }

    static final class Game {
        final MatchRec match;
        final List<String> players;
        final Map<String, Session> sessions = new HashMap<>();
        final Map<String, Integer> progress = new HashMap<>();
        final Map<String, Answer> answered = new HashMap<>();
        final boolean solo;
        boolean started, over;
        int round = -1;
        /** Bumped when a round or the loading ends, so older timers do nothing. */
        int generation;

        Game(MatchRec match, List<String> players, boolean solo) {
            this.match = match;
            this.players = players;
            this.solo = solo;
        }
    }

    private final World world;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-server-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<UUID, Session> sessions = new LinkedHashMap<>();
    private final Map<String, MatchRec> matches = new LinkedHashMap<>();
    private final List<Session> queue = new ArrayList<>();
    private int matchSeq;

    Multiplayer(World world) {
        this.world = world;
        timer.scheduleWithFixedDelay(() -> locked(this::expireMatches), 60, 60, TimeUnit.SECONDS);
    }

    void shutdown() {
        timer.shutdownNow();
    }

    // ---- socket events ----

    void onConnect(SocketIOClient client) {
        String token = null;
        String data = client.getHandshakeData().getSingleUrlParam("data");
        try {
            token = World.str(com.google.gson.JsonParser.parseString(data).getAsJsonObject(), "authToken");
        } catch (RuntimeException ignored) {
        }
        synchronized (world) {
            World.Account account = world.byToken(token);
            if (account == null) {
                World.ApiError e = World.ApiError.invalidToken();
                client.sendEvent("serverError", e.toJson());
                timer.schedule(client::disconnect, 300, TimeUnit.MILLISECONDS);
                return;
            }
            Session s = new Session(client, account);
            sessions.put(client.getSessionId(), s);
            send(s, "settings", Content.map("answerDisplayTime", ANSWER_DISPLAY_TIME, "roundMaxScore", ROUND_MAX_SCORE,
                    "roundTime", ROUND_TIME, "roundTransitionTime", ROUND_TRANSITION_TIME, "serverTime", now()));
            broadcastStatus(account);
        }
    }

    void onDisconnect(SocketIOClient client) {
        synchronized (world) {
            Session s = sessions.remove(client.getSessionId());
            if (s == null) return;
            leave(s);
            Game g = s.game;
            if (g != null && !g.over) {
                g.sessions.remove(s.account.id);
                s.game = null;
                if (g.sessions.isEmpty()) {
                    // No one is left to watch: the rest of the game is played out at once.
                    while (!g.over) {
                        g.generation++;
                        if (!g.started) {
                            g.started = true;
                            g.round = 0;
                        }
                        endRound(g, g.generation, true);
                    }
                }
            }
            broadcastStatus(s.account);
        }
    }

    @SuppressWarnings("unchecked")
    void onUserEvent(SocketIOClient client, Map<String, Object> message) {
        synchronized (world) {
            Session s = sessions.get(client.getSessionId());
            if (s == null || message == null) return;
            String event = String.valueOf(message.get("event"));
            Map<String, Object> data = message.get("data") instanceof Map ? (Map<String, Object>) message.get("data") : new HashMap<>();
            switch (event) {
                case "createChallengeRequest":
                    createChallengeRequest(s);
                    break;
                case "createChallengeMatch":
                    List<String> ids = new ArrayList<>();
                    if (data.get("opponentIds") instanceof List) {
                        for (Object o : (List<Object>) data.get("opponentIds")) ids.add(String.valueOf(o));
                    }
                    createChallengeMatch(s, ids, intOf(data.get("size"), 2));
                    break;
                case "startMatchmaking":
                    startMatchmaking(s);
                    break;
                case "playSolo":
                    playSolo(s);
                    break;
                case "joinMatch":
                    joinMatch(s, (String) data.get("matchId"));
                    break;
                case "loadingProgress":
                    loadingProgress(s, intOf(data.get("progress"), 0));
                    break;
                case "answer":
                    answer(s, intOf(data.get("round"), -1), intOf(data.get("answer"), -1), intOf(data.get("time"), ROUND_TIME));
                    break;
                case "playLater":
                    playLater(s, (String) data.get("matchId"));
                    break;
                case "rejectMatch":
                    rejectMatch(s, (String) data.get("matchId"));
                    break;
                case "leaveMatch":
                case "cancelMatch":
                    leave(s);
                    break;
                case "surrenderMatch":
                    surrender(s);
                    break;
                case "fetchMatchInvite":
                    fetchMatchInvite(s, (String) data.get("matchId"));
                    break;
                default:
                    send(s, "serverError", Content.map("code", 400, "message", "Unknown event: " + event,
                            "friendlyMessage", "", "action", "none"));
            }
        }
    }

    // ---- actions ----

    /** A new match to invite someone to by link; the old request goes if nobody came. */
    private void createChallengeRequest(Session s) {
        dropUntouchedRequest(s);
        MatchRec m = newMatch("challenge", s.account.id);
        s.requestMatchId = m.id;
        send(s, "challengeRequestCreated", Content.map("creatorId", s.account.id, "matchId", m.id));
    }

    /** Invites the given players into the player's challenge (made now if there is none, or someone has played it). */
    private void createChallengeMatch(Session s, List<String> opponentIds, int size) {
        MatchRec m = matches.get(s.requestMatchId);
        if (m == null || !m.status.equals("Waiting") || m.live != null || !m.createdBy.equals(s.account.id)
                || m.seats.values().stream().anyMatch(Seat::played)) {
            m = newMatch("challenge", s.account.id);
            s.requestMatchId = m.id;
            send(s, "challengeRequestCreated", Content.map("creatorId", s.account.id, "matchId", m.id));
        }
        m.size = Math.max(2, size);
        s.waitingMatchId = m.id;
        for (String id : opponentIds) {
            if (id.equals(s.account.id) || m.seats.containsKey(id) || m.seats.size() >= m.size) continue;
            World.Account other = world.accounts.get(id);
            if (other == null) {
                send(s, "opponentStatusUpdated", Content.map("id", id, "status", "Offline"));
                continue;
            }
            m.seats.put(id, new Seat());
            if (other.bot) {
                final MatchRec match = m;
                later(2500, () -> botArrives(match, id));
            } else {
                Session os = online(id);
                if (os != null) {
                    send(os, "matchInvite", Content.map("creator", player(s.account.id), "match", view(m, id),
                            "invitationType", "DEFAULT_MATCH_INVITE"));
                    send(s, "opponentStatusUpdated", Content.map("id", id, "status", statusOf(id)));
                    if (os.game != null) {
                        send(s, "opponentBusy", Content.map("player", player(id), "matchId", m.id));
                    }
                } else {
                    send(s, "opponentStatusUpdated", Content.map("id", id, "status", "Offline"));
                }
            }
        }
    }

    /** Pairs with another searching player, or with a stand-in player after a short wait. */
    private void startMatchmaking(Session s) {
        if (s.game != null || s.queued) return;
        MatchRec request = matches.get(s.requestMatchId);
        if (request != null && request.open() && request.live == null) s.waitingMatchId = request.id;
        for (Session other : queue) {
            if (other.account != s.account && other.game == null) {
                queue.remove(other);
                other.queued = false;
                dropUntouchedRequest(other);
                dropUntouchedRequest(s);
                MatchRec m = newMatch("quick", other.account.id);
                m.seats.put(s.account.id, new Seat());
                startLive(m, List.of(other.account.id, s.account.id), false);
                return;
            }
        }
        s.queued = true;
        queue.add(s);
        later(3000, () -> {
            if (!s.queued || !sessions.containsValue(s)) return;
            queue.remove(s);
            s.queued = false;
            dropUntouchedRequest(s);
            World.Account bot = freeBot();
            MatchRec m = newMatch("quick", s.account.id);
            m.seats.put(bot.id, new Seat());
            startLive(m, List.of(s.account.id, bot.id), false);
        });
    }

    /** Plays the waited-for match now, alone; the others play it later. */
    private void playSolo(Session s) {
        MatchRec m = matches.get(s.waitingMatchId);
        if (m == null || !m.open() || m.live != null || s.game != null) {
            send(s, "serverError", Content.map("code", 400, "message", "No match to play",
                    "friendlyMessage", "This match can not be played now.", "action", "none"));
            return;
        }
        queue.remove(s);
        s.queued = false;
        startLive(m, List.of(s.account.id), true);
    }

    private void joinMatch(Session s, String matchId) {
        MatchRec m = matchId == null ? null : matches.get(matchId);
        String id = s.account.id;
        if (m == null) {
            send(s, "matchNotJoined", Content.map("reason", "notFound", "match", Content.map("id", matchId, "status", "Canceled")));
            return;
        }
        Seat mine = m.seats.get(id);
        String reason = null;
        if (!m.open()) reason = m.status.toLowerCase();
        else if (mine != null && (mine.played() || mine.status.equals("Rejected"))) reason = "alreadyPlayed";
        else if (mine == null && m.seats.size() >= m.size) reason = "full";
        else if (m.live != null) reason = "full";
        if (reason != null) {
            send(s, "matchNotJoined", Content.map("reason", reason, "match", view(m, id)));
            return;
        }
        leave(s);
        if (mine == null) {
            mine = new Seat();
            m.seats.put(id, mine);
        }
        mine.joined = true;
        if (s.requestMatchId != null && s.requestMatchId.equals(m.id)) s.requestMatchId = null;

        List<String> waiting = new ArrayList<>();
        boolean othersPlayed = m.seats.size() > 1;
        for (Map.Entry<String, Seat> e : m.seats.entrySet()) {
            if (e.getKey().equals(id) || e.getValue().played()) continue;
            othersPlayed = false;
            Session os = online(e.getKey());
            if (os != null && m.id.equals(os.waitingMatchId) && os.game == null) waiting.add(e.getKey());
        }
        if (othersPlayed) {
            startLive(m, List.of(id), false);
        } else if (!waiting.isEmpty()) {
            List<String> players = new ArrayList<>(waiting);
            players.add(id);
            startLive(m, players, false);
        } else {
            s.waitingMatchId = m.id;
            send(s, "matchJoined", Content.map("match", view(m, id), "players", players(m)));
            for (String other : m.seats.keySet()) {
                if (other.equals(id) || m.seats.get(other).played()) continue;
                World.Account acc = world.accounts.get(other);
                if (acc.bot) {
                    later(2500, () -> botArrives(m, other));
                } else if (online(other) != null) {
                    send(online(other), "opponentJoined", Content.map("match", view(m, other), "player", player(id)));
                }
            }
        }
    }

    private void playLater(Session s, String matchId) {
        MatchRec m = matchId == null ? null : matches.get(matchId);
        if (m != null) send(s, "matchUpdated", Content.map("match", view(m, s.account.id)));
    }

    private void rejectMatch(Session s, String matchId) {
        MatchRec m = matchId == null ? null : matches.get(matchId);
        Seat mine = m == null ? null : m.seats.get(s.account.id);
        if (m == null || mine == null || !m.open() || mine.played() || m.live != null) return;
        mine.status = "Rejected";
        m.status = "Rejected";
        m.finishedAt = now();
        for (String other : m.seats.keySet()) {
            Session os = online(other);
            if (os == null) continue;
            if (os == s) {
                send(os, "matchUpdated", Content.map("match", view(m, other)));
                continue;
            }
            if (m.id.equals(os.waitingMatchId)) os.waitingMatchId = null;
            send(os, "matchRejected", Content.map("match", view(m, other), "player", player(s.account.id), "reason", "playerReject"));
        }
    }

    /** Leaves the wait screen: stops searching, and a game that has not begun is called off. */
    private void leave(Session s) {
        queue.remove(s);
        s.queued = false;
        s.waitingMatchId = null;
        Game g = s.game;
        if (g != null && !g.started) {
            MatchRec m = g.match;
            g.over = true;
            g.generation++;
            m.live = null;
            m.status = "Canceled";
            m.finishedAt = now();
            for (Session os : g.sessions.values()) {
                os.game = null;
                if (os != s) {
                    send(os, "matchCancelled", Content.map("match", view(m, os.account.id),
                            "player", player(s.account.id), "reason", "playerDisconnect"));
                }
            }
        }
    }

    private void surrender(Session s) {
        Game g = s.game;
        if (g == null || g.over) return;
        g.match.seats.get(s.account.id).status = "Surrendered";
        g.generation++;
        finishGame(g);
    }

    private void fetchMatchInvite(Session s, String matchId) {
        MatchRec m = matchId == null ? null : matches.get(matchId);
        if (m == null) {
            send(s, "serverError", Content.map("code", 404, "message", "Match not found: " + matchId,
                    "friendlyMessage", "This match is no longer available.", "action", "none"));
            return;
        }
        send(s, "matchInvite", Content.map("creator", player(m.createdBy), "match", view(m, s.account.id),
                "invitationType", "DEFAULT_MATCH_INVITE"));
    }

    // ---- games ----

    private void startLive(MatchRec m, List<String> ids, boolean solo) {
        Game g = new Game(m, new ArrayList<>(ids), solo);
        m.live = g;
        m.status = "Progress";
        if (m.rounds == null) m.rounds = Content.rounds(ROUNDS, world.random);
        for (String id : ids) {
            Seat seat = m.seats.computeIfAbsent(id, k -> new Seat());
            seat.joined = true;
            seat.status = "Playing";
            Session s = online(id);
            if (s != null) {
                queue.remove(s);
                s.queued = false;
                s.waitingMatchId = null;
                s.game = g;
                g.sessions.put(id, s);
            } else {
                g.progress.put(id, 100);
            }
        }
        List<Object> logos = new ArrayList<>();
        for (Content.Round r : m.rounds) logos.add(r.toJson(world.cdnUrl));
        List<Object> players = players(m);
        for (Map.Entry<String, Session> e : g.sessions.entrySet()) {
            send(e.getValue(), "matchJoined", Content.map("match", view(m, e.getKey()), "players", players));
            send(e.getValue(), "startLoading", Content.map("logos", logos));
        }
        for (String id : ids) broadcastStatus(world.accounts.get(id));
        int generation = g.generation;
        later(30000, () -> {
            if (!g.started && !g.over && g.generation == generation) startRounds(g);
        });
    }

    private void loadingProgress(Session s, int progress) {
        Game g = s.game;
        if (g == null || g.started) return;
        g.progress.put(s.account.id, progress);
        for (Session os : g.sessions.values()) {
            if (os != s) send(os, "loadingProgress", Content.map("playerId", s.account.id, "progress", progress));
        }
        for (String id : g.players) {
            if (g.progress.getOrDefault(id, 0) < 100) return;
        }
        startRounds(g);
    }

    private void startRounds(Game g) {
        g.started = true;
        beginRound(g, 0);
    }

    private void beginRound(Game g, int round) {
        g.round = round;
        g.answered.clear();
        int generation = ++g.generation;
        for (Session s : g.sessions.values()) {
            send(s, round == 0 ? "startGame" : "nextRound", Content.map("round", round, "time", 0.0));
        }
        // The app shows the answer, then the round info, then the question.
        long questionAt = (round == 0 ? 0 : ANSWER_DISPLAY_TIME * 1000L) + ROUND_TRANSITION_TIME * 1000L;
        long deadline = questionAt + ROUND_TIME * 1000L + 2000;
        MatchRec m = g.match;
        for (String id : g.players) {
            if (!world.accounts.get(id).bot) continue;
            long after = 1000 + world.random.nextInt((ROUND_TIME - 3) * 1000);
            later(questionAt + after, () -> {
                if (g.generation != generation || g.over) return;
                botAnswer(g, id, (int) (after / 1000));
            });
        }
        if (!g.solo) {
            // A player who played this match before: the answers are replayed at their time.
            for (Map.Entry<String, Seat> e : m.seats.entrySet()) {
                Seat seat = e.getValue();
                if (g.players.contains(e.getKey()) || !seat.played() || seat.answers.size() <= round) continue;
                Answer a = seat.answers.get(round);
                long at = Math.min(questionAt + a.time * 1000L + 500, deadline - 500);
                later(at, () -> {
                    if (g.generation != generation || g.over) return;
                    for (Session s : g.sessions.values()) {
                        send(s, "opponentAnswered", Content.map("playerId", e.getKey(), "answer", a.answer,
                                "result", a.correct, "points", a.total));
                    }
                });
            }
        }
        later(deadline, () -> {
            if (g.generation == generation && !g.over) endRound(g, generation, true);
        });
    }

    private void botAnswer(Game g, String botId, int seconds) {
        Content.Round r = g.match.rounds.get(g.round);
        int answer = r.correct;
        if (world.random.nextInt(100) >= 65) {
            answer = (r.correct + 1 + world.random.nextInt(r.options.size() - 1)) % r.options.size();
        }
        applyAnswer(g, botId, answer, seconds);
    }

    private void answer(Session s, int round, int answer, int seconds) {
        Game g = s.game;
        if (g == null || !g.started || g.over || round != g.round) return;
        applyAnswer(g, s.account.id, answer, seconds);
    }

    /** Judges an answer against the round's right answer: faster right answers score more. */
    private void applyAnswer(Game g, String id, int answer, int seconds) {
        if (g.answered.containsKey(id)) return;
        Content.Round r = g.match.rounds.get(g.round);
        Seat seat = g.match.seats.get(id);
        boolean correct = answer == r.correct;
        g.answered.put(id, seat.record(answer, correct, seconds));
        for (Map.Entry<String, Session> e : g.sessions.entrySet()) {
            if (e.getKey().equals(id)) {
                send(e.getValue(), "answerResult", Content.map("result", correct, "points", seat.score, "correctAnswer", r.correct));
            } else {
                send(e.getValue(), "opponentAnswered", Content.map("playerId", id, "answer", answer, "result", correct, "points", seat.score));
            }
        }
        for (String p : g.players) {
            boolean present = world.accounts.get(p).bot || g.sessions.containsKey(p);
            if (present && !g.answered.containsKey(p)) return;
        }
        endRound(g, g.generation, false);
    }

    static int pointsFor(int seconds) {
        int s = Math.max(0, Math.min(ROUND_TIME, seconds));
        return Math.max(1, ROUND_MAX_SCORE - s * ROUND_MAX_SCORE / ROUND_TIME);
    }

    /** Ends the round: who has not answered gets it wrong; then the next round or the end. */
    private void endRound(Game g, int generation, boolean timedOut) {
        if (g.generation != generation || g.over) return;
        g.generation++;
        Content.Round r = g.match.rounds.get(g.round);
        for (String id : g.players) {
            if (g.answered.containsKey(id)) continue;
            Seat seat = g.match.seats.get(id);
            if (world.accounts.get(id).bot) {
                int answer = world.random.nextInt(100) < 65 ? r.correct : (r.correct + 1) % r.options.size();
                seat.record(answer, answer == r.correct, ROUND_TIME / 2);
                continue;
            }
            seat.record(-1, false, ROUND_TIME);
            Session s = g.sessions.get(id);
            if (s != null && timedOut) {
                send(s, "answerResult", Content.map("result", false, "points", seat.score, "correctAnswer", r.correct));
            }
        }
        if (g.round + 1 < g.match.rounds.size()) {
            beginRound(g, g.round + 1);
        } else {
            finishGame(g);
        }
    }

    /** The game is over for its players; the match ends when everyone has played (or one gave up). */
    private void finishGame(Game g) {
        MatchRec m = g.match;
        g.over = true;
        g.generation++;
        m.live = null;
        for (String id : g.players) {
            Seat seat = m.seats.get(id);
            if (!seat.status.equals("Surrendered")) seat.status = "Finished";
        }
        boolean surrendered = false, allPlayed = true;
        for (Seat seat : m.seats.values()) {
            surrendered |= seat.status.equals("Surrendered");
            allPlayed &= seat.played();
        }
        if (surrendered || allPlayed) {
            complete(m);
        } else {
            m.status = "Waiting";
        }
        for (Map.Entry<String, Session> e : g.sessions.entrySet()) {
            e.getValue().game = null;
            send(e.getValue(), "endGame", Content.map("match", view(m, e.getKey()), "outcome", outcome(m, e.getKey())));
        }
        for (String id : g.players) broadcastStatus(world.accounts.get(id));
        for (String id : m.seats.keySet()) {
            if (g.players.contains(id)) continue;
            notifyOther(m, id, g.players.get(0));
        }
    }

    /** Tells a player who was not in the game how the match stands now. */
    private void notifyOther(MatchRec m, String id, String playedBy) {
        World.Account acc = world.accounts.get(id);
        if (acc.bot) {
            if (m.open() && !m.seats.get(id).played()) later(4000, () -> botPlaysLater(m, id));
            return;
        }
        Session s = online(id);
        if (s == null) return;
        if (m.status.equals("Finished")) {
            send(s, "matchFinished", Content.map("match", view(m, id), "outcome", outcome(m, id)));
        } else if (m.open() && m.seats.get(id).joined) {
            send(s, "opponentJoined", Content.map("match", view(m, id), "player", player(playedBy)));
        }
        send(s, "matchUpdated", Content.map("match", view(m, id)));
    }

    /** A stand-in player takes up an invite: plays with whoever waits in the match, else on its own. */
    private void botArrives(MatchRec m, String botId) {
        Seat seat = m.seats.get(botId);
        if (!m.open() || seat == null || seat.played() || seat.status.equals("Playing")) return;
        if (m.live != null) {
            later(3000, () -> botArrives(m, botId));
            return;
        }
        seat.joined = true;
        List<String> waiting = new ArrayList<>();
        for (String id : m.seats.keySet()) {
            Session s = online(id);
            if (s != null && m.id.equals(s.waitingMatchId) && s.game == null) waiting.add(id);
        }
        if (!waiting.isEmpty()) {
            for (String id : waiting) {
                send(online(id), "opponentStatusUpdated", Content.map("id", botId, "status", "Online"));
            }
            List<String> players = new ArrayList<>(waiting);
            players.add(botId);
            startLive(m, players, false);
        } else {
            botPlaysLater(m, botId);
        }
    }

    /** A stand-in player plays its part of the match on its own. */
    private void botPlaysLater(MatchRec m, String botId) {
        Seat seat = m.seats.get(botId);
        if (!m.open() || seat == null || seat.played()) return;
        if (m.live != null) {
            later(4000, () -> botPlaysLater(m, botId));
            return;
        }
        if (m.rounds == null) m.rounds = Content.rounds(ROUNDS, world.random);
        seat.joined = true;
        for (Content.Round r : m.rounds) {
            int seconds = 1 + world.random.nextInt(ROUND_TIME - 2);
            boolean correct = world.random.nextInt(100) < 65;
            int answer = correct ? r.correct : (r.correct + 1) % r.options.size();
            seat.record(answer, correct, seconds);
        }
        seat.status = "Finished";
        boolean allPlayed = true;
        for (Seat other : m.seats.values()) allPlayed &= other.played();
        if (allPlayed) complete(m);
        for (String id : m.seats.keySet()) {
            if (!id.equals(botId)) notifyOther(m, id, botId);
        }
    }

    /** Final result: winners are the best scores among those who did not give up; stats are counted. */
    private void complete(MatchRec m) {
        m.status = "Finished";
        m.finishedAt = now();
        m.winners.clear();
        int best = Integer.MIN_VALUE;
        for (Seat seat : m.seats.values()) {
            if (inTheRunning(seat)) best = Math.max(best, seat.score);
        }
        for (Map.Entry<String, Seat> e : m.seats.entrySet()) {
            if (inTheRunning(e.getValue()) && e.getValue().score == best) m.winners.add(e.getKey());
        }
        for (Map.Entry<String, Seat> e : m.seats.entrySet()) {
            World.Account a = world.accounts.get(e.getKey());
            Seat seat = e.getValue();
            a.totalMatches++;
            a.totalPoints += seat.score;
            a.totalCorrect += seat.correct;
            a.totalWrong += seat.wrong;
            if (seat.status.equals("Surrendered")) a.totalSurrenders++;
            String outcome = outcome(m, e.getKey());
            if (outcome.equals("Win")) a.totalWins++;
            else if (outcome.equals("Tie")) a.totalTies++;
            else a.totalLosses++;
            if (!a.bot) a.level = Math.min(10, 1 + a.totalWins / 3);
            if (outcome.equals("Win") && !a.bot && !a.ratePromptSent && online(a.id) != null) {
                // After the first win, once the result is on screen: the rate-the-app message.
                a.ratePromptSent = true;
                later((ANSWER_DISPLAY_TIME + 2) * 1000L, () -> send(online(a.id), "serverMessage", Content.map("code", 1011,
                        "title", "Well played!", "message", "Enjoying the game? Please rate it.", "action", "none")));
            }
        }
    }

    private static boolean inTheRunning(Seat seat) {
        return !seat.status.equals("Surrendered") && !seat.status.equals("Rejected");
    }

    static String outcome(MatchRec m, String id) {
        if (m.status.equals("Canceled") || m.status.equals("Rejected") || m.status.equals("Expired")) return "Canceled";
        if (!m.status.equals("Finished")) return "Waiting";
        if (!m.winners.contains(id)) return "Loss";
        return m.winners.size() > 1 ? "Tie" : "Win";
    }

    private void expireMatches() {
        long now = now();
        for (MatchRec m : matches.values()) {
            if (m.status.equals("Waiting") && m.live == null && m.expiresAt < now) {
                m.status = "Expired";
                m.finishedAt = now;
                for (String id : m.seats.keySet()) {
                    Session s = online(id);
                    if (s != null) send(s, "matchExpired", Content.map("matchId", m.id));
                }
            }
        }
    }

    // ---- REST views ----

    /** GET matches: the newest few of each group and the group totals. */
    Map<String, Object> matchesOf(World.Account a) {
        synchronized (world) {
            List<MatchRec> list = visibleMatches(a.id, null);
            Map<String, Integer> counts = new LinkedHashMap<>();
            counts.put("Requests", 0);
            counts.put("Progress", 0);
            counts.put("Finished", 0);
            List<Object> data = new ArrayList<>();
            for (MatchRec m : list) {
                String group = group(m, a.id);
                int n = counts.merge(group, 1, Integer::sum);
                if (n <= PAGE) data.add(view(m, a.id));
            }
            return Content.map("groupCounts", counts, "count", data.size(), "offset", 0, "data", data);
        }
    }

    /** GET matches/findBy: one page of a group (or of all). */
    Map<String, Object> findBy(World.Account a, String group, int offset, int count) {
        synchronized (world) {
            List<Object> data = new ArrayList<>();
            int i = 0;
            for (MatchRec m : visibleMatches(a.id, null)) {
                if (group != null && !group.isEmpty() && !group.equals(group(m, a.id))) continue;
                if (i++ < offset) continue;
                if (data.size() >= count) break;
                data.add(view(m, a.id));
            }
            return Content.map("count", data.size(), "offset", offset, "data", data);
        }
    }

    /** GET matches/withOpponent/{id}. */
    Map<String, Object> withOpponent(World.Account a, String opponentId) {
        synchronized (world) {
            List<Object> data = new ArrayList<>();
            for (MatchRec m : visibleMatches(a.id, opponentId)) data.add(view(m, a.id));
            return Content.map("data", data);
        }
    }

    /** GET friends: the friends as players, with their online status. */
    List<Object> friendsOf(World.Account a) {
        synchronized (world) {
            List<Object> list = new ArrayList<>();
            for (World.Account f : world.friendsOf(a)) list.add(player(f.id));
            return list;
        }
    }

    private List<MatchRec> visibleMatches(String id, String opponentId) {
        List<MatchRec> list = new ArrayList<>();
        for (MatchRec m : matches.values()) {
            if (!m.seats.containsKey(id) || m.seats.size() < 2) continue;
            if (m.status.equals("Canceled") || m.status.equals("Rejected")) continue;
            if (opponentId != null && !m.seats.containsKey(opponentId)) continue;
            list.add(m);
        }
        Collections.reverse(list);
        return list;
    }

    private String group(MatchRec m, String viewer) {
        Seat mine = m.seats.get(viewer);
        if (!m.open()) return "Finished";
        if (mine == null) return "Requests";
        if (mine.played() || mine.status.equals("Playing")) return "Progress";
        if (!mine.joined && !viewer.equals(m.createdBy)) return "Requests";
        return "Progress";
    }

    /** The match as the app's OpponentMatch, seen by viewer. */
    private Map<String, Object> view(MatchRec m, String viewer) {
        Seat mine = m.seats.get(viewer);
        String group = group(m, viewer);
        int flags = 0;
        if (m.open() && m.live == null && (mine == null || (!mine.played() && !mine.status.equals("Rejected")))) {
            flags = FLAG_PLAYABLE;
            if (group.equals("Requests")) flags |= FLAG_CANCELLABLE;
        }
        List<Object> stats = new ArrayList<>();
        List<Object> opponents = new ArrayList<>();
        String firstOpponent = null;
        for (Map.Entry<String, Seat> e : m.seats.entrySet()) {
            stats.add(Content.map("id", e.getKey(), "status", e.getValue().status, "score", e.getValue().score));
            if (!e.getKey().equals(viewer)) {
                opponents.add(player(e.getKey()));
                if (firstOpponent == null) firstOpponent = e.getKey();
            }
        }
        int wins = 0, ties = 0, losses = 0;
        if (firstOpponent != null) {
            for (MatchRec other : matches.values()) {
                if (!other.status.equals("Finished") || !other.seats.containsKey(viewer) || !other.seats.containsKey(firstOpponent)) continue;
                String outcome = outcome(other, viewer);
                if (outcome.equals("Win")) wins++;
                else if (outcome.equals("Tie")) ties++;
                else losses++;
            }
        }
        Map<String, Object> v = Content.map("id", m.id, "group", group, "type", m.type, "size", m.size,
                "status", m.status, "playerStats", stats, "winners", new ArrayList<>(m.winners),
                "createdBy", m.createdBy, "createdAt", m.createdAt, "expiresAt", m.expiresAt,
                "finishedAt", m.finishedAt, "flags", flags);
        v.put("myWins", wins);
        v.put("myTies", ties);
        v.put("myLosses", losses);
        v.put("opponents", opponents);
        return v;
    }

    private List<Object> players(MatchRec m) {
        List<Object> list = new ArrayList<>();
        for (String id : m.seats.keySet()) list.add(player(id));
        return list;
    }

    /** The app's MPPlayer. */
    private Map<String, Object> player(String id) {
        World.Account a = world.accounts.get(id);
        if (a == null) return Content.map("id", id, "name", "Opponent", "status", "Offline", "level", 1);
        return Content.map("id", a.id, "name", a.name, "firstName", a.firstName, "picture", a.picture,
                "country", a.country, "status", statusOf(id), "level", a.level);
    }

    private String statusOf(String id) {
        World.Account a = world.accounts.get(id);
        boolean busy = false;
        for (MatchRec m : matches.values()) {
            if (m.live != null && m.live.players.contains(id)) busy = true;
        }
        if (busy) return "Busy";
        return a != null && (a.bot || online(id) != null) ? "Online" : "Offline";
    }

    private void broadcastStatus(World.Account a) {
        if (a == null) return;
        Map<String, Object> status = Content.map("id", a.id, "status", statusOf(a.id));
        for (Session s : sessions.values()) {
            if (s.account != a) send(s, "opponentStatusUpdated", status);
        }
    }

    // ---- helpers ----

    private MatchRec newMatch(String type, String creator) {
        MatchRec m = new MatchRec("m" + (++matchSeq) + Long.toHexString(world.random.nextInt(0xffff)), type, creator, now());
        Seat seat = new Seat();
        seat.joined = true;
        m.seats.put(creator, seat);
        matches.put(m.id, m);
        return m;
    }

    /** A link request that nobody took up is dropped when its creator moves on. */
    private void dropUntouchedRequest(Session s) {
        MatchRec m = matches.get(s.requestMatchId);
        if (m != null && m.seats.size() == 1 && m.live == null && m.status.equals("Waiting")) {
            m.status = "Canceled";
            m.finishedAt = now();
        }
        s.requestMatchId = null;
    }

    private World.Account freeBot() {
        List<World.Account> free = new ArrayList<>();
        for (World.Account bot : world.bots) {
            if (statusOf(bot.id).equals("Online")) free.add(bot);
        }
        List<World.Account> pool = free.isEmpty() ? world.bots : free;
        return pool.get(world.random.nextInt(pool.size()));
    }

    private Session online(String accountId) {
        Session found = null;
        for (Session s : sessions.values()) {
            if (s.account.id.equals(accountId)) found = s;
        }
        return found;
    }

    private void send(Session s, String event, Object data) {
        if (s != null) s.client.sendEvent(event, data);
    }

    private void later(long millis, Runnable task) {
        timer.schedule(() -> locked(task), millis, TimeUnit.MILLISECONDS);
    }

    private void locked(Runnable task) {
        synchronized (world) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private static int intOf(Object o, int fallback) {
        return o instanceof Number ? ((Number) o).intValue() : fallback;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

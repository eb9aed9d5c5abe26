/*
 * Sends client actions to the server over the shared socket that SocketManager holds. Each public
 * method packs its arguments into a HashMap, wraps it with a string in an EventMessageObject, and
 * passes it to sendUserEvent. sendUserEvent sends every action on the same socket event,
 * "userEvent". emit turns the object into JSON with Gson and sends it only if a socket exists.
 */
package socket;

import app.util.DebugLog;

import com.google.gson.GsonBuilder;
import com.telvevel.logocore.models.socket.EventMessageObject;

import java.util.ArrayList;
import java.util.HashMap;

import io.socket.client.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketEmitter {
	/**
	 * Reuses SocketManager's tag so that outgoing and incoming socket traffic show up under one
	 * log tag.
	 */
	private static final String TAG = SocketManager.TAG;

	private static void emit(String eventName, EventMessageObject eventMessageObject) {
		
		Socket socket = SocketManager.getInstance().getSocket();
		
		// No socket exists before the first connect or after disconnect(), so the event is dropped
		// with no error and no log line.
		if (socket == null) {
			return;
        }
		
		// Logged only for diagnosis; the emit below runs whether or not the socket is currently
		// connected.
		DebugLog.debug(TAG, "Socket connected: " + (socket.connected()));
		// The Gson string is parsed back into an org.json JSONObject so the socket sends a JSON
		// object rather than a quoted string.
		String json = new GsonBuilder().create().toJson(eventMessageObject);
		
		try {
			socket.emit(eventName, new JSONObject(json));
		} catch (JSONException e) {
			// If parsing fails nothing is sent, yet the "Emit" line below is still logged.
			e.printStackTrace();
		}
		
		DebugLog.debug(TAG, "Emit "+eventName+": "+json);
	}
	
	/**
	 * All public methods go through here, so each action differs from the others only in the
	 * string and the args given to EventMessageObject.
	 */
	private static void sendUserEvent(EventMessageObject eventMessageObject) {
		emit("userEvent", eventMessageObject);
	}

	public static void createChallengeRequest() {
		EventMessageObject eventMessageObject = new EventMessageObject("createChallengeRequest");
		sendUserEvent(eventMessageObject);
	}
	
	public static void playSolo() {
		EventMessageObject eventMessageObject = new EventMessageObject("playSolo");
		sendUserEvent(eventMessageObject);
	}
	
	public static void createChallengeMatch(ArrayList<String> opponentIds, int numQs) {
		// Converted to an array so Gson writes a JSON array; for ["a","b"] and numQs 5 the args
		// become opponentIds ["a","b"] and size 5.
		String [] opponentIdsArr = opponentIds.toArray(new String[0]);
		
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("opponentIds",  opponentIdsArr);
		args.put("size",  numQs);
		
		EventMessageObject eventMessageObject = new EventMessageObject("createChallengeMatch", args);
		sendUserEvent(eventMessageObject);
	}
	
	public static void joinMatch(String matchId) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("matchId",  matchId);
		EventMessageObject eventMessageObject = new EventMessageObject("joinMatch", args);
		sendUserEvent(eventMessageObject);
	}

	public static void sendLoadingProgress(int progress) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("progress",  progress);
		EventMessageObject eventMessageObject = new EventMessageObject("loadingProgress", args);
		sendUserEvent(eventMessageObject);
	}

	public static void startMatchmaking() {
		EventMessageObject eventMessageObject = new EventMessageObject("startMatchmaking");
		sendUserEvent(eventMessageObject);
	}

	public static void playLater(String matchId) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("matchId",  matchId);
		EventMessageObject eventMessageObject = new EventMessageObject("playLater", args);
		sendUserEvent(eventMessageObject);
	}
	
	/**
	 * The answer index goes out under the key "answer" and the elapsed time goes out as a double
	 * under "time".
	 */
	public static void sendAnswer(int round, int ansIdx, double ansTime) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("round",  round);
		args.put("answer",  ansIdx);
		args.put("time",  ansTime);
		EventMessageObject eventMessageObject = new EventMessageObject("answer", args);
		sendUserEvent(eventMessageObject);
	}
	
	public static void rejectMatch(String matchId) {
		HashMap<String, Object> args = new HashMap<String, Object>();
		args.put("matchId",  matchId);
		EventMessageObject eventMessageObject = new EventMessageObject("rejectMatch", args);
		sendUserEvent(eventMessageObject);
	}
	
	public static void leaveMatch() {
		EventMessageObject eventMessageObject = new EventMessageObject("leaveMatch");
		sendUserEvent(eventMessageObject);
	}
	
	
	public static void cancelMatch() {
		EventMessageObject eventMessageObject = new EventMessageObject("cancelMatch");
		sendUserEvent(eventMessageObject);
	}

	public static void surrenderMatch() {
		EventMessageObject eventMessageObject = new EventMessageObject("surrenderMatch");
		sendUserEvent(eventMessageObject);
	}

	/**
	 * Unlike the other methods, this one sends two identifiers, the match and its creator.
	 */
	public static void fetchMatchInvite(String matchId, String creatorId) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("matchId", matchId);
		params.put("creatorId", creatorId);
		sendUserEvent(new EventMessageObject("fetchMatchInvite", params));
	}
}

/*
 * Holds one socket.io connection for the whole app and fans incoming server events out to listener
 * maps keyed by caller-chosen strings. connectWithOptions creates the socket the first time, or
 * rebinds and reconnects an existing socket that has dropped. It binds one fixed Emitter.Listener
 * field per server event name. Each handler parses args[0] into a model object and, if parsing
 * gave a non-null result, calls every listener in the matching map on the socket's thread. Only
 * the one-shot connect callback is posted to the UI thread. disconnect unbinds the handlers, can
 * empty the maps, closes the socket and drops it, so the next connect builds a fresh one.
 */
package socket;

import app.core.DialogHelper;
import app.core.GsonUtils;

import app.resources.ResourceIds2;

import app.util.AppPrefs;
import app.util.DebugLog;
import app.util.ResourceHelper;
import app.util.ViewUtils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.ServerMessage;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.socket.AnsResultObject;
import com.telvevel.logocore.models.socket.ChallengeRequestObject;
import com.telvevel.logocore.models.socket.LoadingObject;
import com.telvevel.logocore.models.socket.MatchCancelObject;
import com.telvevel.logocore.models.socket.MatchFinishedObject;
import com.telvevel.logocore.models.socket.MatchInviteObject;
import com.telvevel.logocore.models.socket.MatchJoinedObject;
import com.telvevel.logocore.models.socket.MatchNotJoinedObject;
import com.telvevel.logocore.models.socket.MatchUpdatedObject;
import com.telvevel.logocore.models.socket.OppAnsObject;
import com.telvevel.logocore.models.socket.OpponentBusyObject;
import com.telvevel.logocore.models.socket.OpponentJoinedObject;
import com.telvevel.logocore.models.socket.RoundObject;
import com.telvevel.logocore.models.socket.SettingsObject;
import com.telvevel.logocore.models.socket.StatusObject;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {
	public static final String TAG = "SocketManager";
	
	private SocketManager() {}
	
	/**
	 * The holder class is loaded on the first getInstance call, and that load creates the single
	 * instance.
	 */
	private static class InstanceHolder {
		static volatile SocketManager instance = new SocketManager();
	}
	
	public static SocketManager getInstance() {
		return InstanceHolder.instance;
	}
	
	public interface ConnectionListener {
		void onConnect(Object... args);
		void onDisconnect(Object... args);
	}
	
	public interface ErrorListener {
		void onConnectError(Object... args);
		void onServerError(com.telvevel.logocore.models.Error error);
	}
	
	public interface ServerMessageListener {
		void onServerMessage(ServerMessage serverMessage);
	}
	
	public interface ConnectListener {
		void onConnected();
	}
	
	/**
	 * Returns true when the key already had a listener, which this call replaces; false means the
	 * key was new. addErrorListener, addServerMessageListener, addSettingsListener,
	 * addChallengeListener and addMatchStateListener follow the same rule.
	 */
	public boolean addConnectionListener(String key, ConnectionListener listener) {
		boolean success = connectionListeners.get(key) != null;
		connectionListeners.put(key, listener);
		return success;
	}
	public boolean addErrorListener(String key, ErrorListener listener) {
		boolean success = errorListeners.get(key) != null;
		errorListeners.put(key, listener);
		return success;
	}

	public boolean addServerMessageListener(String key, ServerMessageListener listener) {
		boolean success = serverMessageListeners.get(key) != null;
		serverMessageListeners.put(key, listener);
		return success;
	}
	
	public interface SettingsListener {
		void onSettingsLoaded(SettingsObject settings);
	}
	
	public boolean addSettingsListener(String key, SettingsListener listener) {
		boolean success = settingsListeners.get(key) != null;
		settingsListeners.put(key, listener);
		return success;
	}

	public interface ChallengeListener {
		void onChallengeRequestCreated(ChallengeRequestObject challengeRequest);
	}
	
	public boolean addChallengeListener(String key, ChallengeListener listener) {
		boolean success = challengeListeners.get(key) != null;
		challengeListeners.put(key, listener);
		return success;
	}

	public interface MatchUpdateListener {
		void onMatchExpired(String matchId);
		void onMatchUpdated(MatchUpdatedObject matchUpdate);
	}
	
	/**
	 * Replaces any listener already under this key and gives no result, as do
	 * addOpponentStatusListener, addAnswerListener and addMatchRoomListener.
	 */
	public void addMatchUpdateListener(String key, MatchUpdateListener listener) {
		matchUpdateListeners.put(key, listener);
	}

	public interface OpponentStatusListener {
		void onOpponentStatusUpdated(StatusObject status);
	}
	
	public void addOpponentStatusListener(String key, OpponentStatusListener listener) {
		opponentStatusListeners.put( key, listener );
	}
	
	public interface MatchStateListener {
		void onMatchCancelled(MatchCancelObject matchCancelObject);
		void onMatchRejected(MatchCancelObject matchCancelObject);
		void onMatchInvite(MatchInviteObject matchInvite);
		void onMatchFinished(MatchFinishedObject matchFinished);
		void onOpponentJoined(OpponentJoinedObject opponentJoined);
	}
	
	public boolean addMatchStateListener(String key, MatchStateListener listener) {
		boolean success = matchStateListeners.get(key) != null;
		matchStateListeners.put(key, listener);
		return success;
	}

	public interface AnswerListener {
		void onNextRound(RoundObject roundCreated);
		void onEndGame(MatchFinishedObject matchFinished);
		void onAnswerResult(AnsResultObject ansResultObject);
		void onOpponentAnswered(OppAnsObject oppAnsObject);
	}
	
	public void addAnswerListener(String key, AnswerListener listener) {
		answerListeners.put(key, listener);
	}

	public interface MatchRoomListener {
		void onMatchJoined(MatchJoinedObject matchJoinedObject);
		void onMatchNotJoined(MatchNotJoinedObject matchNotJoinedObject);
		void onStartLoading(LoadingObject startLoadObject);
		void onLoadingProgress(Object... args);
		void onStartGame(RoundObject roundObject);
		void onOpponentBusy(OpponentBusyObject opponentBusyObject);
	}
	
	public void addMatchRoomListener(String key, MatchRoomListener listener) {
		matchRoomListeners.put(key, listener);
	}
	
	/**
	 * Concurrent maps let listeners be added or removed from other threads while a handler on the
	 * socket thread is iterating values(); such an iteration may or may not see the change.
	 */
	private ConcurrentHashMap<String, ConnectionListener> connectionListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, SettingsListener> settingsListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, ChallengeListener> challengeListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, MatchUpdateListener> matchUpdateListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, OpponentStatusListener> opponentStatusListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, MatchStateListener> matchStateListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, MatchRoomListener> matchRoomListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, AnswerListener> answerListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, ErrorListener> errorListeners = new ConcurrentHashMap<>();
	private ConcurrentHashMap<String, ServerMessageListener> serverMessageListeners = new ConcurrentHashMap<>();
	/**
	 * Null until connectWithOptions first runs, and set back to null by disconnect.
	 */
	private Socket socket;

	/**
	 * Server-message listeners are not cleared here; they go only through
	 * removeServerMessageListener.
	 */
	private void clearListeners() {
		connectionListeners.clear();
		settingsListeners.clear();
		challengeListeners.clear();
		matchUpdateListeners.clear();
		opponentStatusListeners.clear();
		matchStateListeners.clear();
		matchRoomListeners.clear();
		answerListeners.clear();
		errorListeners.clear();
	}
	
	/**
	 * Despite the name, this shows a dialog, and only when the activity exists and is not
	 * finishing.
	 */
	private static void showToast(Activity activity, String message) {
		if(activity != null && !activity.isFinishing()) {
			DialogHelper.showStyleTwoDialog(activity, message);
		}
	}

	private static void notifyConnected(ConnectListener listener) {
		if (listener != null) {
			listener.onConnected();
		}
	}

	/**
	 * Same as connectWithOptions without the offline message.
	 */
	public void connect(Activity activity, ConnectListener onConnect) {
		connectWithOptions(activity, false, onConnect);
	}

	/**
	 * Builds a new client socket with a TLS context, a query that carries the stored auth token
	 * and the events version, and the API base URL from ConfigManager. It returns null when that
	 * URL cannot be parsed as a URI.
	 */
	private Socket createSocket() {
		IO.Options socketOptions = new IO.Options();
		
		try {

			SSLContext sc = SSLContext.getInstance("TLS");
			// default trust managers, so the platform verifies the server certificate
			sc.init(null, null, null);

			socketOptions.sslContext = sc;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
		
		// A JSONException here leaves the query with whatever keys were put before the failure.
		JSONObject query = new JSONObject();
		
		try {
			query.put("authToken",  AppPrefs.getAuthToken());
			query.put("eventsVersion", ConfigManager.getInstance().getEventsVersion());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// forceNew gives this socket its own connection rather than a shared one, reconnection
		// lets the client retry on its own after drops, and the single "websocket" transport means
		// no polling fallback.
		socketOptions.forceNew = true;
		socketOptions.reconnection = true;
		// The whole JSON is sent as one query parameter named data.
		socketOptions.query = "data="+ query.toString();
		socketOptions.transports = new String[]{"websocket"};
		
		DebugLog.debug(TAG, "Socket Query prepared");
		
		try {
			return IO.socket(ConfigManager.getInstance().getApiBaseUrl(), socketOptions);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Three cases, chosen by the socket field: connected, existing but disconnected, or absent.
	 * The callback fires once per successful connect here and not on later reconnections.
	 */
	public void connectWithOptions(@NonNull Activity activity, boolean showErrorMsg, ConnectListener listener) {

		if (socket != null) {
			if (!socket.connected()) {
				// Offline is checked only to show a message; the reconnect attempt goes ahead
				// either way.
				if (showErrorMsg && !ViewUtils.isNetworkAvailable()) {
					showToast(activity, ResourceHelper.getStringResource(ResourceIds2.no_connection_message));
				}
				// off() with no arguments removes every handler, including once-callbacks left by
				// earlier attempts, so rebinding does not register any handler twice.
				socket.off();
				bindSocketListeners();

				// once() registers a callback that is removed after the first connect, apart from
				// connectHandler, which stays bound for every connect.
				socket.connect().once("connect", args -> dispatchConnectedToUi(activity, listener, args));

			} else if (listener != null) {
				// Already connected: the callback runs at once on the caller's thread, not posted
				// to the UI thread.
				listener.onConnected();
			}

		} else  {
			// The first connect, or the first after disconnect(), builds a new socket with current
			// prefs and config.
			socket = createSocket();
			bindSocketListeners();

			socket.connect().once("connect", args -> dispatchConnected(activity, listener, args));
		}

	}

	private static void notifyConnectedDirect(ConnectListener listener) {
		if (listener != null) {
			listener.onConnected();
		}
	}

	/**
	 * Posts the callback to the UI thread only if the activity is still alive; otherwise the
	 * callback is dropped.
	 */
	private static void dispatchConnected(Activity activity, ConnectListener listener, Object[] args) {
		if (ViewUtils.isActivityAlive(activity)) {
			activity.runOnUiThread(() -> notifyConnectedDirect(listener));
		}
	}

	private static void dispatchConnectedToUi(Activity activity, ConnectListener listener, Object[] args) {
		if (ViewUtils.isActivityAlive(activity)) {
			activity.runOnUiThread(() -> notifyConnected(listener));
		}
	}

	/**
	 * Handlers are unbound before close, so a deliberate close does not send onDisconnect to
	 * connection listeners. With clearListeners false, registered listeners stay and receive
	 * events from the next socket.
	 */
	public void disconnect(boolean clearListeners) {
		if (socket != null) {
			unbindSocketListeners();
			if (clearListeners) {
				this.clearListeners();
			}
			socket.close();
			socket = null;
		}
		DebugLog.debug(TAG, "Socket disconnect called");
	}
	
	/**
	 * Removes whatever is under the key, without checking which listener it is.
	 */
	public void removeConnectionListenerByKey(String key) {
		connectionListeners.remove(key);
	}
	
	/**
	 * Removes the entry only if the key still maps to this exact instance, so a newer listener
	 * registered under the same key is left in place. The other boolean remove methods follow the
	 * same rule.
	 */
	public boolean removeConnectionListener(String key, ConnectionListener listener) {
		
		if (listener == connectionListeners.get(key)) {
			connectionListeners.remove(key);
			return true;
		}
		
		return false;
	}
	
	public boolean removeErrorListener(String key, ErrorListener listener) {
		
		if (listener == errorListeners.get(key)) {
			errorListeners.remove( key );
			return true;
		}
		
		return false;
	}

	public boolean removeServerMessageListener(String key, ServerMessageListener listener) {
		
		if (listener == serverMessageListeners.get(key)) {
			serverMessageListeners.remove( key );
			return true;
		}
		
		return false;
	}
	
	public boolean removeSettingsListener(String key, SettingsListener listener) {
		
		if (listener == settingsListeners.get(key)) {
			settingsListeners.remove( key );
			return true;
		}
		
		return false;
	}
	
	public void removeChallengeListenerByKey(String key) {
		challengeListeners.remove(key);
	}
	
	public boolean removeChallengeListener(String key, ChallengeListener listener) {
		
		if (listener == challengeListeners.get(key)) {
			challengeListeners.remove(key);
			return true;
		}
		
		return false;
	}
	
	public void removeAnswerListenerByKey(String key) {
		answerListeners.remove(key);
	}
	
	public boolean removeMatchStateListener(String key, MatchStateListener listener) {
		
		if (listener == matchStateListeners.get(key)) {
			matchStateListeners.remove(key);
			return true;
		}
		
		return false;
	}
	
	public void removeMatchRoomListenerByKey(String key) {
		matchRoomListeners.remove(key);
	}
	
	public void removeMatchUpdateListenerByKey(String key) {
		matchUpdateListeners.remove(key);
	}

	public void removeOpponentStatusListenerByKey(String key) {	opponentStatusListeners.remove( key ); }

	/**
	 * May return null; SocketEmitter checks for that before sending.
	 */
	public Socket getSocket() {
		return socket;
	}

	/**
	 * Event names must match what the server emits; an event with no entry here is ignored.
	 */
	private void bindSocketListeners() {

		socket.on("connect", connectHandler);
		socket.on("disconnect", disconnectHandler);
		socket.on("connect_error", connectErrorHandler);
		socket.on("settings", settingsHandler);
		socket.on("challengeRequestCreated", challengeRequestHandler);
		socket.on("matchInvite", matchInviteHandler);
		socket.on("matchUpdated", matchUpdatedHandler);
		socket.on("matchExpired", matchExpiredHandler);
		socket.on("matchFinished", matchFinishedHandler);
		socket.on("opponentStatusUpdated", opponentStatusHandler);
		socket.on("loadingProgress", loadingProgressHandler);
		socket.on("matchJoined", matchJoinedHandler);
		socket.on("matchNotJoined", matchNotJoinedHandler);
		socket.on("matchCancelled", matchCancelledHandler);
		socket.on("opponentJoined", opponentJoinedHandler);
		socket.on("opponentBusy", opponentBusyHandler);
		socket.on("matchRejected", matchRejectedHandler);
		socket.on("startLoading", startLoadingHandler);
		socket.on("startGame", startGameHandler);
		socket.on("answerResult", answerResultHandler);
		socket.on("opponentAnswered", opponentAnsweredHandler);
		socket.on("nextRound", nextRoundHandler);
		socket.on("endGame", endGameHandler);
		socket.on("serverError", serverErrorHandler);
		socket.on("serverMessage", serverMessageHandler);

	}

	/**
	 * off() matches by instance, so it must be given the same handler objects that
	 * bindSocketListeners passed to on().
	 */
	private void unbindSocketListeners() {
		socket.off("connect", connectHandler);
		socket.off("disconnect", disconnectHandler);
		socket.off("connect_error", connectErrorHandler);
		socket.off("settings", settingsHandler);
		socket.off("challengeRequestCreated", challengeRequestHandler);
		socket.off("matchInvite", matchInviteHandler);
		socket.off("matchUpdated", matchUpdatedHandler);
		socket.off("matchExpired", matchExpiredHandler);
		socket.off("matchFinished", matchFinishedHandler);
		socket.off("opponentStatusUpdated", opponentStatusHandler);
		socket.off("loadingProgress", loadingProgressHandler);
		socket.off("matchJoined", matchJoinedHandler);
		socket.off("matchNotJoined", matchNotJoinedHandler);
		socket.off("matchCancelled", matchCancelledHandler);
		socket.off("opponentJoined", opponentJoinedHandler);
		socket.off("opponentBusy", opponentBusyHandler);
		socket.off("matchRejected", matchRejectedHandler);
		socket.off("startLoading", startLoadingHandler);
		socket.off("startGame", startGameHandler);
		socket.off("answerResult", answerResultHandler);
		socket.off("opponentAnswered", opponentAnsweredHandler);
		socket.off("nextRound", nextRoundHandler);
		socket.off("endGame", endGameHandler);
		socket.off("serverError", serverErrorHandler);
		socket.off("serverMessage", serverMessageHandler);
	}

	/**
	 * Each method reference is created once when the instance is built and kept in a field,
	 * because a fresh this::method would be a new object that off() could not match.
	 */
	private Emitter.Listener connectHandler = this::onConnected3;
	private Emitter.Listener disconnectHandler = this::onDisconnect;
	private Emitter.Listener connectErrorHandler = this::onConnectError;
	private Emitter.Listener settingsHandler = this::onGameSettingsLoaded;
	private Emitter.Listener challengeRequestHandler = this::onChallengeRequestCreated;
	private Emitter.Listener matchInviteHandler = this::onMatchInvite;
	private Emitter.Listener matchRejectedHandler = this::onMatchRejected;
	private Emitter.Listener matchUpdatedHandler = this::onMatchUpdated;
	private Emitter.Listener matchExpiredHandler = this::onMatchExpired;
	private Emitter.Listener matchFinishedHandler = this::onMatchFinished;
	private Emitter.Listener opponentStatusHandler = this::onOpponentStatusUpdated;
	private Emitter.Listener matchJoinedHandler = this::onMatchJoined;
	private Emitter.Listener matchNotJoinedHandler = this::onMatchNotJoined;
	private Emitter.Listener startLoadingHandler = this::onStartLoading;
	private Emitter.Listener loadingProgressHandler = this::onLoadingProgress;
	private Emitter.Listener startGameHandler = this::onStartGame;
	private Emitter.Listener matchCancelledHandler = this::onMatchCancelled;

	private Emitter.Listener opponentJoinedHandler = this::onOpponentJoined;
	private Emitter.Listener opponentBusyHandler = this::onOpponentBusy;
	private Emitter.Listener answerResultHandler = this::onAnswerResult;
	private Emitter.Listener opponentAnsweredHandler = this::onOpponentAnswered;
	private Emitter.Listener nextRoundHandler = this::onNextRound;
	private Emitter.Listener endGameHandler = this::onEndGame;
	private Emitter.Listener serverErrorHandler = this::onServerError;
	private Emitter.Listener serverMessageHandler = this::onServerMessage;

	/**
	 * Forwards the raw socket arguments to every connection listener, on each connect that this
	 * handler is bound for.
	 */
	private void onConnected3(Object[] args) {
		DebugLog.debug(TAG, "onConnected:");
		for (ConnectionListener listener : connectionListeners.values()) {
			listener.onConnect(args);
		}
	}

	private void onDisconnect(Object[] args) {
		// Reads args[0] for the log, so it expects the disconnect event to carry at least one
		// argument, such as a reason.
		DebugLog.debug(TAG, "onDisconnect: "+args[0].toString());
		for (ConnectionListener listener : connectionListeners.values()) {
			listener.onDisconnect(args);
		}
	}

	private void onConnectError(Object[] args) {
		DebugLog.debug(TAG, "onConnect Error: "+args[0].toString());
		for (ErrorListener listener : errorListeners.values()) {
			listener.onConnectError(args);
		}
	}

	/**
	 * Pattern shared by the typed handlers below: args[0] is turned into a string, GsonUtils
	 * parses it into the model class, and a null result means no listener is called.
	 */
	private void onGameSettingsLoaded(Object[] args) {
		DebugLog.debug(TAG, "onGameSettingsLoaded: "+args[0].toString());
		SettingsObject settingsObject = GsonUtils.fromJson(args[0].toString(), SettingsObject.class);
		if(settingsObject != null) {
			for (SettingsListener listener : settingsListeners.values()) {
				listener.onSettingsLoaded(settingsObject);
			}
		}

	}

	private void onChallengeRequestCreated(Object[] args) {
		DebugLog.debug(TAG, "onChallengeRequestCreated data: "+args[0].toString());
		ChallengeRequestObject challengeRequestObject = GsonUtils.fromJson(args[0].toString(), ChallengeRequestObject.class);
		if(challengeRequestObject != null) {
			for (ChallengeListener listener : challengeListeners.values()) {
				listener.onChallengeRequestCreated(challengeRequestObject);
			}
		}
	}

	/**
	 * Invites, rejections, cancellations, finishes and opponent joins all go to match-state
	 * listeners, each through its own callback.
	 */
	private void onMatchInvite(Object[] args) {
		DebugLog.debug(TAG, "onMatchInvite: "+args[0].toString());
		MatchInviteObject matchInviteObject = GsonUtils.fromJson(args[0].toString(), MatchInviteObject.class);
		if(matchInviteObject != null) {
			for (MatchStateListener listener : matchStateListeners.values()) {
				listener.onMatchInvite(matchInviteObject);
			}
		}
	}

	private void onMatchRejected(Object[] args) {
		DebugLog.debug(TAG, "onMatchRejected data: "+args[0].toString());
		MatchCancelObject matchRejected = GsonUtils.fromJson(args[0].toString(), MatchCancelObject.class);
		if(matchRejected != null) {
			for (MatchStateListener listener : matchStateListeners.values()) {
				listener.onMatchRejected(matchRejected);
			}
		}
	}

	private void onMatchUpdated(Object[] args) {
		DebugLog.debug(TAG, "onMatchUpdated: "+args[0].toString());
		MatchUpdatedObject matchUpdatedObject = GsonUtils.fromJson(args[0].toString(), MatchUpdatedObject.class);
		if(matchUpdatedObject != null) {
			for (MatchUpdateListener listener : matchUpdateListeners.values()) {
				listener.onMatchUpdated(matchUpdatedObject);
			}
		}
	}

	/**
	 * Parsed with org.json rather than Gson; if matchId is missing or the text is not JSON,
	 * getString throws, the stack trace is printed and no listener is called.
	 */
	private void onMatchExpired(Object [] args) {
		DebugLog.debug(TAG, "onMatchExpired: "+args[0].toString());
		try {
			JSONObject jsonObject = new JSONObject(args[0].toString());
			String matchId = jsonObject.getString("matchId");
			for (MatchUpdateListener listener : matchUpdateListeners.values()) {
				listener.onMatchExpired(matchId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void onMatchFinished(Object[] args) {
		DebugLog.debug(TAG, "onMatchFinished: "+args[0].toString());
		MatchFinishedObject matchFinished = GsonUtils.fromJson(args[0].toString(), MatchFinishedObject.class);
		if(matchFinished != null) {
			for (MatchStateListener listener : matchStateListeners.values()) {
				listener.onMatchFinished(matchFinished);
			}
		}
	}

	private void onOpponentStatusUpdated(Object[] args) {
		DebugLog.debug(TAG, "onOpponentStatusUpdated: "+args[0].toString());
		StatusObject statusObject = GsonUtils.fromJson(args[0].toString(), StatusObject.class);
		if(statusObject != null) {
			for (OpponentStatusListener listener : opponentStatusListeners.values()) {
				listener.onOpponentStatusUpdated(statusObject);
			}
		}
	}

	/**
	 * Joined, not joined, loading, progress, game start and opponent busy all go to match-room
	 * listeners.
	 */
	private void onMatchJoined(Object[] args) {
		DebugLog.debug(TAG, "onMatchJoined data: "+args[0].toString());
		MatchJoinedObject matchJoined = GsonUtils.fromJson(args[0].toString(), MatchJoinedObject.class);
		if(matchJoined != null) {
			for (MatchRoomListener listener : matchRoomListeners.values()) {
				listener.onMatchJoined(matchJoined);
			}
		}
	}

	private void onMatchNotJoined(Object[] args) {
		DebugLog.debug(TAG, "onMatchNotJoined data: "+args[0].toString());
		MatchNotJoinedObject matchNotJoined = GsonUtils.fromJson(args[0].toString(), MatchNotJoinedObject.class);
		if(matchNotJoined != null) {
			for (MatchRoomListener listener : matchRoomListeners.values()) {
				listener.onMatchNotJoined(matchNotJoined);
			}
		}
	}

	private void onStartLoading(Object[] args) {
		DebugLog.debug(TAG, "onStartLoading " + args[0]);
		LoadingObject startLoad = GsonUtils.fromJson(args[0].toString(), LoadingObject.class);
		if(startLoad != null) {
			for (MatchRoomListener listener : matchRoomListeners.values()) {
				listener.onStartLoading(startLoad);
			}
		}
	}

	/**
	 * The only handler that passes the raw arguments on, so each listener must parse the progress
	 * payload itself.
	 */
	private void onLoadingProgress(Object[] args) {
		DebugLog.debug(TAG, "onLoadingProgress data: "+args[0].toString());
		for (MatchRoomListener listener : matchRoomListeners.values()) {
			listener.onLoadingProgress(args);
		}
	}

	private void onStartGame(Object[] args) {
		DebugLog.debug(TAG, "onStartGame data: "+args[0].toString());
		RoundObject roundObject = GsonUtils.fromJson(args[0].toString(), RoundObject.class);
		if(roundObject != null) {
			for (MatchRoomListener listener : matchRoomListeners.values()) {
				listener.onStartGame(roundObject);
			}
		}
	}

	private void onMatchCancelled(Object[] args) {
		DebugLog.debug(TAG, "onMatchCancelled data: "+args[0]);
		MatchCancelObject matchCancelled = GsonUtils.fromJson(args[0].toString(), MatchCancelObject.class);
		if(matchCancelled != null) {
			for (MatchStateListener listener : matchStateListeners.values()) {
				listener.onMatchCancelled(matchCancelled);
			}
		}
	}

	private void onOpponentJoined(Object[] args) {
		DebugLog.debug(TAG, "onOpponentJoined data: "+args[0].toString());
		OpponentJoinedObject opponentJoined = GsonUtils.fromJson(args[0].toString(), OpponentJoinedObject.class);
		if(opponentJoined != null) {
			for (MatchStateListener listener : matchStateListeners.values()) {
				listener.onOpponentJoined(opponentJoined);
			}
		}
		
	}

	private void onOpponentBusy(Object[] args) {
		DebugLog.debug(TAG, "onOpponentBusy data: "+args[0].toString());
		OpponentBusyObject opponentBusy = GsonUtils.fromJson(args[0].toString(), OpponentBusyObject.class);
		if(opponentBusy != null) {
			for (MatchRoomListener listener : matchRoomListeners.values()) {
				listener.onOpponentBusy(opponentBusy);
			}
		}
	}

	/**
	 * Answer results, opponent answers, next rounds and game end go to answer listeners.
	 */
	private void onAnswerResult(Object[] args) {
		DebugLog.debug(TAG, "onAnswerResult data: "+args[0].toString());
		AnsResultObject ansResult = GsonUtils.fromJson(args[0].toString(), AnsResultObject.class);
		if(ansResult != null) {
			for (AnswerListener listener : answerListeners.values()) {
				listener.onAnswerResult(ansResult);
			}
		}
	}

	private void onOpponentAnswered(Object[] args) {
		DebugLog.debug(TAG, "onOpponentAnswered data: "+args[0].toString());
		OppAnsObject ansResult = GsonUtils.fromJson(args[0].toString(), OppAnsObject.class);
		if(ansResult != null) {
			for (AnswerListener listener : answerListeners.values()) {
				listener.onOpponentAnswered(ansResult);
			}
		}
	}

	private void onNextRound(Object[] args) {
		DebugLog.debug(TAG, "onNextRound data: "+args[0].toString());
		RoundObject roundCreated = GsonUtils.fromJson(args[0].toString(), RoundObject.class);
		if(roundCreated != null) {
			for (AnswerListener listener : answerListeners.values()) {
				listener.onNextRound(roundCreated);
			}
		}
	}

	/**
	 * Same payload type as matchFinished, but it reaches answer listeners through onEndGame, not
	 * match-state listeners.
	 */
	private void onEndGame(Object[] args) {
		DebugLog.debug(TAG, "onEndGame data: "+args[0].toString());
		MatchFinishedObject matchFinished = GsonUtils.fromJson(args[0].toString(), MatchFinishedObject.class);
		if(matchFinished != null) {
			for (AnswerListener listener : answerListeners.values()) {
				listener.onEndGame(matchFinished);
			}
		}
	}

	/**
	 * Logged at error level; after the error listeners run, the error is also sent to Crashlytics
	 * as a non-fatal exception wrapping error.toString().
	 */
	private void onServerError(Object[] args) {
        DebugLog.logError(TAG, "onServerError data: "+args[0].toString());
		
		com.telvevel.logocore.models.Error error = GsonUtils.fromJson(args[0].toString(), com.telvevel.logocore.models.Error.class);
		if(error != null) {
			for (ErrorListener listener : errorListeners.values()) {
				listener.onServerError(error);
			}
			FirebaseCrashlytics.getInstance().recordException(new IllegalAccessException(error.toString()));
		}
		
	}

	private void onServerMessage(Object[] args) {
        // Logged at error level like server errors, but not reported to Crashlytics.
        DebugLog.logError(TAG, "onServerMessage data: "+args[0].toString());
		
		ServerMessage serverMessage = GsonUtils.fromJson(args[0].toString(), ServerMessage.class);
		if(serverMessage != null) {
			for (ServerMessageListener listener : serverMessageListeners.values()) {
				listener.onServerMessage(serverMessage);
			}
		}
		
	}

}

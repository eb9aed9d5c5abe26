/*
 * Keeps the single app-wide player record: identity fields, the hint balance with its earned and
 * spent totals, single- and multiplayer stats, and a multiplayer state that is left out of JSON.
 * getInstance loads the record from AppPrefs once and falls back to a new User. Most mutators then
 * save through saveUserInPref and announce the change on RxBus. Each solved logo goes through
 * updateLogoSolveStats, which bumps the counters for the current mode and may call awardHints;
 * updateFrom merges another User record into this one.
 */
package com.telvevel.logocore.models.user;

import app.core.GsonUtils;

import ads.manager.AdManager;

import app.util.AppEvent;
import app.util.AppPrefs;
import app.util.CrashlyticsHelper;
import app.util.DebugLog;
import app.util.RxBus;

import app.fragments.MPPlayFragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telvevel.logocore.models.Game;
import com.telvevel.logocore.models.config.ConfigManager;
import com.telvevel.logocore.models.types.Logo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public static final String DEFAULT_ID = "default";
	public static final String KEY_PREVIOUS_STATE = "previous_state";
	public static final String KEY_NEW_STATE = "new_state";

	public static final int SIGNIFICANT_VALUE_SCORE = 1;
	public static final int SIGNIFICANT_VALUE_SOLVED = 2;



	public enum MPUserState {
		IDLE,
		IN_MATCH_MAKING,
		IN_GAME,
		ON_RESULT,
		ON_RESULT_CLOSE,
	}



	private static User instance;

	private String id = DEFAULT_ID;
	private String facebookUserId;
	private String googleUserId;
	private String secret;
	private String email;
	private String name;
	private String firstName;
	private String picture;
	private String language;
	private String country;

	private int level = 1;
	private int hints;
	private int hintsSpent;
	private int hintsEarned;

	@GsonUtils.ExcludeFromJson
	private MPUserState mpUserState = MPUserState.IDLE;

	private SPStats spStats = new SPStats();
	private MPStats mpStats = new MPStats();


	/**
	 * A new record counts its configured starting hints as earned, so the balance equals earned
	 * minus spent until setHints or updateFrom overwrites it.
	 */
	public User() {
		hints = ConfigManager.getInstance().getStartHintsCount();

		incrementHintsEarned(hints);
	}

	public static User getInstance() {
		// AppPrefs is read only while no instance is cached; reset swaps in a new cached instance.
		if (instance == null) {
			instance = AppPrefs.getUser();

			if (instance == null) {
				instance = new User();
			}
		}

		return instance;
	}

	public void awardHints(int value) {
		// Zero or negative amounts return early, with no event and no save.
		if (value <= 0) {
			return;
		}

		DebugLog.debug(AdManager.TAG, "Hints Awarded: " + value);

		hints += value;

		incrementHintsEarned(value);

		// report suspiciously large awards
		if (value > 10000) {
			// The user's custom keys are attached before the exception is recorded so that the
			// report carries them; the award itself still goes through.
			CrashlyticsHelper.setUserCustomKeys(this);

			String errMsg = "Award Hints Error: Award amount is too large: Hints: " + value;
			FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException(errMsg));
		}

		RxBus.post(AppEvent.HINTS_EARNED.setPayload(value));

		saveUserInPref();
	}

	public void deductHints(int value, String reason) {

		hints -= value;

		incrementHintsSpent(value);

		RxBus.post(AppEvent.HINTS_DEDUCTED.setPayload(new HashMap<String, Object>() {{
			put("hints", value);
			put("source", reason);
		}}));

		saveUserInPref();
	}

	public void dispatchUserUpdated() {
		RxBus.post(AppEvent.USER_UPDATED);
	}

	public String getCountry() {
		return country;
	}

	public String getEmail() {
		return email;
	}

	public String getFacebookUserId() {
		return facebookUserId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getGoogleUserId() {
		return googleUserId;
	}

	public int getHints() {
		return hints;
	}

	public int getHintsEarned() {
		return hintsEarned;
	}

	public int getHintsSpent() {
		return hintsSpent;
	}

	public String getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public int getLevel() {
		return level;
	}

	public MPStats getMpStats() {
		return mpStats;
	}

	public MPUserState getMpUserState() {
		return mpUserState;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public String getSecret() {
		return secret;
	}

	public SPStats getSpStats() {
		return spStats;
	}

	public void incrementHintsEarned(int value) {
		hintsEarned += value;
	}

	public void incrementHintsSpent(int value) {
		hintsSpent += value;
	}

	public void init() {
		dispatchUserUpdated();
	}

	/**
	 * Replaces the shared instance with a fresh default record and saves it; the object reset was
	 * called on is no longer what getInstance returns.
	 */
	public void reset() {
		instance = new User();

		instance.saveUserInPref();
	}

	public void saveUserInPref() {
		AppPrefs.saveUser(this);
	}

	public void setHints(int hints) {
		this.hints = hints;
	}

	public void setMpUserState(MPUserState state) {
		final MPUserState previousState = mpUserState;

		// Setting the current state again returns early, so no duplicate change event fires; the
		// state is never saved to prefs here.
		if (previousState == state) {
			return;
		}

		DebugLog.info(MPPlayFragment.TAG, "User state changed: Previous state: " + previousState + " New State: " + state);

		mpUserState = state;

		RxBus.post(AppEvent.MP_USER_STATE_CHANGED.setPayload(new HashMap<String, MPUserState>() {{
			put(KEY_PREVIOUS_STATE, previousState);
			put(KEY_NEW_STATE, state);
		}}));
	}

	public JSONObject toJsonObject() {
		// Serializes the shared instance rather than the receiver, so mpUserState is left out;
		// returns null when the Gson output can't be parsed.
		String jsonString = GsonUtils.toJson(instance);

		try {
			return new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	public void updateFrom(User user) {
		this.id = user.getId();
		this.facebookUserId = user.getFacebookUserId();
		this.googleUserId = user.getGoogleUserId();
		this.secret = user.getSecret();
		this.email = user.getEmail();
		this.name = user.getName();
		this.firstName = user.getFirstName();
		this.picture = user.getPicture();
		this.language = user.getLanguage();
		this.country = user.getCountry();
		this.level = user.getLevel();

		// Hint fields are copied together only when the incoming record has earned or spent more.
		// With local earned 20, spent 5, incoming earned 25, spent 5 takes the incoming balance,
		// while incoming 15 and 5 keeps the local one. Identity fields and stats are always
		// overwritten.
		if (user.getHintsEarned() > hintsEarned || user.getHintsSpent() > hintsSpent) {
			this.hints = user.getHints();
			this.hintsSpent = user.getHintsSpent();
			this.hintsEarned = user.getHintsEarned();
		}

		this.spStats = user.getSpStats();
		this.mpStats = user.getMpStats();

		saveUserInPref();
	}

	public void updateLogoSolveStats(Logo logo) {
		// Cleared first so the logo reads 0 unless this solve triggers an award.
		logo.setAwardedHintsAmount(0);

        if (ConfigManager.getInstance().isMultipleChoiceMode()) {
            spStats.incrementMcLogosSolved();

            // Awards on every awardHintEvery-th multiple-choice solve: with a value of 5, the 10th
            // solve gives 10 % 5 == 0. A used reveal or an earlier award on this logo skips the
            // award, and only the reveal flag is cleared.
            if (spStats.getMcLogosSolved() % ConfigManager.getInstance().getAwardHintEvery() == 0) {
                if (logo.isRevealUsed() || logo.isHintsAwarded()) {
                    logo.setRevealUsed(false);
                } else {
                    awardHints(ConfigManager.getInstance().getAwardHintAmount());
                    logo.setAwardedHintsAmount(ConfigManager.getInstance().getAwardHintAmount());
                    logo.setHintsAwarded();
                }
            }
        } else {
            spStats.incrementScore(logo.getRating());
            // calculate user level, from the score with this logo's rating
            int temp_level = Game.user_levels.calcUserLevel(spStats.getScore(), spStats.getLevel());

            spStats.incrementLogosSolved(1);
            spStats.setLevel(temp_level);

            // Same cadence, counted on logosSolved, but only a used reveal blocks the award. This
            // branch alone also posts USER_UPDATED and updates the daily puzzle before the save.
            if (spStats.getLogosSolved() % ConfigManager.getInstance().getAwardHintEvery() == 0) {
                if (logo.isRevealUsed()) {
                    logo.setRevealUsed(false);
                } else {
                    awardHints(ConfigManager.getInstance().getAwardHintAmount());
                    logo.setAwardedHintsAmount(ConfigManager.getInstance().getAwardHintAmount());
                }
            }


            RxBus.post(AppEvent.USER_UPDATED);

            Game.daily_puzzle.update();
        }

        saveUserInPref();
	}

	public void updatePackCompleteStatsMC(int logosSolved) {
        // reset score and level
        spStats.setScore(0);
        spStats.setLevel(1);

        // Adds the pack's newly solved logos to the running total, while score and level restart
        // at 0 and 1.
        spStats.setLogosSolved(spStats.getLogosSolved() + logosSolved);

        saveUserInPref();

        RxBus.post(AppEvent.USER_UPDATED);

        Game.daily_puzzle.update();
	}

	public interface UserDataListener {
		void onUserChanged();
	}
}

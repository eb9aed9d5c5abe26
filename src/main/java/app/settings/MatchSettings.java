/*
 * Holds the server's match numbers in one eagerly made instance. Setters store the values as they
 * arrive, and getters expose them under the names the match screen uses. Every value is 0 until
 * its setter runs.
 */
package app.settings;

/**
 * Match timing and scoring as the server last sent them in "settings" (times in seconds). The
 * match screen reads them when it starts a match.
 */
public class MatchSettings {

    private static final MatchSettings instance = new MatchSettings();

    private int roundTime;
    private int roundTransitionTime;
    private int answerDisplayTime;
    private int roundMaxScore;

    private MatchSettings() {}

    public static MatchSettings getInstance() {
        return instance;
    }

    /**
     * Read back through getQuestionTimeSeconds.
     */
    public void setRoundTime(int roundTime) {
        this.roundTime = roundTime;
    }

    /**
     * Read back through getRoundTimeSeconds, not getRoundDelaySeconds.
     */
    public void setRoundTransitionTime(int roundTransitionTime) {
        this.roundTransitionTime = roundTransitionTime;
    }

    /**
     * Read back through getRoundDelaySeconds.
     */
    public void setAnswerDisplayTime(int answerDisplayTime) {
        this.answerDisplayTime = answerDisplayTime;
    }

    /**
     * Read back through getMaxPointsPerLogo.
     */
    public void setRoundMaxScore(int roundMaxScore) {
        this.roundMaxScore = roundMaxScore;
    }

    /** The most points one logo can give. */
    public int getMaxPointsPerLogo() {
        return roundMaxScore;
    }

    /** The time to answer one question. */
    public int getQuestionTimeSeconds() {
        return roundTime;
    }

    /** How long the answer stays on screen before the next round or the result. */
    public int getRoundDelaySeconds() {
        return answerDisplayTime;
    }

    /** The pause between two questions, in which the round info is shown. */
    public int getRoundTimeSeconds() {
        return roundTransitionTime;
    }
}

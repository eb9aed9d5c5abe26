/*
 * Records one opponent answer: who answered, the answer as an int, whether it was correct and the
 * points earned.
 */
package com.telvevel.logocore.models.socket;

public class OppAnsObject {

    private int answer;
    private String playerId;
    private int points;
    private boolean result;

    /**
     * The getter for result is named correctResult rather than isResult, and it returns the flag
     * unchanged. The flag is false until set.
     */
    public boolean correctResult() {
        return result;
    }

    public int getAnswer() {
        return answer;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPoints() {
        return points;
    }

    public void setAnswer(int value) {
        answer = value;
    }

    public void setPlayerId(String value) {
        playerId = value;
    }

    public void setPoints(int value) {
        points = value;
    }

    public void setResult(boolean value) {
        result = value;
    }

    @Override
    public String toString() {
        // Labels playerId as id in the output.
        return "OppAnsObject{" +
                "id='" + playerId + '\'' +
                ", result=" + result +
                ", answer=" + answer +
                ", points=" + points +
                '}';
    }
}

/*
 * Records the answer and hints for one logo within a multiple-choice attempt, where the answer
 * code tells correct, which wrong option, or unanswered.
 */
package com.telvevel.logocore.models.sync;

import app.util.DebugLog;

public class MCLogoData
{
    public static final int ANSWER_CORRECT = 0;
    public static final int ANSWER_INCORRECT_OPTION_1 = 1;
    public static final int ANSWER_INCORRECT_OPTION_2 = 2;
    public static final int ANSWER_INCORRECT_OPTION_3 = 3;
    public static final int ANSWER_INCORRECT_OPTION_UNKNOWN = -1;
    /**
     * Marks a logo not yet answered; it lies outside the other answer codes, so isSolved can test
     * for it alone.
     */
    public static final int ANSWER_NONE = -10;

    public static final int DUMMY_LOGO_ID = -1;

    private int answer;//0 - correct, 1-3 - incorrect option, -1 - unknown incorrect option
    private int hints;
    private int id;

    public MCLogoData(int id)
    {
        this.id = id;
        answer = ANSWER_NONE;
        hints = 0;
    }

    public MCLogoData(int id, int answer)
    {
        this.id = id;
        this.answer = answer;
        hints = 0;
    }

    public int getAnswer()
    {
        return answer;
    }

    public int getHints()
    {
        return hints;
    }

    public int getId()
    {
        return id;
    }

    public boolean isCorrect()
    {
        return answer == ANSWER_CORRECT;
    }

    /**
     * Any stored code other than ANSWER_NONE counts, including the unknown incorrect option -1.
     */
    public boolean isSolved()
    {
        return answer != ANSWER_NONE;
    }

    /**
     * ANSWER_NONE is rejected with a logged error, so setAnswer cannot return a record to
     * unanswered; the two-argument constructor does accept it.
     */
    public void setAnswer(int answer)
    {
        if (answer == ANSWER_NONE)
        {
            DebugLog.logError(GameData.TAG, "Invalid answer! Answer index can not be " + ANSWER_NONE);
            return;
        }
        this.answer = answer;
    }

    public void setHints(int hints)
    {
        this.hints = hints;
    }

    public void setId(int id)
    {
        this.id = id;
    }
}

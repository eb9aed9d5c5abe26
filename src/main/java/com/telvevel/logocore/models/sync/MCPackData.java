/*
 * Per-pack multiple-choice record pairing the attempt in play with the best one kept so far and a
 * count of attempts, from which retakes are derived.
 */
package com.telvevel.logocore.models.sync;

public class MCPackData
{
    private BestAttempt bestAttempt;
    private CurrentAttempt currentAttempt;
    private int attempts;
    private int id;

    public MCPackData(int packId)
    {
        id = packId;
    }

    /**
     * Use this rather than the constructor, which leaves attempts at 0 (retakes -1) and the
     * current attempt null.
     */
    public static MCPackData create(int packId)
    {
        MCPackData packData = new MCPackData(packId);
        packData.setAttempts(1);
        packData.setCurrentAttempt(new CurrentAttempt());

        return packData;
    }

    public int getAttempts()
    {
        return attempts;
    }

    public BestAttempt getBestAttempt()
    {
        return bestAttempt;
    }

    public CurrentAttempt getCurrentAttempt()
    {
        return currentAttempt;
    }

    public int getId()
    {
        return id;
    }

    public int getRetakes()
    {
        return attempts - 1;
    }

    public void incrementAttempts()
    {
        attempts++;
    }

    public void setAttempts(int attempts)
    {
        this.attempts = attempts;
    }

    public void setBestAttempt(BestAttempt bestAttempt)
    {
        this.bestAttempt = bestAttempt;
    }

    public void setCurrentAttempt(CurrentAttempt currentAttempt)
    {
        this.currentAttempt = currentAttempt;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Replaces the best only when none exists or the current result is strictly higher, so a tie
     * keeps the old best; an unfinished current attempt scores 0 in this test. The counts are
     * copied into a fresh BestAttempt.
     */
    public boolean updateBestAttempt()
    {
        boolean tookBestValue = false;

        if (bestAttempt == null || currentAttempt.getResult() > bestAttempt.getResult())
        {
            bestAttempt = new BestAttempt();
            bestAttempt.setCorrect(currentAttempt.getCorrect());
            bestAttempt.setIncorrect(currentAttempt.getIncorrect());
            tookBestValue = true;
        }

        return tookBestValue;
    }
}

package com.telvevel.logocore.models.multiplayer;

import a2.c_2;

/**
 * Per-group match counts read from JSON through the c_2 field names.
 */
public class GroupCounts
{
    @c_2("Requests")
    private int requests;

    @c_2("Finished")
    private int finished;

    @c_2("Progress")
    private int progress;


    public int getFinished()
    {
        return finished;
    }

    public int getProgress()
    {
        return progress;
    }

    public int getRequests()
    {
        return requests;
    }

    public void setFinished(int finished)
    {
        this.finished = finished;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public void setRequests(int requests)
    {
        this.requests = requests;
    }
}

/*
 * Holds three counters (requests, finished and in progress) that Gson fills from the capitalized
 * JSON keys, with plain getters and setters.
 */
package com.telvevel.logocore.models.multiplayer;

import com.google.gson.annotations.SerializedName;

public class GroupCounts
{
    @SerializedName("Requests")
    private int requests;

    @SerializedName("Finished")
    private int finished;

    @SerializedName("Progress")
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

/*
 * Holds population statistics for one pack type and turns a player's correct-answer count into a
 * percentile and an estimated rank. The breakdown string is a comma-separated list of player
 * counts, parsed into breakdownArray, where the bucket at index i holds count i+1 as the loop is
 * written. calculateUserRank builds on calculateUserPercentile.
 */
package com.telvevel.logocore.models.types;

import com.google.gson.annotations.SerializedName;

import com.telvevel.logocore.models.config.ConfigManager;

public class PackTypeStats {
    /**
     * Read once from ConfigManager when the class loads; later config changes do not affect it.
     */
    public static final double TOTAL_MULTIPLIER = ConfigManager.getInstance().getUserSampleTotalMultiplier();
    /**
     * Below 100 sampled players the percentile is always reported as 0.
     */
    public static final int PERCENTILE_MINIMUM_TOTAL = 100;

    private int tid = 0;
    private double mean = 0;
    @SerializedName(value = "stdDev", alternate = "std_dev")
    private double standardDeviation = 0;
    private int total = 0;
    @SerializedName("breakdown")
    private String breakDownString;

    private int[] breakdownArray;

    public PackTypeStats(int tid, double mean, double standardDeviation, int total, String breakdown) {
        this.tid = tid;
        this.mean = mean;
        this.standardDeviation = standardDeviation;
        this.total = total;
        this.setBreakdownArray(breakdown);
    }

    private void setBreakdownArray(String breakdownStr) {
        // Non-numeric entries become 0, e.g. "3,x,5" gives [3,0,5]; an empty string yields a
        // single 0 entry.
        String breakdownStrParts[] = breakdownStr.split(",");
        this.breakdownArray = new int[breakdownStrParts.length];

        for (int i = 0; i < breakdownStrParts.length; i++) {
            try {
                breakdownArray[i] = Integer.parseInt(breakdownStrParts[i]);
            } catch(NumberFormatException e) {
                breakdownArray[i] = 0;
            }
        }
    }

    public double calculateUserPercentile(int numberOfCorrectAnswers) {
        if (this.total < PERCENTILE_MINIMUM_TOTAL) {
            return 0;
        }

        if (numberOfCorrectAnswers < 1) {
            return 0;
        }

        if (this.breakdownArray == null) {
            this.setBreakdownArray(this.breakDownString);
        }

        int total = 0;
        // Sums the first n buckets, stopping at the array's end. Breakdown [10,20,30,40], total
        // 200, n=2 gives 30/200×100 = 15.
        for (int i = 0; i < numberOfCorrectAnswers; i++) {
            if (i >= this.breakdownArray.length){
                break; //end the loop
            }
            total += breakdownArray[i];
        }
        return ((total / (double) this.total) * 100);
    }

    public double calculateUserRank(int numberOfCorrectAnswers) {
        double totalMultiplier = TOTAL_MULTIPLIER;

        int total = (int) (this.total* totalMultiplier);

        double percentile = calculateUserPercentile(numberOfCorrectAnswers);
        // Continuing the example with a multiplier of 1.0: 200 − 15% of 200 = 170, rank 171. A
        // percentile of 0 gives rank total+1.
        double lowestRank = total - (percentile / 100 * total);
        return Math.ceil(lowestRank) +1;
    }

    public String getBreakDownString() {
        return breakDownString;
    }

    public double getMean() {
        return mean;
    }

    public double getStandardDeviation() {
        return standardDeviation;
    }

    public int getTid() {
        return tid;
    }

    public int getTotal() {
        return total;
    }
}

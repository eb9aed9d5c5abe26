/*
 * Carries eight multiplayer totals as int counters that are exposed only through getters. Nothing
 * in this class changes them after construction, so a new instance reports zero for every total;
 * User replaces its whole MPStats in updateFrom instead of editing one.
 */
package com.telvevel.logocore.models.user;

public class MPStats {

	private int totalCorrect;
	private int totalLosses;
	private int totalMatches;
	private int totalPoints;
	private int totalSurrenders;
	private int totalTies;
	private int totalWins;
	private int totalWrong;


	public MPStats() {

	}

	public int getTotalCorrect() {
		return this.totalCorrect;
	}

	public int getTotalLosses() {
		return this.totalLosses;
	}

	public int getTotalMatches() {
		return this.totalMatches;
	}

	public int getTotalPoints() {
		return this.totalPoints;
	}

	public int getTotalSurrenders() {
		return this.totalSurrenders;
	}

	public int getTotalTies() {
		return this.totalTies;
	}

	public int getTotalWins() {
		return this.totalWins;
	}

	public int getTotalWrong() {
		return this.totalWrong;
	}

}

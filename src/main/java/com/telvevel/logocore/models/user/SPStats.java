/*
 * Tracks single-player progress: a level, a score and a solved count, plus a multiple-choice
 * solved count and streaks. The increment methods only add; the setters overwrite, as User does
 * when a multiple-choice pack completes.
 */
package com.telvevel.logocore.models.user;

public class SPStats {

	private int level = 1;

	private int logosSolved;
	private int score;
	private int mcLogosSolved;
	private int mcCorrectStreak;
	private int mcLongestCorrectStreak;


	public SPStats() {

	}

	public int getLevel() {
		return level;
	}

	public int getLogosSolved() {
		return logosSolved;
	}

	public int getMcCorrectStreak() {
		return mcCorrectStreak;
	}

	public int getMcLogosSolved() {
		return mcLogosSolved;
	}

	public int getMcLongestCorrectStreak() {
		return mcLongestCorrectStreak;
	}

	public int getScore() {
		return score;
	}

	public void incrementLogosSolved(int value) {
		logosSolved += value;
	}

	public void incrementMcCorrectStreak() {
		mcCorrectStreak++;

		// The longest streak follows the current one upward: at longest 5, a streak of 3 leaves it
		// at 5, and a streak of 6 raises both to 6. resetMcCorrectStreak never lowers it.
		if (mcCorrectStreak > mcLongestCorrectStreak) {
			mcLongestCorrectStreak = mcCorrectStreak;
		}
	}

	public void incrementMcLogosSolved() {
		mcLogosSolved++;
	}

	public void incrementScore(int value) {
		score += value;
	}

	public void resetMcCorrectStreak() {
		mcCorrectStreak = 0;
	}

	public void setLevel(int value) {
		level = value;
	}

	public void setLogosSolved(int value) {
		logosSolved = value;
	}

	public void setScore(int value) {
		score = value;
	}
}

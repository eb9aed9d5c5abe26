/*
 * Keeps a pack's best attempt as two counters set from outside, and derives its percentage score
 * from them.
 */
package com.telvevel.logocore.models.sync;

/**
 * The best completed attempt of a pack: its correct and incorrect counts.
 */
public class BestAttempt
{
	private int correct = 0;
	private int incorrect = 0;

	public int getCorrect()
	{
		return correct;
	}

	/**
	 * Percentage correct, rounded down like CurrentAttempt.getResult; a best attempt is always a
	 * completed one. No answers gives 0.
	 */
	public int getResult()
	{
		int answersCount = correct + incorrect;

		// Guards the division, so no answers gives 0 instead of an ArithmeticException.
		if (answersCount == 0)
		{
			return 0;
		}

		// Integer division rounds down: 7 correct and 2 incorrect give 700 / 9 = 77.
		return (correct * 100) / answersCount;
	}

	public void setCorrect(int correct)
	{
		this.correct = correct;
	}

	public void setIncorrect(int incorrect)
	{
		this.incorrect = incorrect;
	}
}

/*
 * Records one multiple-choice run through a pack: per-logo records in the order played, tallies of
 * correct and incorrect answers, and a completion flag with its time in seconds. Answers and hints
 * go through getCurrentLogo, which treats an unanswered last record as the logo in play.
 * getProgress counts answered records the same way, and completion feeds the percentage result and
 * the retake countdown.
 */
package com.telvevel.logocore.models.sync;

import com.telvevel.logocore.models.config.ConfigManager;

import java.util.concurrent.CopyOnWriteArrayList;

public class CurrentAttempt
{
	public static final String TAG = GameData.TAG;
	
	private int correct = 0;
	private int incorrect = 0;
	private boolean complete = false;
	private long completedAt = 0;
	private CopyOnWriteArrayList<MCLogoData> logos = new CopyOnWriteArrayList<>();
	
	/**
	 * Appends a record only when the list is empty or its last record is answered; otherwise the
	 * unanswered last record is returned and logoId is not consulted.
	 */
	private MCLogoData getCurrentLogo(int logoId)
	{
		if (logos.size() <= getProgress())
		{
			logos.add(new MCLogoData(logoId));
		}
		
		return logos.get(logos.size() - 1);
	}
	
	public long calcRetakeAvailableIn()
	{
		long retakeAvailableIn = 0;
		if (completedAt > 0)
		{
			long now = System.currentTimeMillis() / 1000;
			
			// a completion time in the future is clamped so the retake is available right away
			if (completedAt > now)
			{
				completedAt = now - ConfigManager.getInstance().getPackRetryInterval();
			}
			
			// Seconds left until a retake: 0 if never completed, and negative once the interval
			// has passed. With completedAt 1000, an interval of 600 and now 1300 the result is
			// 300; at now 1700 it is -100.
			retakeAvailableIn = (completedAt + ConfigManager.getInstance().getPackRetryInterval()) - now;
		}
		
		return retakeAvailableIn;
	}
	
	public void checkConsistency(int packLogosCount)
	{
		if (!complete && getProgress() >= packLogosCount)
		{
			reset();
		}
	}
	
	public void clearLogos()
	{
		logos.clear();
	}
	
	public long getCompletedAt()
	{
		return completedAt;
	}
	
	public int getCorrect()
	{
		return correct;
	}
	
	public int getHints(int logoId)
	{
		MCLogoData logoData = getLogoById(logoId);
		return logoData != null ? logoData.getHints() : 0;
	}
	
	public int getIncorrect()
	{
		return incorrect;
	}
	
	public MCLogoData getLogoById(int logoId)
	{
		for (MCLogoData logo : logos)
		{
			if (logo.getId() == logoId)
			{
				return logo;
			}
		}
		return null;
	}
	
	public CopyOnWriteArrayList<MCLogoData> getLogos()
	{
		return logos;
	}
	
	public int getProgress()
	{
		if (logos.size() > 0 && !logos.get(logos.size() - 1).isSolved())
		{
			return logos.size() - 1;
		}
		
		return logos.size();
	}
	
	/**
	 * Percentage of correct answers rounded down, e.g. 7 correct and 3 incorrect give 700 / 10 =
	 * 70; it is 0 before completion or with no answers, which also avoids dividing by zero.
	 */
	public int getResult()
	{
		if (complete)
		{
			int correctCount = correct * 100;
			int answersCount = correct + incorrect;
			
			if (correctCount == 0 && answersCount == 0)
			{
				return 0;
			}
			
			return correctCount / answersCount;
		}
		
		return 0;
	}
	
	public boolean isComplete()
	{
		return complete;
	}
	
	public boolean isLogoSolved(int logoId)
	{
		MCLogoData logoData = getLogoById(logoId);
		return logoData != null && logoData.isSolved();
	}
	
	public boolean isPerfectScore()
	{
		return getResult() >= 100;
	}
	
	public void reset()
	{
		correct = 0;
		incorrect = 0;
		complete = false;
		completedAt = 0;
		// A new list is assigned, so a list obtained earlier from getLogos keeps its old records.
		logos = new CopyOnWriteArrayList<>();
	}
	
	public void saveAnswer(int logoId, int answerIndex)
	{
		MCLogoData logoData = getCurrentLogo(logoId);
		logoData.setAnswer(answerIndex);
		
		if (logoData.isSolved())
		{
			if (answerIndex == 0)
			{
				correct++;
			}
			else
			{
				incorrect++;
			}
		}
	}
	
	public void saveHints(int logoId, int hints)
	{
		MCLogoData logoData = getCurrentLogo(logoId);
		logoData.setHints(hints);
	}
	
	public void setComplete(boolean complete)
	{
		this.complete = complete;
		
		if (complete)
		{
			completedAt = System.currentTimeMillis() / 1000;//save seconds
		}
	}
	
	public void setCompletedAt(long completedAt)
	{
		this.completedAt = completedAt;
	}
	
	public void setCorrect(int correct)
	{
		this.correct = correct;
	}
	
	public void setLogos(CopyOnWriteArrayList<MCLogoData> logos)
	{
		this.logos = logos;
	}
}

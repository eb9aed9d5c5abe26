/*
 * Lazily creates one process-wide holder and, on first use, loads the game data for the mode the
 * configuration selects from app preferences, or starts with empty data when none is stored. Only
 * that mode's field is filled at creation; the other stays null until reset or a setter fills it.
 * Pause, reset and update calls push changes back to preferences with an immediate save.
 */
package com.telvevel.logocore.models.sync;

import app.util.CrashlyticsHelper;
import app.util.AppPrefs;

import com.telvevel.logocore.models.config.ConfigManager;

public class GameData
{
	public static final String TAG = "GameData";

	private static GameData instance;
	
	private KBGameData kbGameData;
	private MCGameData mcGameData;
	
	public static GameData getInstance()
	{
		if (instance == null)
		{
			instance = new GameData();

			if (ConfigManager.getInstance().isMultipleChoiceMode())
			{
				MCGameData gameData = AppPrefs.getMcGameData();

				if (gameData == null)
				{
					gameData = new MCGameData();
				}

				instance.setMCGameData(gameData);
			}
			else
			{
				KBGameData gameData = AppPrefs.getKbGameData();

				if (gameData == null)
				{
					gameData = new KBGameData();
				}

				instance.setKBGameData(gameData);
			}
		}

		return instance;
	}

	public KBGameData getKBGameData() { return kbGameData; }

	public MCGameData getMCGameData() { return mcGameData; }

	public void onPause()
	{
		if (ConfigManager.getInstance().isMultipleChoiceMode())
		{
			mcGameData.saveGameDataInPref(true);
		}
		else
		{
			kbGameData.saveGameDataInPref(true);
		}
	}
	
	/**
	 * Replaces both modes' data, not just the active one, and saves both at once.
	 */
	public void reset()
	{
		CrashlyticsHelper.logMessage(TAG, "Reset");
		
		mcGameData = new MCGameData();
		kbGameData = new KBGameData();
		
		mcGameData.saveGameDataInPref(true);
		kbGameData.saveGameDataInPref(true);
	}

	public void setKBGameData(KBGameData gameData) {
		kbGameData = gameData;
	}

	public void setMCGameData(MCGameData mcGameData) {
		this.mcGameData = mcGameData;
	}

	/**
	 * Merges the incoming logos into the existing ones, whereas updateMCGameData replaces the
	 * whole pack list.
	 */
	public void updateKBGameData(KBGameData kbGameData)
	{
		this.kbGameData.updateFrom(kbGameData);
		this.kbGameData.saveGameDataInPref(true);
	}

	public void updateMCGameData(MCGameData mcGameData)
	{
		this.mcGameData.setPackDataList(mcGameData.getPackDataList());
		this.mcGameData.saveGameDataInPref(true);
	}
}

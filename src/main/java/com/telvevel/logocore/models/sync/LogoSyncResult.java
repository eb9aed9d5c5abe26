/*
 * Holds whether a sync changed data and the last sync time, both fixed at construction.
 */
package com.telvevel.logocore.models.sync;

public class LogoSyncResult
{
	private boolean isDataChanged;
	private int lastSyncTime;
	
	public LogoSyncResult(boolean isDataChanged, int lastSyncTime)
	{
		this.isDataChanged = isDataChanged;
		this.lastSyncTime = lastSyncTime;
	}
	
	public int getLastSyncTime()
	{
		return lastSyncTime;
	}
	
	public boolean isDataChanged()
	{
		return isDataChanged;
	}
}

/*
 * Per-logo progress record whose hints and clues are bit masks, so merging another record ORs them
 * together, and a solved flag set by a merge stays set.
 */
package com.telvevel.logocore.models.sync;

public class KBLogoData
{
	public int clues;
	public int hints;
	public int id;
	public int packId;
	public boolean solved;
	
	public KBLogoData(int id, int packId)
	{
		this.id = id;
		this.packId = packId;
	}
	
	public int getClues()
	{
		return clues;
	}
	
	public int getHints()
	{
		return hints;
	}
	
	public int getId()
	{
		return id;
	}
	
	public int getPackId()
	{
		return packId;
	}
	
	public boolean isSolved()
	{
		return solved;
	}
	
	public void setClues(int clues)
	{
		this.clues = clues;
	}
	
	public void setHints(int hints)
	{
		this.hints = hints;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setPackId(int packId)
	{
		this.packId = packId;
	}
	
	public void setSolved(boolean solved)
	{
		this.solved = solved;
	}
	
	/**
	 * Example: local hints 3 (binary 011) and source hints 6 (binary 110) merge to 7 (binary 111).
	 */
	public void updateFrom(KBLogoData sourceLogoData)
	{
		solved = solved || sourceLogoData.isSolved();
		hints |= sourceLogoData.getHints();
		clues |= sourceLogoData.getClues();
	}
}

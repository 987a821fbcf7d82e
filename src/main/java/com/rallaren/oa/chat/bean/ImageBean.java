/*
 * Mutable holder pairing a folder name with an image count and a top image path, with no logic
 * beyond getters and setters.
 */
package com.rallaren.oa.chat.bean;

public class ImageBean
{
	private String topImagePath;
	private String folderName;
	/**
	 * Stays 0 until setImageCounts is called.
	 */
	private int imageCounts;
	
	public ImageBean()
	{
	}
	
	public String getFolderName()
	{
		return folderName;
	}
	
	public int getImageCounts()
	{
		return imageCounts;
	}
	
	public String getTopImagePath()
	{
		return topImagePath;
	}
	
	public void setFolderName(String folderName)
	{
		this.folderName = folderName;
	}
	
	public void setImageCounts(int imageCounts)
	{
		this.imageCounts = imageCounts;
	}
	
	public void setTopImagePath(String topImagePath)
	{
		this.topImagePath = topImagePath;
	}
	
}

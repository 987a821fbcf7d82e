/*
 * Mutable data holder for five string fields named chs, cht, gif, png and type. They are filled
 * either through the all-argument constructor or one by one through setters.
 */
package com.rallaren.oa.chat.bean;

public class ExpressionBean
{
	private String chs;
	private String cht;
	private String gif;
	private String png;
	private String type;
	
	/**
	 * Leaves every field null until the setters run.
	 */
	public ExpressionBean()
	{
	}
	
	public String getChs()
	{
		return chs;
	}
	
	public String getCht()
	{
		return cht;
	}
	
	public String getGif()
	{
		return gif;
	}
	
	public String getPng()
	{
		return png;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setChs(String chs)
	{
		this.chs = chs;
	}
	
	public void setCht(String cht)
	{
		this.cht = cht;
	}
	
	public void setGif(String gif)
	{
		this.gif = gif;
	}
	
	public void setPng(String png)
	{
		this.png = png;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	/**
	 * Arguments follow field order, and none is checked for null.
	 */
	public ExpressionBean(String chs, String cht, String gif, String png, String type)
	{
		this.chs = chs;
		this.cht = cht;
		this.gif = gif;
		this.png = png;
		this.type = type;
	}
}

/*
 * Holds one option row for FreeAmountAdapter: display text, a selected flag that drives the check
 * icon, and a value string that the adapter does not display.
 */
package com.evvinia.tonglianqianbao.adapter;

public class FreeAmountItem 
{

	private String text = null; 					//文本
	private boolean selected = false; 				//是否选中
	private String value = null;                    //值
	
	public String getText()
	{
		return text;
	}
	public void setText(String text)
	{
		this.text = text;
	}
	public boolean isSelected()
	{
		return selected;
	}
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	public String getValue() 
	{
		return value;
	}

	public void setValue(String value) 
	{
		this.value = value;
	}
	
	
}

/*
 * Holds a parameter's name and value with display texts for each, which the servlets read back
 * from a session list to write param elements.
 */
package com.prirovik.common.www.plugin;

public class SelfParameter{
	private String name;
	private String nameText;
	private String value;
	private String valueText;
	
	/**
	 * The argument order is name, value, nameText, valueText, which differs from the field order.
	 */
	public SelfParameter(String name,String value,String nameText,String valueText){
		this.name =name;
		this.value = value;
		this.nameText =nameText;
		this.valueText = valueText;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getNameText(){
		return this.nameText;
	}
	
	public String getValue(){
		return this.value;
	}
	
	public String getValueText(){
		return this.valueText;
	}
	
	
}

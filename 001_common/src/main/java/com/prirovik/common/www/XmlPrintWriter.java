/*
 * Thin chaining wrapper over a PrintWriter: each append overload prints its value and returns
 * this, so a response can be built as out.append(a).append(b).
 */
package com.prirovik.common.www;

import java.io.PrintWriter;

public class XmlPrintWriter {
	
	private PrintWriter out;
	
	public XmlPrintWriter(PrintWriter out){
		this.out = out;
	}
	
	public XmlPrintWriter append(Object xml){
		out.print(xml);
		return this;
	}
	
	public XmlPrintWriter append(boolean xml){
		out.print(xml);
		return this;
	}
	
	public XmlPrintWriter append(int xml){
		out.print(xml);
		return this;
	}
	
	public XmlPrintWriter append(double xml){
		out.print(xml);
		return this;
	}
	
	public XmlPrintWriter append(long xml){
		out.print(xml);
		return this;
	}
	
	public XmlPrintWriter append(char xml){
		out.print(xml);
		return this;
	}
	
	public XmlPrintWriter append(char[] xml){
		out.print(xml);
		return this;
	}
	
	/**
	 * Only count characters starting at offset are printed; for example offset 2 and count 3 of
	 * "abcdef" prints "cde".
	 */
	public XmlPrintWriter append(char xml[], int offset, int count){
		return append(String.valueOf(xml, offset, count));
	}
	
	public XmlPrintWriter append(String xml){
		out.print(xml);
		return this;
	}
	
	public void println(String xml){
		out.println(xml);
	}
	
	public void flush(){
		out.flush();
	}
	
	public void close(){
		out.close();
	}

}

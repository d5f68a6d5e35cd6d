/*
 * Builds the XML reply for a successful operation: a message, any number of detail lines and a
 * popup flag. toString() returns the XML as a string and print() writes the same markup to an
 * XmlPrintWriter.
 */
package com.prirovik.common.messager;

import com.prirovik.common.www.XmlPrintWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 成功消息
 */
public class SuccessMessager {
    
    /**
     * Default message used by the constructors that take no msg.
     */
    private String msg = "操作成功";
    
    private List details = new ArrayList();
    
    /**
     * Defaults to true for constructors without a popup argument and is written out as 1 or 0.
     */
    private boolean popup = true;
    
    public SuccessMessager() {
        
    }
    
    public SuccessMessager(boolean popup) {
        this.popup = popup;
    }
    
    public SuccessMessager(String msg) {
        this.msg = msg;
    }
    
    public SuccessMessager(String msg, boolean popup) {
        this.msg = msg;
        this.popup = popup;
    }
    
    public SuccessMessager(String msg, String detail) {
        this.msg = msg;
        details.add(detail);
    }
    
    public SuccessMessager(String msg, String detail, boolean popup) {
        this.msg = msg;
        details.add(detail);
        this.popup = popup;
    }
    
    public void addDetail(String detail) {
        details.add(detail);
    }
 
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("<success>")
            .append("<msg>").append("<![CDATA[").append(msg).append("]]>").append("</msg>")
            .append("<description>").append("<![CDATA[");
        // Each detail is followed by a newline inside one CDATA section, so details "a" and "b"
        // give "a\nb\n", and no details give an empty description.
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            String detail = (String) iter.next();
            sb.append(detail).append("\n");
        }
        sb.append("]]></description>")
        .append("<popup>").append(popup?1:0).append("</popup>")
        .append("</success>");
        return sb.toString();
    }
    
    /**
     * Writes the same markup that toString() builds, so a change to one needs the same change to
     * the other.
     */
    public void print(XmlPrintWriter out) {
        out.append("<success>")
            .append("<msg>").append("<![CDATA[").append(msg).append("]]>").append("</msg>")
            .append("<description>").append("<![CDATA[");
        for (Iterator iter = details.iterator(); iter.hasNext();) {
            String detail = (String) iter.next();
            out.append(detail).append("\n");
        }
        out.append("]]></description>")
                .append("<popup>").append(popup?1:0).append("</popup>")
                .append("</success>");
    }
}

/*
 * Collects operation entries in memory and writes them as one info-level log message. put() adds
 * entries, then print() writes the operator's name and account, client IP and client name followed
 * by one tab-separated line per entry.
 */
package com.prirovik.common.hibernate;

import com.prirovik.common.dto.OperatorDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogInstance {
    
    /**
     * A HashSet of Object[] arrays, which compare by identity, so identical entries are all kept
     * but are printed in no fixed order.
     */
    private Set logs = new HashSet();
    private final static Log log = LogFactory.getLog(LogInstance.class);
    private OperatorDTO operator;
    private String ip;
    private String clientName;
    
    public LogInstance(OperatorDTO operator, String ip, String clientName) {
        this.operator = operator;
        this.ip = ip;
        this.clientName = clientName;
    }

    public void put(Date date, String type, Serializable id, String[] names, Object[] values) {
        logs.add(new Object[]{date, type, id, names, values});
    }
    
    public void print() {
        StringBuffer sb = new StringBuffer();
        // Nothing is logged when no entries were put, and operator is only dereferenced inside
        // this check.
        if (!logs.isEmpty()) {
            sb.append("\n操作人：").append(operator.getName())
                .append("\n帐号：").append(operator.getCode())
                .append("\n客户端IP：").append(ip)
                .append("\n客户端名称：").append(clientName)
                .append("\n操作：");
            for (Iterator iter = logs.iterator(); iter.hasNext();) {
                Object[] item = (Object[]) iter.next();
                // Each line holds the date in epoch milliseconds, the type, the id and then the
                // properties.
                sb.append("\n")
                    .append(((Date)item[0]).getTime()).append("\t")
                    .append(item[1]).append("\t")
                    .append(item[2]).append("\t")
                    .append(getPropertiesStr((String[])item[3], (Object[])item[4]));
            }
            log.info(sb);
        }
    }
    
    private StringBuffer getPropertiesStr(String[] names, Object[] values) {
        StringBuffer sb = new StringBuffer();
        // A null array or mismatched lengths yield an empty property string rather than an error;
        // names {"a","b"} with values {1,2} give "a=1,b=2".
        if (names != null && values != null && names.length == values.length) {
            for (int i = 0; i < names.length; i++) {
                if (i > 0)
                    sb.append(",");
                sb.append(names[i]).append("=").append(values[i]);
            }
        }
        return sb;
    }
}

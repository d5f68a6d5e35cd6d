/*
 * Caches parameter values, fetched remotely, in a static two-level map from set id to year to a
 * map of name to a Set of values. The first read for a (year, set) pair loads that pair's whole
 * parameter map at once. Setters write into the cached map and then send the change to the remote
 * parameter service, and remove() clears everything. Overloads without year or set use 0 for each.
 */
package com.prirovik.common;

import com.prirovik.common.remote.Remote;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Params {
	private static Map paramMap = new HashMap();
	public static String getValue(String name){
		// Year 0 and set 0 are the defaults; getValue("x") reads the same cache entry as
		// getValue("x", 0, 0).
		return getValue(name,new Integer(0));
	}
	public static String getValue(String name,Integer year){
		return getValue(name,year,new Integer(0));
	}
	public static String getValue(String name,Integer year,Integer setId){
		Map yearMap = getYearMap(year,setId);
		Set values = (Set)yearMap.get(name);
		if(values != null && values.size() > 0){
			// Returns whichever element the set's iterator yields first; a missing name or an
			// empty set gives null.
			return (String)values.iterator().next();
		}
		return null;
	}
	public static Set getValues(String name){
		return getValues(name,new Integer(0));
	}
	public static Set getValues(String name,Integer year){
		return getValues(name,year,new Integer(0));
	}
	public static Set getValues(String name,Integer year,Integer setId){
		Map yearMap = getYearMap(year,setId);
		// Returns the cached Set itself, not a copy, or null when the name is absent.
		return (Set)yearMap.get(name);
	}
	/**
	 * The application code is passed to the remote call but is not part of the cache key.
	 */
	private static Map getYearMap(Integer year,Integer setId){
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		
		Map setMap = (Map)paramMap.get(setId);
		if(setMap == null){
			setMap = new HashMap();
			paramMap.put(setId,setMap);
		}
		Map yearMap = (Map)setMap.get(year);
		if(yearMap == null){
			// Loaded once per (year, set) pair; later reads use the stored map until remove()
			// runs.
			yearMap = Remote.getRemoteParamService().getParams(appCode,year,setId);
			setMap.put(year,yearMap);
		}
		return yearMap;
	}
	public static void setValue(String name,String value){
		setValue(name,value,new Integer(0));
	}
	public static void setValue(String name,String value,Integer year){
		setValue(name,value,year,new Integer(0));
	}
	public static void setValue(String name,String value,Integer year,Integer setId){
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		Map yearMap = getYearMap(year,setId);
		// Replaces any earlier values for the name with a one-element set; the cache is updated
		// before the remote call.
		Set values = new HashSet();
		values.add(value);
		yearMap.put(name,values);
		Remote.getRemoteParamService().setParam(name,value,appCode,year,setId);
	}
	public static void setValues(String name,Set values){
		setValues(name,values,new Integer(0));
	}
	public static void setValues(String name,Set values,Integer year){
		setValues(name,values,year,new Integer(0));
	}
	public static void setValues(String name,Set values,Integer year,Integer setId){
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		Map yearMap = getYearMap(year,setId);
		yearMap.put(name,values);
		Remote.getRemoteParamService().setParams(name,values,appCode,year,setId);
	}
	/**
	 * 移除所有数据
	 */
	public static void remove() {
		paramMap.clear();
	}
}

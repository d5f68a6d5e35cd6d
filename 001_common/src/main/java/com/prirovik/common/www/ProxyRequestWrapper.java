/*
 * Request wrapper that lays parameters and headers set on it over those of the wrapped request.
 * Each lookup checks its own map first and falls back to the wrapped request. getParameter,
 * getParameterMap and getParameterNames all go through the overlay, so they agree with each other.
 */
package com.prirovik.common.www;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * 可以追加参数和请求头的request包装，追加的值优先于原请求的值
 */
public class ProxyRequestWrapper extends HttpServletRequestWrapper {

	private Map parameters = new HashMap();

	private Map headers = new HashMap();

	public ProxyRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	public void setParameter(String name, String value) {
		// Stores a one-element array and replaces any earlier values for that name instead of
		// adding to them.
		parameters.put(name, new String[] { value });
	}

	public void setHeader(String name, String value) {
		headers.put(name, value);
	}

	public String getHeader(String name) {
		if (headers.containsKey(name)) {
			return (String) headers.get(name);
		}
		return super.getHeader(name);
	}

	public String getParameter(String name) {
		String[] values = getParameterValues(name);
		// An empty value array is reported as null, the same as an absent parameter.
		return values == null || values.length == 0 ? null : values[0];
	}

	public String[] getParameterValues(String name) {
		if (parameters.containsKey(name)) {
			return (String[]) parameters.get(name);
		}
		return super.getParameterValues(name);
	}

	public Map getParameterMap() {
		// Copies into a new map so the wrapped request's map is left unchanged. putAll runs last,
		// so overlay entries win when names are equal.
		Map map = new HashMap(super.getParameterMap());
		map.putAll(parameters);
		return map;
	}

	public Enumeration getParameterNames() {
		return Collections.enumeration(getParameterMap().keySet());
	}
}

/*
 * Loads the UTF-8 properties file resources/config.properties on first use and serves single
 * values, or groups of values by key prefix, from one cached Properties object. Both public
 * getters go through the synchronized getProperties, so the file is read once and later callers
 * share the same instance. A missing or unreadable file raises BusinessException, and since
 * nothing is cached then, each later call tries again.
 */
package com.prirovik.common;

import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.util.URLUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * 系统配置：读取类路径上的resources/config.properties（UTF-8）
 */
public class Config {
	public final static String CONFIG_FILE_NAME = "resources/config.properties";

	/**
	 * Null until the first load succeeds, and it stays null after a failed one.
	 */
	private static Properties properties = null;

	/**
	 * 获取配置项，不存在时返回null
	 */
	public static String getAttribute(String name) {
		return getProperties().getProperty(name);
	}

	/**
	 * 获取以prefix.开头的全部配置项，键为去掉前缀后的名称
	 */
	public static Map getAttributesMap(String prefix) {
		Map map = new HashMap();
		// The dot is part of the match, so application.servers.TEST yields key TEST while a key
		// like application.serversX is left out.
		String start = prefix + ".";
		Properties props = getProperties();
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith(start)) {
				map.put(key.substring(start.length()), props.getProperty(key));
			}
		}
		return map;
	}

	/**
	 * Synchronized so that concurrent first calls read the file only once and no caller sees a
	 * half-filled object.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			URL url = URLUtil.getResourceFileUrl(CONFIG_FILE_NAME);
			if (url == null) {
				throw new BusinessException("没有找到系统配置文件[" + CONFIG_FILE_NAME + "]！");
			}
			Properties props = new Properties();
			try {
				InputStream is = url.openStream();
				try {
					// Read through a UTF-8 reader because Properties.load on a raw stream assumes
					// ISO-8859-1, which would garble the Chinese values.
					props.load(new InputStreamReader(is, "UTF-8"));
				} finally {
					is.close();
				}
			} catch (Exception e) {
				throw new BusinessException("读取系统配置文件出错！", e);
			}
			// Assigned only after a complete load, so a failed read leaves nothing partial cached.
			properties = props;
		}
		return properties;
	}
}

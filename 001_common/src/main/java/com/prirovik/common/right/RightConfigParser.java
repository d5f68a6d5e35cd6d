/*
 * Turns the right config file and every file it includes into one map from servlet name to its
 * required rights. Reading goes through RightConfigReader, and servlet elements are handed to
 * ServletParser, all writing into the same map.
 */
package com.prirovik.common.right;

import com.prirovik.common.exception.BusinessException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;

public class RightConfigParser {

	public static Map parser(String configFile) throws Exception {
		Map configs = new HashMap();
		parserConfigFile(configFile, configs);
		
		return configs;
	}

	private static void parserConfigFile(String configFile, Map configs) {
		if(configFile==null||"".equals(configFile))
			throw new BusinessException("权限配置文件名称不能为空！");
		
		Document doc = RightConfigReader.getConfig(configFile);
		Element root = doc.getRootElement();

		// Included files are parsed before this file's own servlet elements, so when a name
		// appears in both, the entry from this file overwrites the included one.
		for (Iterator it = root.elementIterator(Constants.RIGHT_CONFIG_INCLUDE_NODE_NAME); it.hasNext();) {
			Element files = (Element) it.next();
			String fileName=files.attributeValue(Constants.RIGHT_CONFIG_ATTRIBUTE_FILE_NAME);
			parserConfigFile(fileName,configs);
		}
		
		ServletParser.parser(root, configs);
	}
	
}

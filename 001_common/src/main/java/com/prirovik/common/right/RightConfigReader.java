/*
 * Loads a right config file into a dom4j Document, resolving the name to a URL through URLUtil and
 * reading it with a SAX reader.
 */
package com.prirovik.common.right;

import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.util.URLUtil;

import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class RightConfigReader {

	public static Document getConfig(String configFile) {
		Document doc = null;
		
		if(configFile==null||"".equals(configFile))
			throw new BusinessException("没有定义权限配置文件的路径！");

		URL fileUrl = URLUtil.getResourceFileUrl(configFile);

		SAXReader saxReader = new SAXReader();
		// External entities are turned off before reading; a parser that rejects these features
		// throws SAXException, which is ignored so reading continues.
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// parsers without these features read the file as before
		}
		try {
			doc = saxReader.read(fileUrl);
		} catch (DocumentException e) {
			// The original DocumentException is not passed on, so the cause of a read error is
			// lost.
			throw new BusinessException("读取权限配置文件出错！");
		}
		
		return doc;
	}
}

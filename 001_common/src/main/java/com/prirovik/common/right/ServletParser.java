/*
 * Reads the servlet elements directly under a config element and stores, for each one, its name
 * mapped to the set of rights listed in its comma-separated right attribute.
 */
package com.prirovik.common.right;

import com.prirovik.common.exception.BusinessException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

public class ServletParser {

	public static void parser(Element parent, Map configs) {
				
		for (Iterator servlet = parent.elementIterator(Constants.RIGHT_CONFIG_SERVLET_NODE_NAME); servlet.hasNext();) {
			Element servletNode = (Element) servlet.next();
			
			String right = servletNode.attributeValue(Constants.RIGHT_CONFIG_ATTRIBUTE_RIGHT_NAME);
			String name = servletNode.attributeValue(Constants.RIGHT_CONFIG_ATTRIBUTE_NAME_NAME);
			if (name == null || "".equals(name))
				throw new BusinessException("Servlet节点上没有定义name属性！");

			// A servlet without a right attribute adds no entry, so RightChecker lets its path
			// through.
			if (right == null || "".equals(right))
				continue;

			Set rightSet = new HashSet();
			String[] rights = right.split(",");
			for (int i = 0; i < rights.length; i++) {
				rightSet.add(rights[i]);
			}

			// A repeated name replaces the earlier entry; for right="A,B" the stored set is {A,B},
			// with no trimming of spaces around commas.
			configs.put(name, rightSet);
		}
	}
	
}

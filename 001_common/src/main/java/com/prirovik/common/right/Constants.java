/*
 * Holds the names shared by the right-checking classes: the root config file path, the XML element
 * and attribute names they read, and the key under which the parsed config is cached.
 */
package com.prirovik.common.right;

public interface Constants {
	String RIGHT_CONFIG_FILE_NAME = "resources/right-config.xml";

	String RIGHT_CONFIG_PACKAGE_NODE_NAME = "package";

	String RIGHT_CONFIG_CLASS_NODE_NAME = "class";

	String RIGHT_CONFIG_METHOD_NODE_NAME = "method";

	String RIGHT_CONFIG_INCLUDE_NODE_NAME = "include";

	String RIGHT_CONFIG_SERVLET_NODE_NAME = "servlet";

	String RIGHT_CONFIG_ATTRIBUTE_RIGHT_NAME = "right";

	String RIGHT_CONFIG_ATTRIBUTE_NAME_NAME = "name";

	String RIGHT_CONFIG_ATTRIBUTE_FILE_NAME="file";
	
	/**
	 * Key into RightChecker.cache for the parsed path-to-rights map.
	 */
	String RIGHT_CONFIG_CACHE_NAME = "right_config_cache";
}

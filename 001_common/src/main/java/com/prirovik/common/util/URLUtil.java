package com.prirovik.common.util;

import com.prirovik.common.right.Constants;

import java.net.URL;

import org.apache.log4j.helpers.Loader;

public class URLUtil {
    /**
	 * Try to resource the resource by the name.
	 * The resource can be an actual file or entry in a jar file.
     * @param resName name of the resource
     */
    public static URL getResourceFileUrl(String resName) {
    	URL resURL;

		//第一选择方式
		resURL = Loader.getResource(resName);
		//如果第一选择方式 没有取到，则采用第2选择方式
		if (resURL == null) {
			resURL = ClassLoader.getSystemResource(resName);
		}

		return resURL;
    }

    public static void main(String[] args) {
		URL url = URLUtil.getResourceFileUrl(Constants.RIGHT_CONFIG_FILE_NAME);
		System.out.println(url);
	}
}

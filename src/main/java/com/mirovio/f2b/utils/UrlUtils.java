/*
 * Splits query-style strings into key/value maps, extracts an id parameter from a URL, and masks
 * one character of a file name while keeping its extension.
 */
package com.mirovio.f2b.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 域名处理，文件处理
 * 
 */
public class UrlUtils {
	/**
	 * 解析url参数
	 * 
	 * @param url
	 * @return
	 */
	public static Map<String, Object> parseLastSegmentParams(String url) {
		int i = url.lastIndexOf('/');
		if (i != -1) {
			// Only the text after the last '/' is parsed; e.g. "list/a=1&b=2" gives {a=1, b=2}.
			// Without a '/', an empty map is returned.
			String query = url.substring(i + 1);
			return parseQueryString(query);
		}
		return parseQueryString("");
	}

	/**
	 * 解析请求参数
	 * 
	 * @param query
	 * @return
	 */
	public static Map<String, Object> parseQueryString(String query) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (query.length() > 0) {
			// Keys and values are trimmed but not URL-decoded. A pair without '=' maps to an empty
			// string, and a repeated key keeps the last value.
			String[] paramPairs = query.split("&");
			for (int i = 0; i < paramPairs.length; i++) {
				String paramPair = paramPairs[i].trim();
				if (paramPair.length() > 0) {
					int j = paramPair.indexOf('=');
					if (j != -1) {
						params.put(paramPair.substring(0, j).trim(),
								paramPair.substring(j + 1).trim());
					} else {
						params.put(paramPair, "");
					}
				}
			}
		}
		return params;
	}

	/**
	 * 获取请求url参数中的id
	 * 
	 * @param string
	 * @return
	 */
	public static String extractIdParam(String string) {
		try {
			// "id=" must appear after the first character, otherwise the result is "". Replacing
			// '?' with '&' lets the substring from "id=" parse as pairs; e.g. "list?id=42&x=1"
			// gives "42".
			if (string.indexOf("id=") > 0) {
				string = string.replace("?", "&");
				string = string.substring(string.indexOf("id="));
				return (String) UrlUtils.parseQueryString(string).get("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	
	/**
	 * 文件名掩码处理，后缀保留
	 * 
	 * @param name
	 * @return
	 */
	public static String maskFileName(String name) {
		int dot = name.lastIndexOf('.');
		// A dot at index 0 does not count as an extension separator.
		String fName = dot > 0 ? name.substring(0, dot) : name; // 文件名不带后缀
		String suffix = dot > 0 ? name.substring(dot) : ""; // 文件名后缀
		// Names of length 2 or 3 get their second character replaced, longer ones their
		// second-to-last; e.g. "report.pdf" becomes "repo?t.pdf".
		if (fName.length() == 1) {
			return name;
		} else if (fName.length() == 2 || fName.length() == 3) {
			StringBuffer maskedFName = new StringBuffer(fName);
			maskedFName.replace(1, 2, "?");
			return maskedFName.append(suffix).toString();
		} else {
			StringBuffer maskedFName = new StringBuffer(fName);
			maskedFName.replace(fName.length() - 2, fName.length() - 1, "?");
			return maskedFName.append(suffix).toString();
		}
	}

}

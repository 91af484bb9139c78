package com.drataro.sdk.common.util;

import java.util.regex.Pattern;

public class StringUtil {
	/**
	 * Matches a tag that starts with a letter, e.g. "<b>" or "</ p>"; "<3" does not match.
	 */
	private static final Pattern HTML_TAG = Pattern.compile("<\\s*/?\\s*[a-zA-Z][^>]*>");

	/**
	 * @return true for null or ""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * @return true when any of the strings is empty
	 */
	public static boolean isEmptyArr(String[] strs) {
		// strs must not be null. An empty array returns false.
		for (String str : strs) {
			if (isEmpty(str)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when the text holds an HTML tag
	 */
	public static boolean isHtml(String str) {
		return !isEmpty(str) && HTML_TAG.matcher(str).find();
	}
}

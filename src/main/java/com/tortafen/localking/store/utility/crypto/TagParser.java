package com.tortafen.localking.store.utility.crypto;

public class TagParser {

	/**
	 * The text between the first openTag and the next closeTag, or null when either is missing.
	 */
	public static String getTagValue(String text, String openTag, String closeTag) {
		int start = text.indexOf(openTag);
		if (start < 0) {
			return null;
		}
		start += openTag.length();
		int end = text.indexOf(closeTag, start);
		return end < 0 ? null : text.substring(start, end);
	}
}

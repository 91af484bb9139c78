package com.drataro.sdk.common.security;

/**
 * Base64 of the SA2 protocol, without line breaks, over the framework's android.util.Base64.
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		// NO_WRAP keeps the output on one line with no trailing newline.
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		// Throws IllegalArgumentException on malformed input.
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}

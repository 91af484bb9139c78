package org.eclipse.paho.client.mqttv3.logging;

import org.eclipse.paho.client.mqttv3.internal.MessageCatalog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for an MLog helper that Paho 1.2.5 lacks: turns an exception text carrying a reason code
 * in brackets, such as "Connection lost (32109)", into Paho's own message for that code; other text
 * is returned as it is.
 */
public class MLog {
	private static final Pattern REASON_CODE = Pattern.compile("\\((\\d+)\\)");

	public static String getMessageByResponseCode(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = REASON_CODE.matcher(text);
		if (!matcher.find()) {
			return text;
		}
		return MessageCatalog.getMessage(Integer.parseInt(matcher.group(1))) + " [" + text + "]";
	}
}

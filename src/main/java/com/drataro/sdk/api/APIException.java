package com.drataro.sdk.api;

/**
 * API error with the result code handed to the callback and its message.
 */
public class APIException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * The result code as the callback receives it, e.g. "907"; msg also becomes getMessage().
	 */
	private final String code;
	private final String msg;

	public APIException(String code, String msg) {
		super(msg);
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}

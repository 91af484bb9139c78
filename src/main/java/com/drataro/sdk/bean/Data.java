package com.drataro.sdk.bean;

/**
 * A KEY / VALUE row of TBL_DATA.
 */
public class Data {
	public String key;
	public String value;

	/**
	 * key is the KEY that DataKeyUtil looks a TBL_DATA row up by.
	 */
	public Data(String key, String value) {
		this.key = key;
		this.value = value;
	}
}

/*
 * Replacement of the maker's library class com.app.tanklib.http.BsoftNameValuePair: one request
 * parameter.
 */
package com.app.tanklib.http;

public class BsoftNameValuePair {
	private final String name;
	private final String value;

	public BsoftNameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}

/*
 * Holds one context parameter of a web configuration as a name and a value, with no setters, so
 * both stay as constructed.
 */
package com.torvevia.sdks.manager.model;

public class ContextParam {
	private String name;
	private String value;

	/**
	 * Package-private; created only through WebConfiguration.addContextParam.
	 */
	ContextParam(String name, String value) {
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

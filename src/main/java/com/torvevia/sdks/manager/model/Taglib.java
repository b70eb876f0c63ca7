/*
 * Pairs a tag library URI with its location; only same-package code, such as
 * WebConfiguration.addTaglib, can create one.
 */
package com.torvevia.sdks.manager.model;

public class Taglib {
	private String uri;
	private String location;

	Taglib(String uri, String location) {
		this.uri = uri;
		this.location = location;
	}

	public String getUri() {
		return uri;
	}

	public String getLocation() {
		return location;
	}
}

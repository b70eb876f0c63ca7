/*
 * Servlet declaration: name, description, class, URL mapping and load-on-startup order, set only
 * at construction. The four-argument constructor is package-private and leaves loadOnStartup at
 * -1, which getLoadOnStartup returns when no value was given.
 */
package com.torvevia.sdks.manager.model;

public class Servlet {
	private String name;
	private String description;
	private String className;
	private String urlMapping;
	private int loadOnStartup = -1;

	Servlet(String name, String description, String className, String urlMapping) {
		this.name = name;
		this.description = description;
		this.className = className;
		this.urlMapping = urlMapping;
	}

	public Servlet(String name, String description, String className,
			String urlMapping, int loadOnStartup) {
		this(name, description, className, urlMapping);
		this.loadOnStartup = loadOnStartup;
	}

	public String getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getUrlMapping() {
		return urlMapping;
	}

	public int getLoadOnStartup() {
		return loadOnStartup;
	}

	public String getDescription() {
		return description;
	}
	
}

/*
 * Collects the servlets, tag libraries and context parameters of one web configuration element, in
 * the order they were added. The add methods build the entries themselves, reaching the
 * package-private Servlet and Taglib constructors. Each getter returns a copy of its list, so
 * contents change only through the add methods.
 */
package com.torvevia.sdks.manager.model;

import java.util.ArrayList;
import java.util.List;

public class WebConfiguration implements IConfiguration{
	private List<Servlet> servlets;
	private List<Taglib> taglibs;
	private List<ContextParam> contextParams;

	public WebConfiguration() {
		this.servlets = new ArrayList<Servlet>();
		this.taglibs = new ArrayList<Taglib>();
		this.contextParams = new ArrayList<ContextParam>();
	}

	public void addServlet(String name, String description, String className,
			String urlMapping, int loadOnstartup) {
		servlets.add(new Servlet(name, description, className, urlMapping, loadOnstartup));
	}

	public void addServlet(String name, String description, String className,
			String urlMapping) {
		// Without a load-on-startup value the servlet keeps -1.
		servlets.add(new Servlet(name, description, className, urlMapping));
	}

	public List<Servlet> getServlets() {
		return new ArrayList<Servlet>(servlets);
	}

	public void addTaglib(String uri, String location) {
		taglibs.add(new Taglib(uri, location));
	}

	public List<Taglib> getTaglibs() {
		return new ArrayList<Taglib>(taglibs);
	}

	public void addContextParam(String name, String value) {
		contextParams.add(new ContextParam(name, value));
	}

	public List<ContextParam> getContextParams() {
		return new ArrayList<ContextParam>(contextParams);
	}
}

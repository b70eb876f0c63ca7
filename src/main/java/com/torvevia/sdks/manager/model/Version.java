/*
 * One version of a library with its Java libraries, resources, class resources and configurations.
 * The constructor registers the new Version with its Library, so creating one also adds it. Each
 * getter returns a fresh copy of its list, so contents change only through the add methods.
 * canUpdateTo starts true and artifact constructors clear it when a src or bundle is missing.
 */
package com.torvevia.sdks.manager.model;

import java.util.ArrayList;
import java.util.List;

public class Version {
	private String id;
	private boolean canUpdateTo = true;
	private List<JavaLibrary> javaLibraries;
	private List<Resource> resources;
	private List<ClassResource> classResources;
	private List<IConfiguration> configurations;
	
	public Version(Library library, String id){
		this.javaLibraries = new ArrayList<JavaLibrary>();
		this.resources = new ArrayList<Resource>();
		this.classResources = new ArrayList<ClassResource>();
		this.configurations = new ArrayList<IConfiguration>();
		// addVersion only appends, so setting the id after this call does not affect registration;
		// sorting reads ids later.
		library.addVersion(this);
		this.id = id;
	}
	
	public String getId(){
		return this.id;
	}
	
	public void addJavaLibrary(JavaLibrary library){
		this.javaLibraries.add(library);
	}
	
	public List<JavaLibrary> getJavaLibrary(){
		return new ArrayList<JavaLibrary>(javaLibraries);
	}
	
	public void addResource(Resource resource){
		this.resources.add(resource);
	}
	
	public List<Resource> getResource(){
		return new ArrayList<Resource>(resources);
	}
	
	public void addClassResource(ClassResource classResource) {
		this.classResources.add(classResource);
	}

	public List<ClassResource> getClassResource() {
		return new ArrayList<ClassResource>(classResources);
	}

	public void addConfiguration(IConfiguration configuration) {
		this.configurations.add(configuration);
	}

	public List<IConfiguration> getConfiguration() {
		return new ArrayList<IConfiguration>(configurations);
	}
	
	public boolean canUpdateTo(){
		return canUpdateTo;
	}
	
	/**
	 * Package-private, so only model classes can change the flag.
	 */
	void setCanUpdateTo(boolean canUpdateTo){
		this.canUpdateTo = canUpdateTo;
	}
}

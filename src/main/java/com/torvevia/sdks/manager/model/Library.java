/*
 * A named library that keeps its versions in insertion order. getVersions returns a copy sorted
 * newest first, while getVersion searches the unsorted list for an exact id and returns the
 * earliest added match.
 */
package com.torvevia.sdks.manager.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Library {
	private String id;
	private String name;
	private List<Version> versions = new ArrayList<Version>();
	
	public Library(String id, String name){
		this.id = id;
		this.name = name;
	}
	
	public String getId(){
		return this.id;
	}
	
	public String getName(){
		return this.name;
	}
	
	public void setName(String newName){
		this.name = newName;
	}
	
	protected void addVersion(Version version){
		this.versions.add(version);
	}
	
	public List<Version> getVersions(){
		List<Version> ret = new ArrayList<Version>(versions);
		Collections.sort(ret, new VersionComparator());
		return ret;
	}
	
	public Version getVersion(String verId){
		for(Version version: versions){
			if(version.getId().equals(verId)){
				return version;
			}
		}
		return null;
	}
	
	/**
	 * Ranks major.minor.patch as 100*major + 10*minor + patch; for example, "2.1.3" gives 213. An
	 * id without exactly three dot-separated parts gives 0.
	 */
	private static final int convertVersionToInt(Version version) {
		String versionId = version.getId();
		int versionNum = 0;
		String[] parts = versionId.split("\\.");
		if(parts.length == 3){
			try {
				versionNum = 100 * Integer.parseInt(parts[0])
							+ 10 * Integer.parseInt(parts[1])
							+ Integer.parseInt(parts[2]);
			} catch (NumberFormatException e) {
				// a part that is not a number, e.g. "1.0.0-rc1", is another form: ranked 0
			}
		}
		return versionNum;

	}
	private static class VersionComparator implements Comparator<Version>, Serializable {
		public int compare(Version ver1, Version ver2) {
			// Reversed subtraction sorts descending; Collections.sort is stable, so equal ranks
			// keep insertion order.
			return convertVersionToInt(ver2)-convertVersionToInt(ver1);
		}
	}
}
